/*
 * Creates communities through the community provider's controllers, commits them, and reads them
 * back with new models from new requests. It checks the owner, participants and access levels,
 * visibility to participants, groups and strangers, and the link between a community and a
 * navigation page. Helpers build per-user models and controllers, wrap a linked resource in a
 * creation context, create and commit a community in one call, and turn models and participant
 * lists into identifier strings for comparison. Other tests cover repeated changes within one
 * controller and refusals: unknown communities, wrong node types, missing contexts, and a
 * community the store cannot save.
 */
package com.ibm.mm.server.model.community;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.community.AccessLevel;
import com.ibm.mashups.community.Community;
import com.ibm.mashups.community.CommunityCreationContext;
import com.ibm.mashups.community.Participant;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.community.exceptions.CannotCommitCommunityModelException;
import com.ibm.mm.server.model.community.exceptions.CannotInstantiateModifiableCommunityException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;

/** Communities through the host's community provider down to the in-memory back end, read back with new requests. */
public class CommunityModelTest extends ModelTestSupport {

	static CommunityModelProviderImpl communities() {
		return provider("community");
	}

	static CommunityModel model(String user) {
		return communities().getCommunityModel(request(user), null);
	}

	static CommunityModelController controller(String user) throws Exception {
		// The controller and its model are built from the same request.
		MockHttpServletRequest req = request(user);
		return communities().createCommunityModelController(req, null, communities().getCommunityModel(req, null));
	}

	/**
	 * An anonymous context whose only content is the linked resource; passing null gives a
	 * community linked to nothing.
	 */
	static CommunityCreationContext linkedTo(final Identifiable resource) {
		return new CommunityCreationContext() {
			public Identifiable getLinkedResource() {
				return resource;
			}
		};
	}

	/** Creates and commits a community with the given participants; the committing user owns it. */
	static ObjectID create(String user, Identifiable linked, Entity... participants) throws Exception {
		CommunityModelController ctl = controller(user);
		CommunityImpl c = (CommunityImpl) ctl.create(Community.class, linkedTo(linked));
		// Participants are added without an access level, so they get the default level.
		for (Entity e : participants)
			c.addParticipiant(e);
		ctl.insert(c, null);
		ctl.commit();
		// The ID is read from the local node after the commit.
		return c.getObjectID();
	}

	static User user(String name) {
		// Gives the User object for a request under that name, used as owner or participant.
		UserModelProvider users = (UserModelProvider) Activator.getModelProvider("com.ibm.mashups.model.user");
		return users.getCurrentUser(request(name));
	}

	static Community find(String user, ObjectID id) {
		return (Community) model(user).getLocator().findByID(id);
	}

	/**
	 * Identifiers of every community the model iterates over, in the model's order.
	 */
	static List<String> ids(CommunityModel m) {
		List<String> l = new ArrayList<String>();
		for (Iterator<?> it = m.iterator(); it.hasNext();)
			l.add(((Community) it.next()).getObjectID().getIdentifier());
		return l;
	}

	static List<String> participants(Community c) {
		List<String> l = new ArrayList<String>();
		for (Iterator<?> it = c.getParticipants().iterator(); it.hasNext();) {
			Participant p = (Participant) it.next();
			// Each participant becomes "identifier/LEVEL": user x at VIEW gives
			// "x_user_uniqueID/VIEW".
			l.add(p.getEntity().getObjectID().getIdentifier() + "/" + p.getAccessLevel());
		}
		return l;
	}

	static NavigationNode page(String user, ObjectID id) {
		// Reads the page from a new navigation model, so the community link is checked against
		// stored data.
		NavigationModelProviderImpl nav = provider("navigation");
		return (NavigationNode) nav.getNavigationModel(request(user)).getLocator().findByID(id);
	}

