// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.event;

import com.ibm.mashups.Localized;
import com.ibm.mashups.ObjectID;

public interface EventNode extends Localized {
	ObjectID getObjectID();
	String getName();
	String getAlias();
	String getPayloadType();
	boolean isHandled();
	boolean isPublished();
	String getOnEventHandler();
	String getOnNewWireHandler();
	String getOnRemoveWireHandler();
}
