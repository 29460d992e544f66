// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.navigation;

import com.ibm.mashups.ObjectID;

/** A page or label (no parent) of a space. */
public interface SpacePageInstance extends PageInstance {
	ObjectID getSpaceID();

	void setSpaceID(ObjectID id);
}
