// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.event;

import java.util.Collection;

public interface ModifiableEventProvider extends EventProvider {
	ModifiableEventNode createEvent(String name);
	void addEvent(ModifiableEventNode event);
	void removeEvent(EventNode event);
	boolean confirmAddEvent(EventNode event);
	boolean confirmRemoveEvent(EventNode event);
	Collection<ModifiableEventNode> getModifiableEvents();
}
