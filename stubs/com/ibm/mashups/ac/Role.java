// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.ac;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.Entity;
import java.util.Collection;

public interface Role extends Identifiable {
	String getName();
	Collection<Entity> getMembers();
	Collection<AcPermission> getPermissions();
	ObjectID getAcResourceID();
}
