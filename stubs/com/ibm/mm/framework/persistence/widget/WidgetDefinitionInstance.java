// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.widget.WidgetType;

public interface WidgetDefinitionInstance extends WidgetNodeInstance {
	ObjectID getObjectID();

	String getDefinitionURL();

	void setDefinitionURL(String url);

	String getWidgetID();

	void setWidgetID(String id);

	WidgetType getWidgetType();

	void setWidgetType(WidgetType type);
}
