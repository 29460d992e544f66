// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.ac;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.RoleBlock;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Collection;
import java.util.List;

/** The access control of one resource (space, page, file): owner, role blocks and roles. */
public interface AcInstance extends Resource {
	ObjectID getObjectID();

	String getOwner();

	void setOwner(String ownerID);

	TypedObjectID getLinkedResourceID();

	void setLinkedResourceID(TypedObjectID id);

	Collection getRoleBlocks();

	void removeRoleBlocks();

	RoleBlock createRoleBlock(AcBlockType type, AcPermission permission);

	List getRoles();

	void removeRoles();

	RoleInstance createRole(String name);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
