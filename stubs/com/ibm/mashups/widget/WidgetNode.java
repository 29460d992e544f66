// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.itemset.ItemSetProvider;

public interface WidgetNode extends Identifiable, ItemSetProvider, EventProvider {
}
