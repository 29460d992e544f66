// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.space;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ModifiableLocalized;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;

public interface ModifiableSpaceNode extends SpaceNode, Modifiable, ModifiableLocalized {
	ModifiableMetaData getModifiableMetaData();
	void setRootNavigationID(ObjectID id);
}
