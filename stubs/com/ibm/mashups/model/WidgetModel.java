// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetLocator;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.itemset.ItemSetProvider;

public interface WidgetModel {
	WidgetLocator getLocator();
	WidgetDefinitionNode getWidgetDefinition(WidgetWindowNode window) throws ObjectNotFoundException;
	WidgetDefinitionNode getWidgetDefinition(WidgetInstanceNode instance) throws ObjectNotFoundException;
	WidgetInstanceNode getWidgetInstance(WidgetWindowNode window) throws ObjectNotFoundException;
	WidgetWindowNode getWidgetWindow(LayoutControl control) throws ObjectNotFoundException;
	WidgetWindowNode getWidgetWindow(WidgetInstanceNode instance) throws ObjectNotFoundException;
	WidgetInstanceNode getPersonalizedInstance(WidgetInstanceNode instance, String ownerID) throws ObjectNotFoundException;
	WidgetInstanceNode getSharedInstance(WidgetInstanceNode personalized) throws ObjectNotFoundException;
	EventProvider getEventHierarchy(EventProvider node, String ownerID) throws ObjectNotFoundException;
	ItemSetProvider getItemSetHierarchy(WidgetNode node, String ownerID) throws ObjectNotFoundException;
}