	/**
	 * The page is committed first and then linked from a new community. The community is then
	 * changed by a participant and deleted by the owner, and each step is checked through both the
	 * community model and the page.
	 */
	@Test
	public void aCommunityLinkedToAPageIsCreatedChangedDeletedAndReadByThePage() throws Exception {
		String owner = newUser("owner"), a = newUser("member"), b = newUser("member");
		NavigationModelProviderImpl nav = provider("navigation");
		MockHttpServletRequest req = request(owner);
		NavigationModelController navCtl = nav.createNavigationModelController(req, null, nav.getNavigationModel(req));
		ModifiableNavigationPage page = (ModifiableNavigationPage) navCtl.create(NavigationPage.class, null);
		page.setTitle(Locale.ENGLISH, "Shared");
		navCtl.insert(page, navCtl.getRoot(), null);
		navCtl.commit();
		ObjectID pageId = page.getObjectID();

		CommunityModelController ctl = controller(owner);
		CommunityImpl c = (CommunityImpl) ctl.create(Community.class, linkedTo(page));
		c.setOwner(user(owner));
		c.addParticipiant(user(a), AccessLevel.VIEW);
		// b is added without a level and reads back as VIEW, the same as a, which was given VIEW
		// explicitly.
		c.addParticipiant(user(b));
		ctl.insert(c, null);
		ctl.commit();
		ObjectID id = c.getObjectID();

		assertEquals(Arrays.asList(id.getIdentifier()), ids(model(owner)));
		Community read = find(owner, id);
		// A user's identifier reads back as the name followed by "_user_uniqueID".
		assertEquals(owner + "_user_uniqueID", read.getOwner().getObjectID().getIdentifier());
		assertEquals(Arrays.asList(a + "_user_uniqueID" + "/VIEW", b + "_user_uniqueID" + "/VIEW"), participants(read));
		assertNotNull(read.getCreated());
		// a participant finds it in its own model, a stranger does not
		assertEquals(Arrays.asList(id.getIdentifier()), ids(communities().getCommunityModel(user(a))));
		// A user who is neither owner nor participant gets an empty model.
		assertTrue(ids(model(newUser("stranger"))).isEmpty());
		// the page reads its community through the navigation model
		assertEquals(id.getIdentifier(), page(owner, pageId).getCommunityID().getIdentifier());
		// The page hands back the same participants through its community.
		assertEquals(Arrays.asList(a + "_user_uniqueID" + "/VIEW", b + "_user_uniqueID" + "/VIEW"), participants(page(owner, pageId).getCommunity()));

		// a participant changes the participants: the owner and the page's link stay
		ctl = controller(a);
		// The participant a, not the owner, takes the modifiable node.
		CommunityImpl change = (CommunityImpl) ctl.getModifiableNode(ctl.getLocator().findByID(id));
		// All participants are cleared and b is added back, so a drops out.
		change.removeParticipants();
		change.addParticipiant(user(b));
		ctl.commit();
		read = find(owner, id);
		assertEquals(owner + "_user_uniqueID", read.getOwner().getObjectID().getIdentifier());
		assertEquals(Arrays.asList(b + "_user_uniqueID" + "/VIEW"), participants(read));
		// Once removed, a no longer sees the community.
		assertTrue(ids(model(a)).isEmpty());
		assertEquals(Arrays.asList(b + "_user_uniqueID" + "/VIEW"), participants(page(owner, pageId).getCommunity()));

		ctl = controller(owner);
		ctl.delete(ctl.getLocator().findByID(id));
		ctl.commit();
		assertNull(find(owner, id));
		assertTrue(ids(model(b)).isEmpty());
		// Deleting the community clears the page's community ID.
		assertNull(page(owner, pageId).getCommunityID());
	}

	/** Owner and participants: the committer owns an ownerless community, the owner cannot take part, groups take part for their members. */
	@Test
	public void ownerAndParticipants() throws Exception {
		// Both users are created with the same prefix, so other is found below by its login name.
		String owner = newUser("grp"), other = newUser("grp");
		// The group of all authenticated users comes from the user model.
		Entity authenticated = ((UserModelProvider) Activator.getModelProvider("com.ibm.mashups.model.user")).getUserModel().getAllAuthenticatedGroup();
		ObjectID id = create(owner, null, authenticated, user(other));
		try {
			Community read = find(owner, id);
			assertEquals(owner + "_user_uniqueID", read.getOwner().getObjectID().getIdentifier());
			// The group is listed first among the participants, at VIEW.
			assertEquals(authenticated.getObjectID().getIdentifier() + "/VIEW", participants(read).get(0));
			// any signed-in user takes part through the group, the anonymous user does not
			assertTrue(ids(model(newUser("anyone"))).contains(id.getIdentifier()));
			// A null user name gives the anonymous request.
			assertFalse(ids(model(null)).contains(id.getIdentifier()));

			CommunityModelController ctl = controller(owner);
			CommunityImpl c = (CommunityImpl) ctl.getModifiableNode(ctl.getLocator().findByID(id));
			try {
				// Adding the owner as a participant is refused with a property exception.
				c.addParticipiant(user(owner));
				fail("the owner took part in its own community");
			} catch (CannotModifyPropertyException expected) {
			}
			// one participant, found by its login name, is removed
			c.removeParticipant(c.findByName(other));
			ctl.commit();
			assertEquals(Arrays.asList(authenticated.getObjectID().getIdentifier() + "/VIEW"), participants(find(owner, id)));
		} finally {
			// The community is deleted even when an assertion fails. Through the group it is
			// visible to every signed-in user, so it would show up in other tests' user models.
			CommunityModelController ctl = controller(owner);
			ctl.delete(ctl.getLocator().findByID(id));
			ctl.commit();
		}
		// After the deletion, a new signed-in user no longer sees it.
		assertFalse(ids(model(newUser("anyone"))).contains(id.getIdentifier()));
	}

