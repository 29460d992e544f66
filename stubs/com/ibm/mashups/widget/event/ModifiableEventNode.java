// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.event;

import com.ibm.mashups.ModifiableLocalized;

public interface ModifiableEventNode extends EventNode, ModifiableLocalized {
	void setName(String name);
	void setAlias(String alias);
	void setPayloadType(String payloadType);
	void setHandled(boolean handled);
	void setPublished(boolean published);
	void setOnEventHandler(String handler);
	void setOnNewWireHandler(String handler);
	void setOnRemoveWireHandler(String handler);
}
