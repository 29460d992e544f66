// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.ac;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.user.Entity;
import java.util.List;

public interface ModifiableAcResource extends AcResource, Modifiable {
	ModifiableRole createRole(String name) throws CannotModifyPropertyException;
	RoleBlock createRoleBlock(AcBlockType blockType, AcPermission permission) throws CannotModifyPropertyException;
	List<ModifiableRole> getModifiableRoles();
	Entity setOwner(Entity owner) throws CannotModifyPropertyException;
	boolean removeRoles() throws CannotModifyPropertyException;
	boolean removeRoleBlocks() throws CannotModifyPropertyException;
}
