// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.event;

import com.ibm.mashups.ObjectID;
import java.util.List;

public interface EventProvider {
	EventNode getEvent(String name);
	EventNode getEventByID(ObjectID id);
	List<EventNode> getEvents();
}
