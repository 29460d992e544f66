// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.community;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.community.AccessLevel;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Communities keyed by id; a user's communities are those it owns or takes part in (itself or by a group). */
public class CommunityStore implements CommunityInstanceHome {
	public static final Map<String, CommunityRec> COMMUNITIES = MemoryStore.table();

	public static class CommunityRec extends Rec implements CommunityInstance {
		public String owner;
		public ObjectID linked;
		public Map<String, AccessLevel> participants = new LinkedHashMap<String, AccessLevel>();

		protected Map home() {
			return COMMUNITIES;
		}

		public String getOwnerID() {
			return owner;
		}

		public void setOwnerID(String id) {
			owner = id;
		}

		public ObjectID getLinkedResourceID() {
			return linked;
		}

		public void setLinkedResourceID(ObjectID id) {
			linked = Oid.of(id);
		}

		public Map<String, AccessLevel> getParticipants() {
			return participants;
		}

		public void removeAllParticipants() {
			participants.clear();
		}

		public void setParticipant(String id, AccessLevel level) {
			participants.put(id, level);
		}
	}

	/** The id of the community linked to one of the resources, or null. */
	public static ObjectID linkedTo(ObjectID... resources) {
		for (ObjectID r : resources)
			for (CommunityRec c : COMMUNITIES.values())
				if (MemoryStore.same(c.linked, r))
					return c.oid;
		return null;
	}

	public CommunityInstance create(User user, List membership) {
		CommunityRec c = new CommunityRec();
		c.owner = user.getObjectID().getIdentifier();
		return c;
	}

	public CommunityInstance find(User user, List membership, ObjectID id) {
		return MemoryStore.get(COMMUNITIES, id);
	}

	public Iterator<CommunityInstance> getAllCommunityInstancesByMember(User user, List membership) {
		Set<String> ids = MemoryStore.principals(user, membership);
		List<CommunityInstance> l = new ArrayList<CommunityInstance>(MemoryStore.select(COMMUNITIES,
				c -> ids.contains(c.owner) || c.participants.keySet().stream().anyMatch(ids::contains)));
		return l.iterator();
	}
}
