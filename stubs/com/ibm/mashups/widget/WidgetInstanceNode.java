// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.ObjectID;

public interface WidgetInstanceNode extends WidgetNode {
	ObjectID getOwnerID();
}
