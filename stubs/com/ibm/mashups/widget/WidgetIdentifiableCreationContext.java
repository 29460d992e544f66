// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.ObjectID;

public class WidgetIdentifiableCreationContext implements IdentifiableCreationContext {
	private final ObjectID id;

	public WidgetIdentifiableCreationContext(ObjectID id) {
		this.id = id;
	}

	public ObjectID getIdentifier() {
		return id;
	}
}
