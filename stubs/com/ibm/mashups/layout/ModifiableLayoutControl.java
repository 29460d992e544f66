// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.layout;

import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;

public interface ModifiableLayoutControl extends ModifiableLayoutNode, LayoutControl {
	ModifiableMetaData getModifiableMetaData();
	ObjectID setSkin(ObjectID skin);
	ObjectID getOwnerID();
}
