// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.space;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.ac.AcStore;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Spaces keyed by id; a user's spaces are those it owns or has a role in. */
public class SpaceStore implements SpaceInstanceHome {
	public static final Map<String, SpaceRec> SPACES = MemoryStore.table();

	public static class SpaceRec extends Rec implements SpaceInstance {
		public String owner;
		public ObjectID root, template;
		/** Identifiers of the user (and groups) the record was read for. */
		public Set<String> viewer;

		protected Map home() {
			return SPACES;
		}

		public String getOwnerID() {
			return owner;
		}

		public void setOwnerID(String id) {
			owner = id;
		}

		public ObjectID getRootNavigationID() {
			return root;
		}

		public void setRootNavigationID(ObjectID id) {
			root = Oid.of(id);
		}

		public ObjectID getTemplateID() {
			return template;
		}

		public void setTemplateID(ObjectID id) {
			template = Oid.of(id);
		}

		public Collection<AcPermission> getAllowedAccess() {
			return AcStore.allowed(viewer, owner, oid);
		}

		public AcInstance getAcInstance() {
			return MemoryStore.get(AcStore.ACLS, oid);
		}

		/** A space stored for the first time gets its access control (owned by the space's owner); it goes with the space. */
		public void store() throws DataBackendException, ConcurrentModificationException {
			super.store();
			AcStore.createFor(oid.getIdentifier(), ResourceType.SPACE, owner);
		}

		public void delete() throws DataBackendException {
			super.delete();
			AcStore.ACLS.remove(oid.getIdentifier());
		}
	}

	private static List<SpaceInstance> view(List<SpaceRec> l, User user, List membership) {
		Set<String> viewer = MemoryStore.principals(user, membership);
		for (SpaceRec r : l)
			r.viewer = viewer;
		return new ArrayList<SpaceInstance>(l);
	}

	public SpaceInstance create(User user, List membership) {
		SpaceRec r = new SpaceRec();
		r.owner = user.getObjectID().getIdentifier();
		r.viewer = MemoryStore.principals(user, membership);
		return r;
	}

	public SpaceInstance find(User user, List membership, ObjectID id) {
		SpaceRec r = MemoryStore.get(SPACES, id);
		if (r != null)
			r.viewer = MemoryStore.principals(user, membership);
		return r;
	}

	public Iterator<SpaceInstance> find(User user, List membership, Collection<ObjectID> ids) {
		List<SpaceInstance> l = new ArrayList<SpaceInstance>();
		for (ObjectID id : ids) {
			SpaceInstance s = find(user, membership, id);
			if (s != null)
				l.add(s);
		}
		return l.iterator();
	}

	public Iterator<SpaceInstance> getAllSpaceInstancesByOwner(User user, List membership) {
		Set<String> viewer = MemoryStore.principals(user, membership);
		return view(MemoryStore.select(SPACES, s -> !AcStore.allowed(viewer, s.owner, s.oid).isEmpty()), user, membership).iterator();
	}

	public Iterator<SpaceInstance> getAllSystemSpaces(User user, List membership, int start, int batchSize) {
		List<SpaceInstance> all = view(MemoryStore.select(SPACES, s -> true), user, membership);
		int from = Math.min(Math.max(start, 0), all.size());
		return all.subList(from, batchSize < 0 ? all.size() : Math.min(all.size(), from + batchSize)).iterator();
	}
}
