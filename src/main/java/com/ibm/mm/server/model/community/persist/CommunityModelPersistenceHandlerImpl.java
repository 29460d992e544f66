/*
 * Maps communities between the model and the records of a CommunityInstanceHome, which is either
 * passed in or looked up on first use from the persistence provider registered under the community
 * model key. Loading asks the home for records by user and membership and turns each one into a
 * CommunityImpl, resolving owner and participant identifiers through the user model. Saving walks
 * the proxy's modification map in a fixed order (removed, then modified, then added), deleting,
 * updating or creating records and storing each one. Exceptions raised while the home is in use
 * are rethrown wrapped in the matching community model exception.
 */
package com.ibm.mm.server.model.community.persist;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.community.AccessLevel;
import com.ibm.mashups.community.Community;
import com.ibm.mashups.community.Participant;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.community.CommunityInstance;
import com.ibm.mm.framework.persistence.community.CommunityInstanceHome;
import com.ibm.mm.model.InternalLinkedResourceHandler;
import com.ibm.mm.server.model.IdentifiableImpl;
import com.ibm.mm.server.model.ObjectIDImpl;
import com.ibm.mm.server.model.catalog.exceptions.ActivatorIsNullException;
import com.ibm.mm.server.model.community.CommunityImpl;
import com.ibm.mm.server.model.community.CommunityModelModificationProxy;
import com.ibm.mm.server.model.community.exceptions.CannotLoadCommunityModelException;
import com.ibm.mm.server.model.community.exceptions.CannotSaveCommunityModelException;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default {@link CommunityModelPersistenceHandler}: keeps the communities (owner, participants with their
 * access level, linked resource) in the back end's community home. Entities are stored by identifier and
 * resolved through the user model when loaded.
 */
public class CommunityModelPersistenceHandlerImpl extends AbstractPersistenceHandlerImpl implements CommunityModelPersistenceHandler {

	/**
	 * Key under which the persistence provider for communities is looked up.
	 */
	private final static String COMMUNITY_MODEL = "com.ibm.mm.framework.model.community";

	private final static LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", CommunityModelPersistenceHandlerImpl.class);

	/**
	 * Null until set by the three-argument constructor or resolved lazily by
	 * getCommunityInstanceHome.
	 */
	private CommunityInstanceHome communityHome = null;

	public CommunityModelPersistenceHandlerImpl(CommunityInstanceHome communityHome, IdentificationService idService, UserModelProvider usrModelProvider) {
		super(idService, usrModelProvider);
		this.communityHome = communityHome;
	}

	/**
	 * Leaves the home null, so the first load or save fetches it from the persistence provider.
	 */
	public CommunityModelPersistenceHandlerImpl() {
		super();
	}

	private CommunityInstanceHome getCommunityInstanceHome() {
		// Resolved once and then reused; with no provider registered under COMMUNITY_MODEL this
		// throws ActivatorIsNullException, which the public methods wrap.
		if (communityHome == null) {
			PersistenceProvider provider = Activator.getPersistenceHandlerProvider(COMMUNITY_MODEL);
			if (provider == null)
				throw new ActivatorIsNullException();
			communityHome = (CommunityInstanceHome) provider.getResourceHome();
		}
		return communityHome;
	}

	public List<Object> loadCommunityNodes(User user, CommunityModelController controller) throws CannotLoadCommunityModelException {
		List<Object> communities = new ArrayList<Object>();
		try {
			// The home receives both the user and the user's membership list (from the superclass)
			// and decides which community records match.
			Iterator<CommunityInstance> iter = getCommunityInstanceHome().getAllCommunityInstancesByMember(user, getMembership(user));
			while (iter.hasNext()) {
				CommunityInstance instance = iter.next();
				// Null entries from the home's iterator are skipped rather than converted.
				if (instance != null) {
					communities.add(persistence2Model(instance));
				}
			}
		} catch (Exception e) {
			// Every failure, including one from the lazy home lookup or from resolving entities,
			// becomes a CannotLoadCommunityModelException.
			throw new CannotLoadCommunityModelException(e);
		}
		return communities;
	}

	public Identifiable loadNode(User user, ObjectID id, CommunityModelController controller) throws CannotLoadCommunityModelException {
		try {
			CommunityInstance instance = getCommunityInstanceHome().find(user, getMembership(user), id);
			// A missing record gives null rather than an exception.
			return instance == null ? null : persistence2Model(instance);
		} catch (Exception e) {
			throw new CannotLoadCommunityModelException(e);
		}
	}

