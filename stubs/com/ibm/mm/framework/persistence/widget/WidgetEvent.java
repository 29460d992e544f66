// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import com.ibm.mashups.ObjectID;

import java.util.Locale;

public interface WidgetEvent extends Identifiable, Localized {
	void setObjectID(ObjectID id);

	String getName();

	void setName(String name);

	String getAlias();

	void setAlias(String alias);

	String getPayloadType();

	void setPayloadType(String type);

	String getOnEventHandler();

	void setOnEventHandler(String handler);

	String getOnNewWireHandler();

	void setOnNewWireHandler(String handler);

	String getOnRemoveWireHandler();

	void setOnRemoveWireHandler(String handler);

	boolean isHandled();

	void setHandled(boolean handled);

	boolean isPublished();

	void setPublished(boolean published);

	void setTitle(Locale locale, String title);

	void setDescription(Locale locale, String description);
}
