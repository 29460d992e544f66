// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Layout nodes keyed by page and node id, view markups keyed by page id. */
public class LayoutStore implements LayoutResourceHome {
	public static final Map<String, NodeRec> NODES = MemoryStore.table();
	public static final Map<String, MarkupRec> MARKUPS = MemoryStore.table();

	private static String key(ObjectID page, ObjectID node) {
		return MemoryStore.key(page) + "/" + MemoryStore.key(node);
	}

	public abstract static class NodeRec extends Rec implements LayoutNodeInstance {
		public ObjectID page;
		public ObjectID parent;
		public int ordinal;

		protected Map home() {
			return NODES;
		}

		protected String key() {
			return oid == null ? null : LayoutStore.key(page, oid);
		}

		public void setParentObjectID(ObjectID id) {
			parent = Oid.of(id);
		}

		public int getOrdinal() {
			return ordinal;
		}

		public void setOrdinal(int o) {
			ordinal = o;
		}
	}

	public static class ContainerRec extends NodeRec implements LayoutContainerInstance {
		public String templateName;

		public String getTemplateName() {
			return templateName;
		}

		public void setTemplateName(String name) {
			templateName = name;
		}
	}

	public static class ControlRec extends NodeRec implements LayoutControlInstance {
		public String skin;

		public ObjectID getSkin() {
			return skin == null ? null : MemoryStore.IDS.generateID(skin, skin);
		}

		public void setSkin(ObjectID s) {
			skin = s == null ? null : s.getIdentifier();
		}
	}

	public static class MarkupRec extends Rec implements LayoutViewMarkupInstance {
		public ObjectID page;

		protected Map home() {
			return MARKUPS;
		}

		protected String key() {
			return MemoryStore.key(page);
		}

		public ObjectID getPageObjectID() {
			return page;
		}

		public long getLastModified(ObjectID pageID) {
			return lastModified == null ? 0 : lastModified.getTime();
		}
	}

	private static <T extends NodeRec> T node(T n, ObjectID pageID) {
		n.page = Oid.of(pageID);
		return n;
	}

	public LayoutNodeInstance createControl(ObjectID pageID) {
		return node(new ControlRec(), pageID);
	}

	public LayoutNodeInstance createContainer(ObjectID pageID) {
		return node(new ContainerRec(), pageID);
	}

	public LayoutNodeInstance find(ObjectID pageID, ObjectID nodeID) {
		NodeRec n = NODES.get(key(pageID, nodeID));
		return n == null ? null : n.copy();
	}

	/** The root container of the page's layout; a page without one gets it on first access. */
	public LayoutContainerInstance getRoot(ObjectID pageID) throws DataBackendException {
		List<NodeRec> l = MemoryStore.select(NODES, n -> n.parent == null && MemoryStore.same(n.page, pageID) && n instanceof ContainerRec);
		if (!l.isEmpty())
			return (LayoutContainerInstance) l.get(0);
		ContainerRec root = node(new ContainerRec(), pageID);
		root.oid = MemoryStore.IDS.generateID();
		root.templateName = "UnlayeredContainer-V";
		try {
			root.store();
		} catch (com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException e) {
			throw new DataBackendException("PROBLEM_CREATING_LAYOUT_ROOT", null, e);
		}
		return root;
	}

	public List findChildren(ObjectID pageID, LayoutContainerInstance parent) {
		List<NodeRec> l = MemoryStore.select(NODES, n -> MemoryStore.same(n.page, pageID) && MemoryStore.same(n.parent, parent.getObjectID()));
		l.sort(Comparator.comparingInt(n -> n.ordinal));
		return l;
	}

	public LayoutViewMarkupInstance createViewMarkup(ObjectID pageID) {
		MarkupRec m = new MarkupRec();
		m.page = Oid.of(pageID);
		return m;
	}

	public LayoutViewMarkupInstance findLayoutViewMarkupInstance(ObjectID pageID) {
		return MemoryStore.get(MARKUPS, pageID);
	}

	/** The page's view markup, or an unsaved one (last modified 0) when the page has none. */
	public LayoutViewMarkupInstance findLayoutViewMarkupInstanceForModDate(ObjectID pageID) {
		LayoutViewMarkupInstance m = findLayoutViewMarkupInstance(pageID);
		return m != null ? m : createViewMarkup(pageID);
	}
}
