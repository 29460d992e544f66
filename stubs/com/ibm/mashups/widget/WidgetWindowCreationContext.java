// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.ObjectID;

public class WidgetWindowCreationContext implements WidgetModelCreationContext {
	private final ObjectID controlID, pageID;

	public WidgetWindowCreationContext(ObjectID controlID, ObjectID pageID) {
		this.controlID = controlID;
		this.pageID = pageID;
	}

	public ObjectID getLayoutControlObjectID() {
		return controlID;
	}

	public ObjectID getPageObjectID() {
		return pageID;
	}
}
