// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.widget.WidgetType;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;
import com.ibm.mm.framework.persistence.widget.itemset.ItemSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Widget definitions, instances and windows, one table each, keyed by id. */
public class WidgetStore implements WidgetResourceHome {
	public static final Map<String, DefinitionRec> DEFINITIONS = MemoryStore.table();
	public static final Map<String, InstanceRec> INSTANCES = MemoryStore.table();
	public static final Map<String, WindowRec> WINDOWS = MemoryStore.table();

	/** Nested parts of a widget record, stored with it. */
	public abstract static class Part extends Rec {
		protected Map home() {
			throw new UnsupportedOperationException();
		}
	}

	public static class EventRec extends Part implements WidgetEvent {
		public String name, alias, payloadType, onEvent, onNewWire, onRemoveWire;
		public boolean handled, published;

		public String getName() {
			return name;
		}

		public void setName(String s) {
			name = s;
		}

		public String getAlias() {
			return alias;
		}

		public void setAlias(String s) {
			alias = s;
		}

		public String getPayloadType() {
			return payloadType;
		}

		public void setPayloadType(String s) {
			payloadType = s;
		}

		public String getOnEventHandler() {
			return onEvent;
		}

		public void setOnEventHandler(String s) {
			onEvent = s;
		}

		public String getOnNewWireHandler() {
			return onNewWire;
		}

		public void setOnNewWireHandler(String s) {
			onNewWire = s;
		}

		public String getOnRemoveWireHandler() {
			return onRemoveWire;
		}

		public void setOnRemoveWireHandler(String s) {
			onRemoveWire = s;
		}

		public boolean isHandled() {
			return handled;
		}

		public void setHandled(boolean b) {
			handled = b;
		}

		public boolean isPublished() {
			return published;
		}

		public void setPublished(boolean b) {
			published = b;
		}
	}

	public static class ItemSetRec extends Part implements ItemSet {
		public String title, onChanged;
		/** item name -> locale -> value */
		public Map<String, Map<String, String>> values = new LinkedHashMap<String, Map<String, String>>();
		public Set<String> readOnly = new LinkedHashSet<String>();

		public String getTitle() {
			return title;
		}

		public Collection getNames() {
			return new ArrayList<String>(values.keySet());
		}

		public Collection getLocales(String name) {
			Map<String, String> v = values.get(name);
			return v == null ? new ArrayList<String>() : new ArrayList<String>(v.keySet());
		}

		public String getItemValue(String name, String locale) {
			Map<String, String> v = values.get(name);
			return v == null ? null : v.get(locale);
		}

		public void setItemValue(String name, String value, String locale) {
			values.computeIfAbsent(name, n -> new LinkedHashMap<String, String>()).put(locale, value);
		}

		public boolean isReadOnly(String name) {
			return readOnly.contains(name);
		}

		public void setReadOnly(String name, boolean b) {
			if (b)
				readOnly.add(name);
			else
				readOnly.remove(name);
		}

		public String getOnItemSetChanged() {
			return onChanged;
		}

		public void setOnItemSetChanged(String handler) {
			onChanged = handler;
		}
	}

	/** What the three widget records share; a record is also its own ObjectID. */
	public abstract static class WidgetRec extends Rec implements WidgetNodeInstance, EventProvider, ItemSetProvider, WidgetLocalized, ObjectID {
		public List<EventRec> events = new ArrayList<EventRec>();
		public Map<String, ItemSetRec> itemSets = new LinkedHashMap<String, ItemSetRec>();

		public String getIdentifier() {
			return oid == null ? null : oid.getIdentifier();
		}

		public String getUniqueName() {
			return oid == null ? null : oid.getUniqueName();
		}

		public List getWidgetEvents() {
			return new ArrayList<EventRec>(events);
		}

		public WidgetEvent addWidgetEvent(String name) {
			EventRec e = new EventRec();
			e.name = name;
			events.add(e);
			return e;
		}

		public void removeWidgetEvents() {
			events.clear();
		}

