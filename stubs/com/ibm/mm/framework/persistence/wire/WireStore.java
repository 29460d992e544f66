// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.wire;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;

import java.util.LinkedHashMap;
import java.util.Map;

/** Wire containers keyed by page id and owner; a page and owner without wires gets an empty container. */
public class WireStore implements WireInstanceHome {
	public static final Map<String, WiresRec> WIRES = MemoryStore.table();

	/** What a wire keeps of the widgets, events and pages it names: their ids. */
	public static class Ref extends Rec implements Identifiable {
		protected Map home() {
			throw new UnsupportedOperationException();
		}

		static Ref of(Identifiable i) {
			if (i == null || i.getObjectID() == null)
				return null;
			Ref r = new Ref();
			r.setObjectID(i.getObjectID());
			return r;
		}
	}

	public static class ItemRec extends Rec implements WireItem {
		public ObjectID page;
		public Ref sourceWidget, sourceEvent, sourcePage, targetWidget, targetEvent, targetPage;
		public String sourceEventName, targetEventName;

		protected Map home() {
			throw new UnsupportedOperationException();
		}

		public ObjectID getPageID() {
			return page;
		}

		public Identifiable getSourceWidget() {
			return sourceWidget;
		}

		public void setSourceWidget(Identifiable i) {
			sourceWidget = Ref.of(i);
		}

		public Identifiable getSourceEvent() {
			return sourceEvent;
		}

		public void setSourceEvent(Identifiable i) {
			sourceEvent = Ref.of(i);
		}

		public Identifiable getSourcePage() {
			return sourcePage;
		}

		public void setSourcePage(Identifiable i) {
			sourcePage = Ref.of(i);
		}

		public Identifiable getTargetWidget() {
			return targetWidget;
		}

		public void setTargetWidget(Identifiable i) {
			targetWidget = Ref.of(i);
		}

		public Identifiable getTargetEvent() {
			return targetEvent;
		}

		public void setTargetEvent(Identifiable i) {
			targetEvent = Ref.of(i);
		}

		public Identifiable getTargetPage() {
			return targetPage;
		}

		public void setTargetPage(Identifiable i) {
			targetPage = Ref.of(i);
		}

		public String getSourceEventName() {
			return sourceEventName;
		}

		public void setSourceEventName(String name) {
			sourceEventName = name;
		}

		public String getTargetEventName() {
			return targetEventName;
		}

		public void setTargetEventName(String name) {
			targetEventName = name;
		}
	}

	public static class WiresRec extends Rec implements WireInstance {
		public ObjectID page;
		public String owner;
		public Map<String, ItemRec> items = new LinkedHashMap<String, ItemRec>();

		protected Map home() {
			return WIRES;
		}

		protected String key() {
			return MemoryStore.key(page) + "/" + owner;
		}

		/** The wires by id; looked up by identifier, whatever ObjectID class the key is. */
		public Map getWires() {
			Map<ObjectID, WireItem> m = new LinkedHashMap<ObjectID, WireItem>() {
				public WireItem get(Object k) {
					return k instanceof ObjectID ? items.get(((ObjectID) k).getIdentifier()) : null;
				}
			};
			for (ItemRec i : items.values())
				m.put(i.oid, i);
			return m;
		}

		public WireItem createWire(ObjectID id) {
			ItemRec i = new ItemRec();
			i.setObjectID(id);
			i.page = page;
			return i;
		}

		public void addWire(WireItem wire) {
			items.put(wire.getObjectID().getIdentifier(), (ItemRec) wire);
		}

		public void removeWire(WireItem wire) {
			if (wire != null)
				items.remove(wire.getObjectID().getIdentifier());
		}
	}

	public WireInstance findWireInstance(ObjectID pageID, String ownerUniqueName) {
		WiresRec w = WIRES.get(MemoryStore.key(pageID) + "/" + ownerUniqueName);
		if (w != null)
			return w.copy();
		w = new WiresRec();
		w.page = Oid.of(pageID);
		w.owner = ownerUniqueName;
		return w;
	}
}
