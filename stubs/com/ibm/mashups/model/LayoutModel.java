// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableTreeModel;

public interface LayoutModel extends SearchableTreeModel {
	ObjectID getObjectID();
	WireModel getWireModel();
}
