package com.ibm.mm.server.model.ac;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.ModifiableRole;
import com.ibm.mashups.ac.Role;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Role implementation holding members and permissions.
 */
public class RoleImpl implements Identifiable, ModifiableRole {

	ObjectID resourceID;
	ObjectID id;
	String name = null;
	ArrayList<Entity> members = new ArrayList<Entity>();
	ArrayList<AcPermission> permissions = new ArrayList<AcPermission>();

	/**
	 * Create role, with linked resource
	 */
	public RoleImpl(IdentificationService idService, String name, Identifiable linkedResource) {
		// The id is passed as null here and replaced below. linkedResource must be non-null
		// because the delegated constructor reads its ObjectID.
		this(idService, (ObjectID) null, linkedResource);
		
		//Create identifier for role
		Object rid = linkedResource.getObjectID().getIdentifier();
		StringBuilder str = new StringBuilder();
		str.append(rid);
		str.append('-');
		str.append(name);
		this.name = name;
		// The role key is the resource identifier, a dash, then the name. For example, resource
		// "r1" with name "editor" gives "r1-editor".
		id = idService.generateID(str.toString(), null);
	}
	
	/**
	 * Create role using an existing ObjectID
	 */
	public RoleImpl(IdentificationService idService, ObjectID id, Identifiable linkedResource) {
		this.resourceID = linkedResource.getObjectID();
		this.id = id;
	}
	
	/**
	 * Create role from an existing role. The role name, members and permissions are copied.
	 */
	public RoleImpl(IdentificationService idService, Role role) throws CannotModifyPropertyException {
		// The source collections are copied into new lists, so later changes to either role's
		// lists stay separate. The elements themselves are shared.
		setMembers(role.getMembers());
		setPermissions(role.getPermissions());
		setName(role.getName());
		this.resourceID = role.getAcResourceID();
		
		//Create identifier for role
		StringBuilder str = new StringBuilder();
		// This must come after setName, because the key uses the copied name. resourceID must be
		// non-null.
		str.append(resourceID.getIdentifier());
		str.append('-');
		str.append(name);
		id = idService.generateID(str.toString(), null);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection<AcPermission> getPermissions() {
		// This returns the live list, so changes made by the caller change this role.
		return permissions;
	}

	/**
	 * Clear all permissions and set new ones. 
	 */
	public void setPermissions(Collection<? extends AcPermission> permissions) {
		this.permissions = new ArrayList<AcPermission>(permissions);
	}

	/**
	 * Add a member unless a member of the same kind with the same identifier already exists
	 */
	public void addMember(Entity newMember) throws CannotModifyPropertyException {
		
		// First check whether member is really needed
		for (Entity current : members) {
			// A duplicate needs the same identifier and both entries being User or both being
			// Group. Any other pairing is added again.
			if (current.getObjectID().getIdentifier().equals(newMember.getObjectID().getIdentifier()))
				if (current instanceof User && newMember instanceof User) return;
				else if (current instanceof Group && newMember instanceof Group) return;
		}
		
		members.add(newMember);
	}

	/**
	 * Add a permission
	 */
	public void addPermission(AcPermission permisson) throws CannotModifyPropertyException {
		// There is no duplicate check, so the same permission can appear twice.
		permissions.add(permisson);
	}

	public boolean removeMember(Entity member) throws CannotModifyPropertyException {
		// Removal uses Entity.equals, not the identifier match that addMember uses.
		return members.remove(member);
	}

	public void removeMembers() throws CannotModifyPropertyException {
		members.clear();
	}

	public void removePermission(AcPermission permission) throws CannotModifyPropertyException {
		permissions.remove(permission);	
	}

	public void removePermissions() throws CannotModifyPropertyException {
		permissions.clear();	
	}

	
	/**
	 * Replace all members with the given ones 
	 */
	public void setMembers(Collection<Entity> members) throws CannotModifyPropertyException {
		this.members = new ArrayList<Entity>(members);
	}

	public Collection<Entity> getMembers() {
		// This returns the live list, not a copy.
		return members;
	}

	public ObjectID getAcResourceID() {
		return resourceID;
	}

	public ObjectID getObjectID() {
		return id;
	}
	
}
