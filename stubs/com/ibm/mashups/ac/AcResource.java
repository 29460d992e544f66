// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.ac;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.user.Entity;
import java.util.Date;
import java.util.List;

public interface AcResource extends Identifiable {
	TypedObjectID getLinkedResourceID();
	Entity getOwner();
	List<Role> getRoles();
	List<RoleBlock> getRoleBlocks();
	Date getCreated();
	Date getLastModified();
}
