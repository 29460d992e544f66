// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.Locator;
import com.ibm.mashups.ObjectID;

public interface WidgetLocator extends Locator {
	WidgetDefinitionNode findWidgetDefinitionByID(ObjectID id);
	WidgetDefinitionNode findWidgetDefinitionByURL(String url);
	WidgetDefinitionNode findWidgetDefinitionByWidgetID(String widgetID);
	WidgetInstanceNode findWidgetInstance(ObjectID id);
	WidgetWindowNode findWidgetWindow(ObjectID id);
}
