// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;
import com.ibm.mm.framework.persistence.ac.AcStore;
import com.ibm.mm.framework.persistence.community.CommunityStore;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.fragment.FragmentStore;
import com.ibm.mm.framework.persistence.layout.LayoutStore;
import com.ibm.mm.framework.persistence.wire.WireStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Navigation pages, one table keyed by page id; children are found by their parent link, ordered by ordinal. */
public class PageStore implements PageInstanceHome {
	public static final Map<String, PageRec> PAGES = MemoryStore.table();

	public static class PageRec extends Rec implements PageInstance {
		public int type;
		public ObjectID group;
		public ObjectID parent;
		public int ordinal;
		public boolean visible = true;
		public ObjectID theme;
		/** Identifiers of the user (and groups) the record was read for. */
		public Set<String> viewer;

		protected Map home() {
			return PAGES;
		}

		public int getType() {
			return type;
		}

		public ObjectID getGroup() {
			return group;
		}

		public ObjectID getParentObjectID() {
			return parent;
		}

		public void setParentObjectID(ObjectID id) {
			parent = MemoryStore.Oid.of(id);
		}

		public int getOrdinal() {
			return ordinal;
		}

		public void setOrdinal(int o) {
			ordinal = o;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean v) {
			visible = v;
		}

		public ObjectID getThemeObjectID() {
			return theme;
		}

		public void setThemeObjectID(ObjectID id) {
			theme = MemoryStore.Oid.of(id);
		}

		public ObjectID getLayoutObjectID() {
			return oid;
		}

		/** The community linked to the page (a space page: to its space). */
		public ObjectID getCommunityId() {
			return CommunityStore.linkedTo(oid, this instanceof SpacePageRec ? ((SpacePageRec) this).space : null);
		}

		public int getNumChildren() {
			int n = 0;
			for (PageRec p : PAGES.values())
				if (MemoryStore.same(p.parent, oid))
					n++;
			return n;
		}

		public boolean fragmentExists() {
			return FragmentStore.FRAGMENTS.containsKey(MemoryStore.key(getLayoutObjectID()));
		}

		/** Owners have every permission; others what the page's access control (for space pages: the space's) grants them. */
		public Collection<AcPermission> getAllowedAccess() {
			return AcStore.allowed(viewer, MemoryStore.key(user != null ? user : group), oid, this instanceof SpacePageRec ? ((SpacePageRec) this).space : null);
		}

		/** A page stored for the first time gets its access control (a page resource owned by the page's owner); it goes with the page. */
		public void store() throws DataBackendException, com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException {
			super.store();
			AcStore.createFor(oid.getIdentifier(), com.ibm.mashups.ResourceType.PAGE, MemoryStore.key(user != null ? user : group));
		}

		/** As a database with dependent rows: the page's child pages, fragment, layout and wires go with it. */
		public void delete() throws DataBackendException {
			super.delete();
			AcStore.ACLS.remove(oid.getIdentifier());
			FragmentStore.FRAGMENTS.remove(oid.getIdentifier());
			LayoutStore.NODES.values().removeIf(n -> MemoryStore.same(n.page, oid));
			LayoutStore.MARKUPS.remove(oid.getIdentifier());
			WireStore.WIRES.values().removeIf(w -> MemoryStore.same(w.page, oid));
			for (PageRec child : MemoryStore.select(PAGES, p -> MemoryStore.same(p.parent, oid)))
				child.delete();
		}
	}

	public static class SpacePageRec extends PageRec implements SpacePageInstance {
		public ObjectID space;

		public ObjectID getSpaceID() {
			return space;
		}

		public void setSpaceID(ObjectID id) {
			space = MemoryStore.Oid.of(id);
		}
	}

	private static PageRec view(PageRec r, User user, List membership) {
		if (r != null)
			r.viewer = MemoryStore.principals(user, membership);
		return r;
	}

	private static List<PageRec> select(User user, List membership, java.util.function.Predicate<PageRec> p) {
		List<PageRec> l = MemoryStore.select(PAGES, p);
		for (PageRec r : l)
			view(r, user, membership);
		return l;
	}

	public PageInstance create(User user, List membership, int type) {
		PageRec r = type == 3 ? new SpacePageRec() : new PageRec();
		r.type = type;
		r.setUser(user.getObjectID());
		return view(r, user, membership);
	}

	public PageInstance find(User user, List membership, ObjectID id) {
		return view(MemoryStore.get(PAGES, id), user, membership);
	}

	public PageInstance find(User user, List membership, ObjectID id, boolean any) {
		return find(user, membership, id);
	}

	public List findContentChildren(User user, List membership, PageInstance parent) {
		List<PageRec> l = select(user, membership, r -> MemoryStore.same(r.parent, parent.getObjectID()));
		l.sort(Comparator.comparingInt(r -> r.ordinal));
		return l;
	}

	/** The user's root label; a user without one gets it on first access. */
	public PageInstance getRootByOwner(User user, List membership) throws DataBackendException {
		List<PageRec> l = select(user, membership, r -> r.type == 1 && r.parent == null && MemoryStore.same(r.user, user.getObjectID()));
		if (!l.isEmpty())
			return l.get(0);
		PageRec root = (PageRec) create(user, membership, 1);
		root.oid = MemoryStore.IDS.generateID();
		try {
			root.store();
		} catch (com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException e) {
			throw new DataBackendException("PROBLEM_CREATING_ROOT", null, e);
		}
		return find(user, membership, root.oid);
	}

	public PageInstance getSharedRootByOwner(User user, List membership) {
		List<PageRec> l = select(user, membership, r -> r.type == 2 && MemoryStore.same(r.user, user.getObjectID()));
		return l.isEmpty() ? null : l.get(0);
	}

	public List<String> readAllPages() {
		List<String> ids = new ArrayList<String>();
		for (PageRec r : MemoryStore.select(PAGES, r -> true))
			ids.add(r.oid.getIdentifier());
		return ids;
	}

	public List<String> readAllPages(int offset, int limit) {
		List<String> ids = readAllPages();
		int from = Math.min(Math.max(offset, 0), ids.size());
		return new ArrayList<String>(ids.subList(from, limit < 0 ? ids.size() : Math.min(ids.size(), from + limit)));
	}
}