	public void saveCommunityModel(User user, CommunityModelModificationProxy proxy) throws CannotSaveCommunityModelException {
		if (logger.isTraceEntryExitEnabled()) {logger.traceEntry("saveCommunityModel", new Object[] {user, proxy});}
		// Computed before the try block, so anything it throws is not wrapped into
		// CannotSaveCommunityModelException.
		List membership = getMembership(user);
		try {
			CommunityInstanceHome home = getCommunityInstanceHome();
			// Each of the keys removed, modified and added must map to a list; a missing key gives
			// null, the loop fails, and the save ends with CannotSaveCommunityModelException.
			Map<String, List<Object>> modifications = proxy.modifiedMap();

			for (Object removed : modifications.get("removed")) {
				// A removed community that has no record is ignored.
				CommunityInstance instance = home.find(user, membership, ((Identifiable) removed).getObjectID());
				if (instance != null) {
					instance.delete();
				}
			}
			for (Object modified : modifications.get("modified")) {
				Community community = (Community) modified;
				CommunityInstance instance = home.find(user, membership, community.getObjectID());
				// A modified community with no stored record is created, so modify acts as
				// insert-or-update.
				if (instance == null) {
					instance = home.create(user, membership);
				}
				model2Persistence(user, community, instance);
				instance.store();
			}
			for (Object added : modifications.get("added")) {
				// Added communities always get a new record; model2Persistence then sets its
				// object ID to the community's own ID.
				CommunityInstance instance = home.create(user, membership);
				model2Persistence(user, (Community) added, instance);
				instance.store();
			}
		} catch (Exception e) {
			// Logged here before wrapping; deletes and stores done before the failure are not
			// undone by this code.
			logger.error("saveCommunityModel", "PROBLEM_SAVING_COMMUNITY_MODEL", null, e);
			throw new CannotSaveCommunityModelException(e);
		}
		if (logger.isTraceEntryExitEnabled()) {logger.traceExit("saveCommunityModel");}
	}

	private CommunityImpl persistence2Model(CommunityInstance instance) throws Exception {
		// The linked resource is restored as a bare IdentifiableImpl that carries only its ID, and
		// only when an ID was stored.
		ObjectID linkedID = instance.getLinkedResourceID();
		CommunityImpl community = new CommunityImpl(getIdentificationService(), instance.getObjectID(),
				linkedID == null ? null : new IdentifiableImpl(linkedID));
		community.setCreated(instance.getCreated());
		community.setLastModified(instance.getLastModified());
		if (instance.getOwnerID() != null) {
			community.setOwner(findEntity(instance.getOwnerID()));
		}
		for (Map.Entry<String, AccessLevel> participant : instance.getParticipants().entrySet()) {
			Entity entity = findEntity(participant.getKey());
			// A participant whose identifier no longer resolves in the user model is dropped from
			// the loaded community.
			if (entity != null) {
				community.addParticipiant(entity, participant.getValue());
			}
		}
		return community;
	}

	/** Copies the community into the record; a community without owner gets the committing user as owner. */
	private void model2Persistence(User user, Community community, CommunityInstance instance) throws Exception {
		// Only a CommunityImpl gets the committing user as its default owner; any other Community
		// without an owner is stored with a null owner ID.
		if (community.getOwner() == null && community instanceof CommunityImpl) {
			((CommunityImpl) community).setOwner(user);
		}
		instance.setObjectID(community.getObjectID());
		instance.setOwnerID(community.getOwner() == null ? null : community.getOwner().getObjectID().getIdentifier());
		instance.setCreated(community.getCreated());
		instance.setLastModified(community.getLastModified());
		// A linked resource is written only for communities that implement
		// InternalLinkedResourceHandler; for any other community the stored link is cleared to
		// null.
		Identifiable linked = community instanceof InternalLinkedResourceHandler ? ((InternalLinkedResourceHandler) community).getLinkedResource() : null;
		instance.setLinkedResourceID(linked == null ? null : linked.getObjectID());
		// Clearing first makes the stored participants match the model exactly, so participants
		// removed in the model also disappear from the record.
		instance.removeAllParticipants();
		for (Iterator iter = community.getParticipants().iterator(); iter.hasNext();) {
			Participant participant = (Participant) iter.next();
			// Participants are keyed by their entity's identifier string, which persistence2Model
			// later resolves through findEntity.
			instance.setParticipant(participant.getEntity().getObjectID().getIdentifier(), participant.getAccessLevel());
		}
	}

	private Entity findEntity(String identifier) {
		// Looks the identifier up through the current user model's locator and casts the result to
		// Entity.
		return (Entity) getUserModelProvider().getUserModel().getLocator().findByID(new ObjectIDImpl(identifier));
	}
}
