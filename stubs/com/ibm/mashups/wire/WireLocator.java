// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.wire;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.ObjectID;

public interface WireLocator extends Locator {
	ListModel findBySourceWidget(ObjectID widgetID);
	ListModel findByTargetWidget(ObjectID widgetID);
}
