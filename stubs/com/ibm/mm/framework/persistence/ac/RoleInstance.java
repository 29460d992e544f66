// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.ac;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;

import java.util.Collection;

public interface RoleInstance {
	ObjectID getObjectID();

	String getName();

	Collection getPermissions();

	void setPermissions(Collection<? extends AcPermission> permissions);

	Collection getMembers();

	void addMember(String id, boolean isGroup);
}
