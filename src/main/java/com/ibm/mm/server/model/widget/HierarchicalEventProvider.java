/*
 * Combines several ModifiableEventProviders into one. Reads run from the last provider added back
 * to the first: single lookups return the first non-null hit, and list reads concatenate every
 * provider's events, newest provider first. Every write, create and confirm call goes only to the
 * head of the list, which is the first provider passed to add. At least one provider must
 * therefore be added before any write call. Each method checks the FINER log level once and reuses
 * the result for its entry, detail and exit messages.
 */
package com.ibm.mm.server.model.widget;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.event.ModifiableEventProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A EventProvider implementation that can assemble results returned by multiple providers.
 * 
 */
public class HierarchicalEventProvider implements ModifiableEventProvider {

	protected static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
			+ "" + "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";

	private static final String LOG_CLASS = HierarchicalEventProvider.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	/**
	 * Order matters. Index 0 is the write target, and higher indexes take precedence on single
	 * lookups.
	 */
	private final LinkedList<ModifiableEventProvider> eventProviders = new LinkedList<ModifiableEventProvider>();
	
	/**
	 * Adds an EventProvider to be used in getEvent(...), getEventByID(...) and 
	 * getEvents(). 
	 * 
	 * @param eventProvider
	 */
	public void add( final ModifiableEventProvider eventProvider ){
		// Appends at the tail. A provider added later shadows earlier ones in getEvent and
		// getEventByID, but it becomes the write target only if it is the first one added.
		this.eventProviders.add( eventProvider );
	}
	
	public EventNode getEvent(String name) {
		EventNode result = null;
		// Computed once, so when logging is off each call pays for just one level check.
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "getEvent(name)", new Object[]{name});
		}
		// Iterate providers from last to first. Use first result found
		for (int index = this.eventProviders.size() - 1; index > -1; index--) {
			EventProvider provider = this.eventProviders.get(index);
			result = provider.getEvent(name);
			if (result != null) {
				if( isLoggable ){
					LOGGER.log(LOG_LEVEL, "Event found on {0}", provider );
				}
				break;
			}
		}
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "getEvent(name)", result);
		}
		return result;
	}

	public EventNode getEventByID(final ObjectID id) {
		EventNode result = null;
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "getEventByID(id)", new Object[]{id});
		}
		// Iterate providers from last to first. Use first result found
		for (int index = this.eventProviders.size() - 1; index > -1; index--) {
			final EventProvider provider = this.eventProviders.get(index);
			result = provider.getEventByID(id);
			if (result != null) {
				if( isLoggable ){
					LOGGER.log(LOG_LEVEL, "Event found on {0}", provider );
				}
				break;
			}
		}
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "getEventByID(id)", result);
		}
		return result;
	}

	public List<EventNode> getEvents() {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "getEvents()", new Object[0] );
		}
		final List<EventNode> result = new ArrayList<EventNode>();
		// Iterate providers and collect the events of all of them.
		for ( int index = this.eventProviders.size() - 1; index > -1; index-- ) {
			final EventProvider provider = this.eventProviders.get(index);
			final List<EventNode> events = provider.getEvents();
			if( isLoggable ){
				LOGGER.log(LOG_LEVEL, "Adding {0} events from provider {1}", new Object[]{Integer.valueOf(events.size()), provider} );
			}
			result.addAll( events );
		}
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "getEvents()", result );
		}
		return result;
	}

	public void addEvent(ModifiableEventNode event) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "addEvent(event)", new Object[]{event} );
		}
		// Add to first provider. This is where create returns instances
		final ModifiableEventProvider peek = this.eventProviders.peek();
		if( isLoggable ){
			LOGGER.log(LOG_LEVEL, "Writeable event provider is {0}", peek);
		}
		// confirmAddEvent peeks the same head again, so the check and the add reach the same
		// provider. The event is dropped silently if the head refuses it.
		if( this.confirmAddEvent(event) ){
			peek.addEvent(event);
		}
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "addEvent(event)");
		}
	}

	public boolean confirmAddEvent(EventNode event) {
		boolean result;
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "confirmAddEvent(event)", new Object[]{event} );
		}
		// The first provider is the writeable one
		final ModifiableEventProvider peek = this.eventProviders.peek();
		if( isLoggable ){
			LOGGER.log(LOG_LEVEL, "Writeable event provider is {0}", peek);
		}
		// The head provider alone decides. Other providers are never consulted, even though their
		// events appear in getEvents.
		result = peek.confirmAddEvent( event );
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "confirmAddEvent(event)", Boolean.valueOf(result) );
		}
		return result;
	}

	public boolean confirmRemoveEvent(EventNode event) {
		boolean result;
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "confirmRemoveEvent(event)", new Object[]{event} );
		}
		// The first provider is the writeable one
		final ModifiableEventProvider peek = this.eventProviders.peek();
		if( isLoggable ){
			LOGGER.log(LOG_LEVEL, "Writeable event provider is {0}", peek);
		}
		result = peek.confirmRemoveEvent(event);
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "confirmRemoveEvent(event)", Boolean.valueOf(result) );
		}
		return result;
	}

	public ModifiableEventNode createEvent(String name) {
		ModifiableEventNode result = null;
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "createEvent(name)", new Object[]{name} );
		}
		// The first provider is the writeable one
		final ModifiableEventProvider peek = this.eventProviders.peek();
		if( isLoggable ){
			LOGGER.log(LOG_LEVEL, "Writeable event provider is {0}", peek);
		}
		// Creation goes to the head provider, the same one addEvent writes to.
		result = peek.createEvent( name );
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "createEvent(name)", result );
		}
		return result;
	}

	public Collection<ModifiableEventNode> getModifiableEvents() {
		Collection<ModifiableEventNode> result;
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "getModifiableEvents()", new Object[0] );
		}
		final List<ModifiableEventNode> list = new ArrayList<ModifiableEventNode>();
		// Uses the same newest-first order as getEvents, so the two lists line up provider by
		// provider.
		for (int index = this.eventProviders.size() - 1; index > -1; index--) {
			final ModifiableEventProvider provider = this.eventProviders.get(index);
			final Collection<ModifiableEventNode> modifiableEvents = provider.getModifiableEvents();
			if( isLoggable ){
				LOGGER.log(LOG_LEVEL, "Adding {0} events from provider {1}", new Object[]{Integer.valueOf(modifiableEvents.size()), provider} );
			}
			list.addAll( modifiableEvents );
		}
		result = list;
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "getModifiableEvents()", result );
		}
		return result;
	}

	public void removeEvent(EventNode event) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL); 
		if( isLoggable ){
			LOGGER.entering(LOG_CLASS, "removeEvent(event)", new Object[]{event} );
		}
		// The first provider is the writeable one
		final ModifiableEventProvider peek = this.eventProviders.peek();
		if( isLoggable ){
			LOGGER.log(LOG_LEVEL, "Writeable event provider is {0}", peek);
		}
		// Removal is asked of, and applied to, only the head provider. An event that getEvents
		// drew from another provider is still passed to the head.
		if( this.confirmRemoveEvent( event )){
			peek.removeEvent( event );
		}
		if( isLoggable ){
			LOGGER.exiting(LOG_CLASS, "removeEvent(event)" );
		}
	}

	@Override
	public String toString(){
		// Reports only the class name and the provider count. For example, with two providers it
		// reports the class name followed by ": 2 provider(s)".
		final StringBuilder sb = new StringBuilder()
		.append( this.getClass().getName() )
		.append( ": ")
		.append( this.eventProviders.size() )
		.append( " provider(s)" );
		return sb.toString();
	}
}
