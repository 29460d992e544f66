// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.ac;

import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.user.Entity;
import java.util.Collection;

public interface ModifiableRole extends Role {
	void addMember(Entity member) throws CannotModifyPropertyException;
	boolean removeMember(Entity member) throws CannotModifyPropertyException;
	void removeMembers() throws CannotModifyPropertyException;
	void setPermissions(Collection<? extends AcPermission> permissions);
	void removePermissions() throws CannotModifyPropertyException;
}
