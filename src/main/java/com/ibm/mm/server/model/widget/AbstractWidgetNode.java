/*
 * Keeps a widget node's events and item sets in two name-keyed maps on top of the identified,
 * localized node base. The node can be built from a fresh ID, copied from another node, or filled
 * from a persisted WidgetNodeInstance, which also supplies localized titles, descriptions and
 * events. Events are looked up by name through the map or by identifier through a scan. Item sets
 * are created on first request by name.
 */
package com.ibm.mm.server.model.widget;

import com.ibm.mashups.ModifiableIdentifiable;
import com.ibm.mashups.ModifiableLocalized;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.ModifiableWidgetNode;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.itemset.ItemSet;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.framework.persistence.widget.EventProvider;
import com.ibm.mm.framework.persistence.widget.WidgetEvent;
import com.ibm.mm.framework.persistence.widget.WidgetLocalized;
import com.ibm.mm.framework.persistence.widget.WidgetNodeInstance;
import com.ibm.mm.server.model.AbstractLocalizedNode;
import com.ibm.mm.server.model.widget.itemset.ItemSetImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * WidgetNode implementation.
 * 
 */
public abstract class AbstractWidgetNode extends AbstractLocalizedNode implements ModifiableIdentifiable,
		ModifiableLocalized, ModifiableWidgetNode {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
			+ "" + "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * Keyed by event name; putting an event whose name is already present replaces the earlier
	 * entry.
	 */
	private final Map<String, ModifiableEventNode> events;
	/**
	 * Keyed by item set name; addItemSet is the only method here that creates entries.
	 */
	private final Map<String, ModifiableItemSet> itemSets;

	public AbstractWidgetNode(IdentificationService idService, ObjectID id) {
		super(idService, id);
		events = new HashMap<String, ModifiableEventNode>();
		itemSets = new HashMap<String, ModifiableItemSet>();
	}

	/**
	 *  Copy constructor
	 */
	public AbstractWidgetNode(IdentificationService idService, AbstractWidgetNode widget) {
		super(idService, widget, widget);
		events = new HashMap<String, ModifiableEventNode>();
		itemSets = new HashMap<String, ModifiableItemSet>();
		// The timestamps are taken from the source node rather than reset, so the copy reports the
		// source's creation and modification times.
		this.setCreated(widget.getCreated());
		this.setLastModified(widget.getLastModified());

		// Copy events
		for (ModifiableEventNode eventNode : widget.getModifiableEvents()) {
			// Event nodes are put by reference, so the copy and the source share the same event
			// objects, and the copy starts with an empty item set map.
			this.events.put(eventNode.getName(), eventNode);
		}
	}

	/**
	 * WidgetNodeInstance data constructor.
	 */
	public AbstractWidgetNode(final IdentificationService idService, final WidgetNodeInstance instance) {
		// The instance is cast to ObjectID, so a WidgetNodeInstance passed here that does not also
		// implement ObjectID throws ClassCastException.
		super(idService, (ObjectID) instance);
		setCreated(instance.getCreated());
		setLastModified(instance.getLastModified());
		events = new HashMap<String, ModifiableEventNode>();
		itemSets = new HashMap<String, ModifiableItemSet>();

		// Get localized strings
		if (WidgetLocalized.class.isInstance(instance)) {
			WidgetLocalized localizedInstance = (WidgetLocalized) instance;

			// Iterate locales
			for (Locale locale : (Collection<Locale>) (Collection) localizedInstance.getLocales()) {
				String title = localizedInstance.getTitle(locale);
				if (title != null) {
					try {
						// Calls the base setter directly, so a subclass override of setTitle does
						// not run during construction.
						super.setTitle(locale, title);
					} catch (CannotModifyPropertyException e) {
						// Ignore
					}
				}
				String description = localizedInstance.getDescription(locale);
				if (description != null) {
					try {
						super.setDescription(locale, description);
					} catch (CannotModifyPropertyException e) {
						// Ignore
					}
				}
			}
		}

		// Get events
		if (EventProvider.class.isInstance(instance)) {
			// Events are read only from instances implementing EventProvider; each WidgetEvent
			// becomes a ModifiableEventNodeImpl, and its properties are copied only when it has a
			// name.
			EventProvider ep = (EventProvider) instance;
			for (WidgetEvent event : (List<WidgetEvent>) (List) ep.getWidgetEvents()) {
				ModifiableEventNodeImpl impl = new ModifiableEventNodeImpl(idService, event, event);
				String n = event.getName();
				if (n != null) {
					impl.setHandled(event.isHandled());
					impl.setName(n);
					impl.setPayloadType(event.getPayloadType());
					impl.setPublished(event.isPublished());
					impl.setOnEventHandler(event.getOnEventHandler());
					impl.setOnRemoveWireHandler(event.getOnRemoveWireHandler());
				}
				events.put(n, impl);
			}
		}
	}

	public List<EventNode> getEvents() {
		List<EventNode> result = new ArrayList<EventNode>();
		if (events != null)
			result.addAll(events.values());
		return result;
	}

	public EventNode getEvent(String name) {
		EventNode result = null;
		if (name != null) {
			result = events.get(name);
		}
		return result;
	}

	/**
	 * Compares identifier strings against every event in turn and returns the first match, or null
	 * when the id is null or nothing matches.
	 */
	public EventNode getEventByID(final ObjectID id) {
		ModifiableEventNode result = null;
		if( null != id ){
			final String wanted = id.getIdentifier();
			for(final ModifiableEventNode eventNode : events.values() ){
				if( wanted.equals( eventNode.getObjectID().getIdentifier()) ){
					result = eventNode;
					break;
				}
			}
		}
		return result;
	}

	public void addEvent(ModifiableEventNode event) {
		if (event != null)
			events.put(event.getName(), event);
	}

	public boolean confirmAddEvent(EventNode event) {
		return true;
	}

	public boolean confirmRemoveEvent(EventNode event) {
		return true;
	}

	public ModifiableEventNode createEvent(String name) {
		ModifiableEventNode result = null;
		// The new event gets an ID from the identification service but is not stored on this node;
		// the caller must pass it to addEvent.
		ObjectID eventID = idService.generateID();
		if (eventID != null) {
			result = new ModifiableEventNodeImpl(idService, eventID);
		}
		if (name != null)
			result.setName(name);
		return result;
	}

	public Collection<ModifiableEventNode> getModifiableEvents() {
		// Returns the map's live values view, so removing through it also removes events from this
		// node.
		return events.values();
	}

	public void removeEvent(EventNode event) {
		if (event != null) {
			String key = event.getName();
			if (key != null)
				events.remove(key);
		}
	}

	public void removeAllEvents() {
		events.clear();
	}

	public ModifiableItemSet addItemSet(String name) {
		// Example: addItemSet("a") called twice creates one ItemSetImpl on the first call and
		// returns that same object on the second.
		if (!itemSets.containsKey(name)) {
			itemSets.put(name, new ItemSetImpl(name));
		}
		return itemSets.get(name);
	}

	public void removeItemSet(String name) {
		itemSets.remove(name);
	}

	public void removeAllItemSets() {
		itemSets.clear();
	}

	public ItemSet getItemSet(String name) {
		return itemSets.get(name);
	}

	public Collection<ModifiableItemSet> getModifiableItemSets() {
		return itemSets.values();
	}
	

	public String[] getItemSetNames() {
		// Names are copied in the HashMap's iteration order, which has no defined ordering.
		String[] keys = new String[itemSets.size()];
		Set<String> names = itemSets.keySet();
		int index = 0;
		for (String name : names) {
			keys[index] = name;
			index++;
		}
		return keys;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Produces the class name followed by ": " and the identifier, or ": null" when there is
		// no id.
		sb.append(this.getClass().getName()).append(": ").append(id != null ? id.getIdentifier() : null);
		return sb.toString();
	}
}
