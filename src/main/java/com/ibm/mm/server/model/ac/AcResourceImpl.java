package com.ibm.mm.server.model.ac;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.ModifiableAcResource;
import com.ibm.mashups.ac.ModifiableRole;
import com.ibm.mashups.ac.Role;
import com.ibm.mashups.ac.RoleBlock;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Entity;
import com.ibm.mm.server.model.AbstractIdentifiable;
import com.ibm.mm.server.model.ac.exceptions.CannotCreateRoleException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * AcResource implementation holding roles and role blocks in memory.
 */
public class AcResourceImpl extends AbstractIdentifiable implements AcResource, ModifiableAcResource {
	
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , " //$NON-NLS-1$
            + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010" //$NON-NLS-1$
            + " - All Rights reserved." //$NON-NLS-1$
            + " US Government Users Restricted Rights -" //$NON-NLS-1$
            + " Use, duplication or disclosure restricted by GSA ADP" //$NON-NLS-1$
            + " Schedule Contract with IBM Corp.";
    
    private Entity owner = null;
    
    /**
     * These are the roles assigned to the resource
     */
    private final List<ModifiableRole> roles = new ArrayList<ModifiableRole>();
    
    /**
     * Role Blocks give <AcBlockType, Permission>
     * Arbitrary number of role blocks can be configured. 
     */
    private final List<RoleBlock> roleBlocks = new ArrayList<RoleBlock>();

    /**
     * This is the resource we're linked to
     */
    private TypedObjectID linkedResource = null;
    
    public AcResourceImpl(IdentificationService idService, ObjectID id, TypedObjectID linkedResourceId) {
    	super(idService, id);
    	this.linkedResource = linkedResourceId;
    }
    
    /**
     * Create AcResource by copying all information from an existing one.
     */
    public AcResourceImpl(IdentificationService idService, AcResource resource) throws CannotModifyPropertyException {
    	super(idService, resource);
    	
    	setAcResource(resource);
    }
    
    public Entity getOwner() {
        return owner;
    }
    
    /**
     * Implements setter interface for ModifiableAcResource
     * @param owner
     */
    public Entity setOwner(Entity owner) throws CannotModifyPropertyException {
    	Entity oldOwner = this.owner;
    	this.owner = owner;
    	return oldOwner;
    }
    
    /**
     * @return Roles linked to this resource
     */
    public List getRoles() {
        return roles;
    }

    /**
     * @return Modifiable roles linked to this resource
     */
    public List<ModifiableRole> getModifiableRoles() {
        return roles;
    }

    /**
     * Create a new role with the given name. Role names must be unique;
     * a duplicate name throws a CannotCreateRoleException.
     */
    public ModifiableRole createRole(String name) throws CannotModifyPropertyException {
    	// Check for duplicate
    	for (ModifiableRole role : roles)
    	{
    		if (role.getName().equals(name))
    			throw new CannotCreateRoleException();
    	}
    	
    	// Create 
    	ModifiableRole role = new RoleImpl(idService, name, this);
    	
    	addRole(role);
    	
    	return role;
    }

    /**
     * Add the given role to this resource
     * @param role the Role object to add
     */
	public void addRole(Role role) {
		assert (role instanceof RoleImpl);
		
		ModifiableRole modifiableRole = (ModifiableRole) role;
		roles.add(modifiableRole);
	}

    /**
     * Remove the given role from this resource
     */
    public Role removeRole(Role role) throws CannotModifyPropertyException {
    	roles.remove(role);
        return role;
    }

    /**
     * Remove a collection of roles from this resource
     */
	public boolean removeRoles(Collection<Role> rolesToDelete) throws CannotModifyPropertyException {
    	return this.roles.removeAll(rolesToDelete);
	}

    /**
     * Remove all roles
     */
	public boolean removeRoles() throws CannotModifyPropertyException {
		boolean success = roles.size() > 0;
		roles.clear();
        return success;
	}

	private void setAcResource(AcResource acResource) throws CannotModifyPropertyException {
		
		// Copy the owner
		setOwner(acResource.getOwner());
		
		// Copy identifier and other attributes
		setLinkedResourceID(acResource.getLinkedResourceID());
		setCreated(acResource.getCreated());
		setLastModified(acResource.getLastModified());
		
		// Copy the roles
		removeRoles();
		for (Role role : (List<Role>) (List) acResource.getRoles())
		{
			ModifiableRole modRole = createRole(role.getName());
			modRole.setPermissions(role.getPermissions());
			
			for (Entity entity : (Collection<Entity>) (Collection) role.getMembers())
			{
				modRole.addMember(entity);
			}
		}
		
		// Copy the role blocks
		for (RoleBlock roleBlock : (List<RoleBlock>) (List) acResource.getRoleBlocks()) {
			this.createRoleBlock(roleBlock.getBlockType(), roleBlock.getAcPermission());
		}
	}

	/**
     * @return The resource this access control set is linked with
     */
    public TypedObjectID getLinkedResourceID() {
        return linkedResource;
    }

    /**
     * set the resource id
     * @param linkedResourceID id of linked resource
     */
    public void setLinkedResourceID(TypedObjectID linkedResourceID) {
    	this.linkedResource = linkedResourceID;
    }

	/**
     * Find a role by ID
     */
	public Object findByID(ObjectID id) {
		for (Role r : roles)
			if (r.getObjectID().equals(id)) return r;
			
		return null;
	}
	
	/**
	 * @return The number of roles assigned to this ACL
	 */
	public int size() { return roles.size(); }

	public List<RoleBlock> getRoleBlocks() {
		return roleBlocks;
	}

	public RoleBlock createRoleBlock(AcBlockType blockType, AcPermission acPermission) throws CannotModifyPropertyException {
		RoleBlock roleBlock = new RoleBlockImpl(blockType, acPermission);
		roleBlocks.add(roleBlock);
		
		return roleBlock;
	}

	public void removeRoleBlock(RoleBlock roleBlock) throws CannotModifyPropertyException {
		roleBlocks.remove(roleBlock);
	}

	public boolean removeRoleBlocks() throws CannotModifyPropertyException {
		boolean success = roleBlocks.size() > 0;
		roleBlocks.clear();
        return success;
	}
}
