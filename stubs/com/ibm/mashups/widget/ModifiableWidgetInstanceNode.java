// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;

public interface ModifiableWidgetInstanceNode extends ModifiableWidgetNode, WidgetInstanceNode {
	ModifiableEventNode createEvent(String name);
	void addEvent(ModifiableEventNode event);
	ModifiableItemSet addItemSet(String name);
}
