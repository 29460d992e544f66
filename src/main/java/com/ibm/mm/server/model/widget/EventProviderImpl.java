/*
 * Serves events from a plain list that a caller supplies through setEvents. Both lookups scan the
 * list in order and return the first match, or null when nothing matches. The list is null until
 * setEvents runs, so any lookup or getEvents call made before then finds no list to scan.
 */
package com.ibm.mm.server.model.widget;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.event.EventProvider;

import java.util.List;

/**
 * EventProvider backed by a list of events.
 * 
 */
public class EventProviderImpl implements EventProvider {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
			+ "" + "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * Held by reference. getEvents returns this same list, not a copy.
	 */
	private List<EventNode> events;
	
	public EventNode getEvent(String name) {
		EventNode result = null;
		for (EventNode event : events) {
			// A null name never matches, because equals(null) is false, so the method returns
			// null.
			if (event.getName().equals(name)){
				result = event;
				break;
			}
		}
		return result;
	}

	public EventNode getEventByID(final ObjectID id) {
		EventNode result = null;
		// A null id, or an id without an identifier, skips the scan and returns null.
		if (id != null && id.getIdentifier() != null) {
			String identifier = id.getIdentifier();
			for (EventNode node : events) {
				// Matches on identifier strings, not ObjectID equality, so two distinct ObjectID
				// instances with the same identifier match.
				if (node.getObjectID().getIdentifier().equals(identifier)) {
					result = node;
					break;
				}
			}
		}
		return result;
	}

	public List<EventNode> getEvents() {
		return events;
	}

	public void setEvents(List<EventNode> events) {
		this.events = events;
	}
}