	/** A community changed or created in a controller can be taken as modifiable again in the same controller. */
	@Test
	public void aCommunityIsChangedTwiceInOneController() throws Exception {
		String owner = newUser("twice"), a = newUser("twice"), b = newUser("twice");
		ObjectID id = create(owner, null);
		// The same stored community is taken as modifiable twice in this controller, and both
		// additions must land on the one pending copy.
		CommunityModelController ctl = controller(owner);
		((CommunityImpl) ctl.getModifiableNode(ctl.getLocator().findByID(id))).addParticipiant(user(a));
		((CommunityImpl) ctl.getModifiableNode(ctl.getLocator().findByID(id))).addParticipiant(user(b));
		// A community created in this controller can be looked up by its locator before any commit
		// and changed again.
		CommunityImpl added = (CommunityImpl) ctl.create(Community.class, linkedTo(null));
		ctl.insert(added, null);
		((CommunityImpl) ctl.getModifiableNode(ctl.getLocator().findByID(added.getObjectID()))).addParticipiant(user(a));
		ctl.commit();
		// Both participants were kept, in the order they were added.
		assertEquals(Arrays.asList(a + "_user_uniqueID" + "/VIEW", b + "_user_uniqueID" + "/VIEW"), participants(find(owner, id)));
		assertEquals(Arrays.asList(a + "_user_uniqueID" + "/VIEW"), participants(find(owner, added.getObjectID())));
	}

	/**
	 * A context that is both a community context and an identifier context: it supplies the ID to
	 * use and links nothing.
	 */
	static class NamedContext implements CommunityCreationContext, IdentifiableCreationContext {
		private final ObjectID id;

		NamedContext(ObjectID id) {
			this.id = id;
		}

		public Identifiable getLinkedResource() {
			return null;
		}

		public ObjectID getIdentifier() {
			return id;
		}
	}

	/** Unknown ids and node types, contexts that are not a community's, a community the back end cannot store. */
	@Test
	public void unknownCommunitiesTypesAndContextsAreRefused() throws Exception {
		String user = newUser("refused");
		ObjectID id = create(user, null);
		CommunityModelController ctl = controller(user);
		// The node is kept after its deletion, so a later controller can try to delete it again.
		Object gone = ctl.getLocator().findByID(id);
		ctl.delete(gone);
		ctl.commit();
		assertNull(find(user, id));

		ctl = controller(user);
		try {
			// The community no longer exists in this new controller, so the delete fails with
			// not-found.
			ctl.delete(gone);
			fail("deleted an unknown community");
		} catch (IdentifiableNodeNotFoundException expected) {
		}
		try {
			ctl.create(NavigationNode.class, linkedTo(null));
			fail("created a community of another type");
		} catch (CannotInstantiateModifiableCommunityException expected) {
		}
		try {
			// A null context is not a community creation context and is refused.
			ctl.create(Community.class, null);
			fail("created a community without a community's context");
		} catch (CannotInstantiateModifiableCommunityException expected) {
		}

		// a community created with a given id is found by it
		ObjectID given = com.ibm.mm.framework.persistence.Activator.getIdentificationService().generateID();
		ctl.insert(ctl.create(Community.class, new NamedContext(given)), null);
		ctl.commit();
		assertNotNull(find(user, given));
		// one without identifier cannot be stored: the commit fails with the community model's exception
		ctl = controller(user);
		// The ID is generated with a null first argument and a name. The commit below then fails,
		// so the store could not save the community.
		ctl.insert(ctl.create(Community.class, new NamedContext(
				com.ibm.mm.framework.persistence.Activator.getIdentificationService().generateID(null, "nameless"))), null);
		try {
			ctl.commit();
			fail("committed a community without identifier");
		} catch (CannotCommitCommunityModelException expected) {
			// The message is the community model exception's fixed text.
			assertEquals("The community model could not be committed.", expected.getMessage());
		}
	}
}
