// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

public interface WidgetResourceHome extends ResourceHome {
	WidgetNodeInstance createWidgetDefinition();

	WidgetNodeInstance createWidgetInstance();

	WidgetNodeInstance createWidgetWindow();

	WidgetDefinitionInstance findWidgetDefinitionByID(ObjectID id) throws DataBackendException;

	WidgetDefinitionInstance findWidgetDefinitionByURL(String url) throws DataBackendException;

	WidgetDefinitionInstance findWidgetDefinitionByWidgetID(String widgetID) throws DataBackendException;

	WidgetInstanceInstance findWidgetInstance(ObjectID id) throws DataBackendException;

	WidgetInstanceInstance getPersonalizedInstance(ObjectID instanceID, String ownerID) throws DataBackendException;

	WidgetWindowInstance findWidgetWindow(ObjectID id) throws DataBackendException;

	WidgetWindowInstance getWidgetWindow(ObjectID instanceID) throws DataBackendException;
}
