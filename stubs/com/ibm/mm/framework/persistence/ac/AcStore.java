// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.ac;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.RoleBlock;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Access control records, one per protected resource, keyed by the resource's id. */
public class AcStore implements AcInstanceHome {
	public static final Map<String, AcRec> ACLS = MemoryStore.table();

	public abstract static class Part extends Rec {
		protected Map home() {
			throw new UnsupportedOperationException();
		}
	}

	public static class Block extends Part implements RoleBlock {
		public AcBlockType type;
		public AcPermission permission;

		public AcBlockType getBlockType() {
			return type;
		}

		public AcPermission getAcPermission() {
			return permission;
		}
	}

	public static class Member extends Part implements MemberData {
		public String id;
		public boolean group;

		public String getId() {
			return id;
		}

		public boolean isGroup() {
			return group;
		}
	}

	public static class RoleRec extends Part implements RoleInstance {
		public String name;
		public List<AcPermission> permissions = new ArrayList<AcPermission>();
		public List<Member> members = new ArrayList<Member>();

		public String getName() {
			return name;
		}

		public Collection getPermissions() {
			return new ArrayList<AcPermission>(permissions);
		}

		public void setPermissions(Collection<? extends AcPermission> p) {
			permissions = new ArrayList<AcPermission>(p);
		}

		public Collection getMembers() {
			return new ArrayList<Member>(members);
		}

		public void addMember(String id, boolean isGroup) {
			Member m = new Member();
			m.id = id;
			m.group = isGroup;
			members.add(m);
		}
	}

	/** The id of the protected resource, with its type. */
	public static class Linked extends Part implements TypedObjectID {
		public String id, name;
		public ResourceType type;

		public String getIdentifier() {
			return id;
		}

		public String getUniqueName() {
			return name;
		}

		public ResourceType getResourceType() {
			return type;
		}
	}

	public static class AcRec extends Rec implements AcInstance {
		public String owner;
		public Linked linked;
		public List<Block> blocks = new ArrayList<Block>();
		public List<RoleRec> roles = new ArrayList<RoleRec>();

		protected Map home() {
			return ACLS;
		}

		protected String key() {
			return linked == null ? null : linked.id;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String id) {
			owner = id;
		}

		public TypedObjectID getLinkedResourceID() {
			return linked;
		}

		public void setLinkedResourceID(TypedObjectID id) {
			linked = new Linked();
			linked.id = id.getIdentifier();
			linked.name = id.getUniqueName();
			linked.type = id.getResourceType();
		}

		public Collection getRoleBlocks() {
			return new ArrayList<Block>(blocks);
		}

		public void removeRoleBlocks() {
			blocks.clear();
		}

		public RoleBlock createRoleBlock(AcBlockType type, AcPermission permission) {
			Block b = new Block();
			b.type = type;
			b.permission = permission;
			blocks.add(b);
			return b;
		}

		public List getRoles() {
			return new ArrayList<RoleRec>(roles);
		}

		public void removeRoles() {
			roles.clear();
		}

		public RoleInstance createRole(String name) {
			RoleRec r = new RoleRec();
			r.oid = MemoryStore.IDS.generateID();
			r.name = name;
			roles.add(r);
			return r;
		}
	}

	/**
	 * What a user (identifiers of the user and its groups) may do with a resource: everything if it owns the resource
	 * or the access control of one of the given resources, else what the roles it is a member of grant.
	 */
	public static Collection<AcPermission> allowed(Set<String> viewer, String owner, ObjectID... resources) {
		Set<AcPermission> p = new LinkedHashSet<AcPermission>();
		if (viewer == null)
			return p;
		if (viewer.contains(owner))
			return Arrays.asList(AcPermission.values());
		for (ObjectID res : resources) {
			AcRec acl = res == null ? null : ACLS.get(res.getIdentifier());
			if (acl == null)
				continue;
			if (viewer.contains(acl.owner))
				return Arrays.asList(AcPermission.values());
			for (RoleRec r : acl.roles)
				for (Member m : r.members)
					if (viewer.contains(m.id))
						p.addAll(r.permissions);
		}
		return p;
	}

	/** A resource stored for the first time gets its access control, owned by the resource's owner; it goes with the resource. */
	public static void createFor(String id, ResourceType type, String owner) throws DataBackendException, ConcurrentModificationException {
		if (ACLS.containsKey(id))
			return;
		AcRec acl = (AcRec) new AcStore().create();
		acl.owner = owner;
		acl.linked = new Linked();
		acl.linked.id = id;
		acl.linked.type = type;
		acl.store();
	}

	public AcInstance create() {
		AcRec r = new AcRec();
		r.oid = MemoryStore.IDS.generateID();
		return r;
	}

	public AcInstance find(User user, List membership, TypedObjectID linkedResourceID) {
		return MemoryStore.get(ACLS, linkedResourceID);
	}
}