		public List getItemSets() {
			return new ArrayList<ItemSetRec>(itemSets.values());
		}

		public ItemSet addItemSet(String name) {
			ItemSetRec s = new ItemSetRec();
			s.title = name;
			itemSets.put(name, s);
			return s;
		}

		public void removeItemSet(String name) {
			itemSets.remove(name);
		}
	}

	public static class DefinitionRec extends WidgetRec implements WidgetDefinitionInstance {
		public String url, widgetID;
		public WidgetType widgetType;

		protected Map home() {
			return DEFINITIONS;
		}

		public String getDefinitionURL() {
			return url;
		}

		public void setDefinitionURL(String s) {
			url = s;
		}

		public String getWidgetID() {
			return widgetID;
		}

		public void setWidgetID(String s) {
			widgetID = s;
		}

		public WidgetType getWidgetType() {
			return widgetType;
		}

		public void setWidgetType(WidgetType t) {
			widgetType = t;
		}
	}

	public static class InstanceRec extends WidgetRec implements WidgetInstanceInstance {
		public ObjectID parent;
		public boolean sandboxed;

		protected Map home() {
			return INSTANCES;
		}

		public ObjectID getParentObjectID() {
			return parent;
		}

		public void setParentObjectID(ObjectID id) {
			parent = Oid.of(id);
		}

		public boolean isSandboxed() {
			return sandboxed;
		}

		public void setSandboxed(boolean b) {
			sandboxed = b;
		}
	}

	public static class WindowRec extends WidgetRec implements WidgetWindowInstance {
		public ObjectID page, instance, definition;

		protected Map home() {
			return WINDOWS;
		}

		public ObjectID getPageObjectID() {
			return page;
		}

		public void setPageObjectID(ObjectID id) {
			page = Oid.of(id);
		}

		public ObjectID getInstanceObjectID() {
			return instance;
		}

		public void setInstanceObjectID(ObjectID id) {
			instance = Oid.of(id);
		}

		public ObjectID getDefinitionObjectID() {
			return definition;
		}

		public void setDefinitionObjectID(ObjectID id) {
			definition = Oid.of(id);
		}
	}

	private static <T extends Rec> T first(Map<String, T> table, Predicate<T> p) {
		List<T> l = MemoryStore.select(table, p);
		return l.isEmpty() ? null : l.get(0);
	}

	public WidgetNodeInstance createWidgetDefinition() {
		return new DefinitionRec();
	}

	public WidgetNodeInstance createWidgetInstance() {
		return new InstanceRec();
	}

	public WidgetNodeInstance createWidgetWindow() {
		return new WindowRec();
	}

	public WidgetDefinitionInstance findWidgetDefinitionByID(ObjectID id) {
		return MemoryStore.get(DEFINITIONS, id);
	}

	public WidgetDefinitionInstance findWidgetDefinitionByURL(String url) {
		return first(DEFINITIONS, d -> url != null && url.equals(d.url));
	}

	public WidgetDefinitionInstance findWidgetDefinitionByWidgetID(String widgetID) {
		return first(DEFINITIONS, d -> widgetID != null && widgetID.equals(d.widgetID));
	}

	public WidgetInstanceInstance findWidgetInstance(ObjectID id) {
		return MemoryStore.get(INSTANCES, id);
	}

	/** The copy of an instance that its owner personalized: the instance below it owned by that user. */
	public WidgetInstanceInstance getPersonalizedInstance(ObjectID instanceID, String ownerID) {
		return first(INSTANCES, i -> MemoryStore.same(i.parent, instanceID) && i.user != null && i.user.getIdentifier().equals(ownerID));
	}

	public WidgetWindowInstance findWidgetWindow(ObjectID id) {
		return MemoryStore.get(WINDOWS, id);
	}

	public WidgetWindowInstance getWidgetWindow(ObjectID instanceID) {
		return first(WINDOWS, w -> MemoryStore.same(w.instance, instanceID));
	}
}
