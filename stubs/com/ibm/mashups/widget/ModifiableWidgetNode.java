// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.widget.event.ModifiableEventProvider;

public interface ModifiableWidgetNode extends WidgetNode, Modifiable, ModifiableEventProvider, ModifiableItemSetProvider {
}
