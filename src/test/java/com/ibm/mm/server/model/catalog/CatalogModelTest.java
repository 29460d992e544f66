/*
 * Exercises the catalog model end to end: helpers build a controller over a fresh model for a
 * request user, create categories and entries, commit, and read back through new models to check
 * what the back end kept. Tests take a new controller after every commit and use new models for
 * every read, so assertions see stored data rather than a controller's in-memory tree. Reads are
 * scoped per user, so a stranger sees none of another user's categories. The proxy test casts
 * controllers to their modification-proxy classes to inspect the added, modified and removed lists
 * before commit. The last test writes records straight into CatalogStore to check group includes
 * and the default catalog.
 */
package com.ibm.mm.server.model.catalog;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;
import com.ibm.mm.framework.persistence.catalog.CatalogHome;
import com.ibm.mm.framework.persistence.catalog.CatalogStore;
import com.ibm.mm.server.model.catalog.exceptions.CannotCommitCatalogException;
import com.ibm.mm.server.model.catalog.exceptions.CannotInstantiateModifiableCatalogException;
import com.ibm.mm.server.model.catalog.exceptions.CannotSaveCatalogException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertNavigationNodeBelowMyselfException;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.catalog.ModifiableCatalogCategoryNode;
import com.ibm.mashups.catalog.ModifiableCatalogEntryNode;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.CatalogCategoryModelController;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mm.server.model.ModelTestSupport;

/** Catalog categories and entries through the host's catalog provider down to the in-memory back end, read back with new requests. */
public class CatalogModelTest extends ModelTestSupport {

	/** The host's setting, read when the catalog's persistence handler is loaded: members of a group get that catalog included. */
	static {
		// Set when the class initializes, so it is in place before any test asks for the catalog
		// provider; the value ties the all_authenticated group to the catalog id that
		// groupIncludesAndTheDefaultCatalogAreRead stores by hand.
		System.setProperty("com.ibm.mashups.catalog.group.includes", "{\"all_authenticated\":\"catalog-marketplace\"}");
	}

	/**
	 * Looks up the catalog provider by the key catalog through the support class; every helper
	 * below reaches the model through it.
	 */
	static CatalogCategoryModelProviderImpl catalogs() {
		return provider("catalog");
	}

	/**
	 * Each call builds a new request and a new model, which is why tests call it again after each
	 * commit to see what was stored.
	 */
	static CatalogCategoryModel model(String user) {
		return catalogs().getCatalogCategoryModel(request(user), null);
	}

	/**
	 * The controller is built over its own model from a second request; tests take a new one after
	 * each commit instead of reusing it.
	 */
	static CatalogCategoryModelController controller(String user) throws Exception {
		return catalogs().createCatalogCategoryModelController(request(user), null, model(user));
	}

	/**
	 * Copies a ListModel into a list by walking its iterator, so results can be indexed and
	 * compared with assertEquals; an empty model gives an empty list.
	 */
	static List<Object> list(ListModel l) {
		List<Object> r = new ArrayList<Object>();
		for (Iterator<?> it = l.iterator(); it.hasNext();)
			r.add(it.next());
		return r;
	}

	/**
	 * Takes categories and entries alike and returns their English titles in iteration order; any
	 * other node type fails on the entry cast.
	 */
	static List<String> titles(Iterable<?> nodes) {
		List<String> r = new ArrayList<String>();
		for (Object n : nodes)
			r.add(n instanceof CatalogCategoryNode ? ((CatalogCategoryNode) n).getTitle(Locale.ENGLISH) : ((CatalogEntryNode) n).getTitle(Locale.ENGLISH));
		return r;
	}

	/** The user's own categories (not the read-only ones that includes bring). */
	static List<Object> categories(CatalogCategoryModel m) throws Exception {
		List<Object> r = new ArrayList<Object>();
		// Only the root's direct children are scanned, so categories nested deeper are not
		// returned; the read-only ones are those group includes bring in, as the includes test
		// shows.
		for (Object c : list(m.getChildren(m.getRoot())))
			if (!((CatalogCategoryNode) c).getReadOnly())
				r.add(c);
		return r;
	}

	static ModifiableCatalogCategoryNode category(CatalogCategoryModelController ctl, Object parent, String title) throws Exception {
		// The cast to the implementation type gives access to setTitle; the node returned is the
		// uncommitted instance, used by callers mostly for its ObjectID.
		CatalogCategoryNodeImpl c = (CatalogCategoryNodeImpl) ctl.create(CatalogCategoryNode.class, null);
		c.setTitle(Locale.ENGLISH, title);
		// A null before appends the category after the parent's existing children, so repeated
		// calls keep creation order.
		ctl.insert(c, parent, null);
		return c;
	}

	static CatalogEntryNodeImpl entry(CatalogEntryModelController entries, String title) throws Exception {
		// Same pattern for an entry: insert with a null before appends it to the controller's
		// entries.
		CatalogEntryNodeImpl e = (CatalogEntryNodeImpl) entries.create(CatalogEntryNode.class, null);
		e.setTitle(Locale.ENGLISH, title);
		entries.insert(e, null);
		return e;
	}

	/**
	 * Compares nodes from different model instances by ObjectID rather than by object equality.
	 */
	static List<ObjectID> ids(List<?> nodes) {
		List<ObjectID> r = new ArrayList<ObjectID>();
		for (Object n : nodes)
			r.add(((com.ibm.mashups.Identifiable) n).getObjectID());
		return r;
	}

	static CatalogCategoryNode find(CatalogCategoryModel m, ObjectID id) {
		// Yields null when the id is not in the model, which the deletion asserts rely on.
		return (CatalogCategoryNode) m.getLocator().findByID(id);
	}

	@Test
	public void categoriesAndEntriesAreCreatedAndReadBack() throws Exception {
		String user = newUser("catalog");
		CatalogCategoryModelController ctl = controller(user);
		// All localized fields are set on the new node before it is inserted, and all of them are
		// checked after the round trip.
		ModifiableCatalogCategoryNode tools = (ModifiableCatalogCategoryNode) ctl.create(CatalogCategoryNode.class, null);
		((CatalogCategoryNodeImpl) tools).setTitle(Locale.ENGLISH, "Tools");
		((CatalogCategoryNodeImpl) tools).setTitle(Locale.GERMAN, "Werkzeuge");
		((CatalogCategoryNodeImpl) tools).setDescription(Locale.ENGLISH, "Useful tools");
		((CatalogCategoryNodeImpl) tools).setShortDescription(Locale.ENGLISH, "tools");
		ctl.insert(tools, ctl.getRoot(), null);
		// The entry controller comes from the inserted but still uncommitted category, so one
		// commit stores the category and its entry together.
		CatalogEntryModelController entries = ctl.getCatalogEntryController(tools);
		CatalogEntryNodeImpl clock = (CatalogEntryNodeImpl) entries.create(CatalogEntryNode.class, null);
		clock.setTitle(Locale.ENGLISH, "Clock");
		clock.setDefinitionURL("http://w/clock.xml");
		clock.setIconURL("http://w/clock.png");
		clock.setContentURL("http://w/clock.html");
		clock.setHelpURL("http://w/help.html");
		clock.setPreviewURL("http://w/preview.png");
		clock.setPreviewTnURL("http://w/tn.png");
		clock.setShortDescription(Locale.ENGLISH, "a clock");
		// A metadata value set through the modifiable metadata, read back below as vendor.
		clock.getModifiableMetaData().setValue("vendor", "acme");
		entries.insert(clock, null);
		ctl.commit();

		// Reads the catalog a second way, by User object instead of by request; both reads must
		// show the same single category.
		UserModelProvider users = (UserModelProvider) com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.user");
		CatalogCategoryModel read = catalogs().getCatalogCategoryModel(users.getCurrentUser(request(user)));
		assertEquals(Arrays.asList("Tools"), titles(categories(model(user))));
		List<Object> cats = categories(read);
		assertEquals(Arrays.asList("Tools"), titles(cats));
		CatalogCategoryNode cat = (CatalogCategoryNode) cats.get(0);
		assertEquals("Werkzeuge", cat.getTitle(Locale.GERMAN));
		assertEquals("Useful tools", cat.getDescription(Locale.ENGLISH));
		assertEquals("tools", cat.getShortDescription(Locale.ENGLISH));
		// Entries are read per category through the model, not through a controller.
		List<Object> es = list(read.getCatalogEntryModel(cat));
		assertEquals(Arrays.asList("Clock"), titles(es));
		CatalogEntryNode e = (CatalogEntryNode) es.get(0);
		assertEquals("http://w/clock.xml", e.getDefinitionURL());
		assertEquals("acme", e.getMetaData().getValue("vendor"));

		// with a new request only the category's title and the entry's icon change: the other values are kept
		ctl = controller(user);
		((CatalogCategoryNodeImpl) ctl.getModifiableNode(find(ctl, cat.getObjectID()))).setTitle(Locale.ENGLISH, "Tools2");
		entries = ctl.getCatalogEntryController(find(ctl, cat.getObjectID()));
		((CatalogEntryNodeImpl) entries.getModifiableNode(entries.getLocator().findByID(e.getObjectID()))).setIconURL("http://w/clock2.png");
		ctl.commit();
		cat = find(model(user), cat.getObjectID());
		assertEquals(Arrays.asList("Tools2", "tools"), Arrays.asList(cat.getTitle(Locale.ENGLISH), cat.getShortDescription(Locale.ENGLISH)));
		e = (CatalogEntryNode) list(model(user).getCatalogEntryModel(cat)).get(0);
		// Every field set in the first commit is checked again, so a save that rewrote the entry
		// with only the changed icon would fail here.
		assertEquals(Arrays.asList("http://w/clock2.png", "http://w/clock.xml", "http://w/clock.html", "http://w/help.html", "http://w/preview.png", "http://w/tn.png", "a clock", "acme"),
				Arrays.asList(e.getIconURL(), e.getDefinitionURL(), e.getContentURL(), e.getHelpURL(), e.getPreviewURL(), e.getPreviewTnURL(), e.getShortDescription(Locale.ENGLISH), e.getMetaData().getValue("vendor")));
	}

	@Test
	public void categoriesAndEntriesAreChangedMovedAndDeletedAndReadBackInOrder() throws Exception {
		String user = newUser("catalog");
		CatalogCategoryModelController ctl = controller(user);
		Object root = ctl.getRoot();
		// Five categories appended in order A, B, C, F, G; the read-back below checks that order.
		ModifiableCatalogCategoryNode a = category(ctl, root, "A");
		ModifiableCatalogCategoryNode b = category(ctl, root, "B");
		ModifiableCatalogCategoryNode c = category(ctl, root, "C");
		category(ctl, root, "F");
		category(ctl, root, "G");
		ctl.commit();
		assertEquals(Arrays.asList("A", "B", "C", "F", "G"), titles(categories(model(user))));
		ctl = controller(user);
		// Entries are added in a second controller, under stored categories found by id.
		CatalogEntryModelController entries = ctl.getCatalogEntryController(find(ctl, a.getObjectID()));
		CatalogEntryNodeImpl e1 = entry(entries, "e1");
		entry(entries, "e2");
		// C gets one entry, c1, so its deletion later can be checked to take the entry along.
		entry(ctl.getCatalogEntryController(find(ctl, c.getObjectID())), "c1");
		ctl.commit();

		// change a category and an entry, add one entry, remove another; delete C with its entry; nest D below B
		ctl = controller(user);
		// A's stored node is found by id and made modifiable to change its title.
		CatalogCategoryNodeImpl a2 = (CatalogCategoryNodeImpl) ctl.getModifiableNode(ctl.getLocator().findByID(a.getObjectID()));
		a2.setTitle(Locale.ENGLISH, "A2");
		entries = ctl.getCatalogEntryController(a2);
		// entries added in one commit are stored in the order of the proxy's (hash) map
		List<Object> es = list(entries);
		// Compared as sets because the order of e1 and e2 depends on the hash map.
		assertEquals(new HashSet<String>(Arrays.asList("e1", "e2")), new HashSet<String>(titles(es)));
		CatalogEntryNode old1 = (CatalogEntryNode) entries.getLocator().findByID(e1.getObjectID());
		((CatalogEntryNodeImpl) entries.getModifiableNode(old1)).setIconURL("http://w/e1.png");
		// es holds two entries, so 1 - indexOf(old1) picks the other: old1 at index 0 deletes
		// index 1, at index 1 deletes index 0; e2 is removed whichever order came back.
		entries.delete(es.get(1 - es.indexOf(old1)));
		entry(entries, "e3");
		// Deleting C in this commit must also drop c1 from the store.
		ctl.delete(ctl.getLocator().findByID(c.getObjectID()));
		// D is inserted below the stored B, which the back end then flattens.
		ModifiableCatalogCategoryNode d = category(ctl, ctl.getLocator().findByID(b.getObjectID()), "D");
		ctl.commit();

		CatalogCategoryModel read = model(user);
		// the back end keeps one level: a nested category is read back below the root
		assertEquals(Arrays.asList("A2", "B", "F", "G", "D"), titles(categories(read)));
		assertEquals(read.getRoot(), read.getParent(find(read, d.getObjectID())));
		assertNull(find(read, c.getObjectID()));
		// Scans the store's items directly: none may be left whose category identifier is C's.
		assertTrue(CatalogStore.ITEMS.values().stream().noneMatch(i -> i.category.getIdentifier().equals(c.getObjectID().getIdentifier())));
		es = list(read.getCatalogEntryModel(find(read, a.getObjectID())));
		// The kept e1 comes first and the new e3 is appended after it.
		assertEquals(Arrays.asList("e1", "e3"), titles(es));
		assertEquals("http://w/e1.png", ((CatalogEntryNode) es.get(0)).getIconURL());
		// Same ObjectID as when created, so the icon change updated e1 in place instead of
		// replacing it.
		assertEquals(e1.getObjectID(), ((CatalogEntryNode) es.get(0)).getObjectID());
		// A user who stored nothing sees none of these categories.
		assertTrue(titles(categories(model(newUser("stranger")))).isEmpty());
	}

	@Test
	public void theProxiesRecordAddedModifiedRemovedAndMoves() throws Exception {
		String user = newUser("catalog");
		CatalogCategoryModelController ctl = controller(user);
		Object root = ctl.getRoot();
		ModifiableCatalogCategoryNode a = category(ctl, root, "A");
		ModifiableCatalogCategoryNode b = category(ctl, root, "B");
		ModifiableCatalogCategoryNode c = category(ctl, root, "C");
		entry(ctl.getCatalogEntryController(a), "kept");
		ctl.commit();

		// The controller is cast to its proxy class to read the change lists before any commit.
		CatalogCategoryModelModificationProxy p = (CatalogCategoryModelModificationProxy) controller(user);
		root = p.getRoot();
		// ra and rb are the stored A and B as this proxy sees them, used as move targets.
		Object ra = p.getLocator().findByID(a.getObjectID()), rb = p.getLocator().findByID(b.getObjectID());
		ModifiableCatalogCategoryNode n = category(p, root, "N");
		p.delete(n); // never stored: not reported as removed
		ModifiableCatalogCategoryNode x = category(p, root, "X");
		p.insert(rb, root, ra); // move B before A
		// modifiedChildrenList gives the root's new child order as ids: B moved before A, then
		// stored C, then the new X; N does not appear because it was deleted.
		assertEquals(Arrays.asList(b.getObjectID(), a.getObjectID(), c.getObjectID(), x.getObjectID()), p.modifiedChildrenList(root));
		p.insert(ra, rb, null); // move A below B
		// A leaves the root's list once it is moved below B.
		assertEquals(Arrays.asList(b.getObjectID(), c.getObjectID(), x.getObjectID()), p.modifiedChildrenList(root));
		assertEquals(b.getObjectID(), ((CatalogCategoryNode) p.getParent(p.getLocator().findByID(a.getObjectID()))).getObjectID());
		try {
			// B is now A's parent, so putting B below A would make a cycle and is refused.
			p.insert(rb, p.getLocator().findByID(a.getObjectID()), null);
			fail("a category moved below its own child");
		} catch (CannotInsertNavigationNodeBelowMyselfException expected) {
		}
		p.delete(p.getLocator().findByID(c.getObjectID()));
		// The map is keyed by the literal names added, modified and removed.
		Map<String, List<Object>> mods = p.modifiedMap();
		// Added holds the new node itself, not its id; N, created and deleted within this proxy,
		// is absent.
		assertEquals(Arrays.asList(x), mods.get("added"));
		// Modified lists the two moved stored categories, B then A, while C appears only under
		// removed.
		assertEquals(Arrays.asList(b.getObjectID(), a.getObjectID()), ids(mods.get("modified")));
		assertEquals(Arrays.asList(c.getObjectID()), ids(mods.get("removed")));
		try {
			// N was already dropped from the proxy, so a second delete cannot find it.
			p.delete(n);
			fail("deleted twice");
		} catch (IdentifiableNodeNotFoundException expected) {
		}

		// The entry proxy for A comes from the category proxy.
		CatalogEntryModelModificationProxy ep = (CatalogEntryModelModificationProxy) p.getCatalogEntryController((CatalogCategoryNode) p.getLocator().findByID(a.getObjectID()));
		// The same proxy comes back for the same category, so entry changes made through either
		// reference form one set.
		assertSame(ep, p.getCatalogEntryController((CatalogCategoryNode) p.getLocator().findByID(a.getObjectID())));
		// kept is the entry stored before this proxy existed.
		Object kept = list(ep).get(0);
		CatalogEntryNodeImpl fresh = entry(ep, "fresh");
		ep.delete(fresh); // never stored: forgotten
		CatalogEntryNodeImpl other = entry(ep, "other");
		// Deleting a stored entry is what puts it on the removed list.
		ep.delete(kept);
		mods = ep.modifiedMap();
		assertEquals(Arrays.asList(other), mods.get("added"));
		assertTrue(mods.get("modified").isEmpty());
		assertEquals(ids(Arrays.asList(kept)), ids(mods.get("removed")));
		// Only A's entry model is recorded as modified, keyed by A's ObjectID; B's entries were
		// never touched.
		assertEquals(Arrays.asList(a.getObjectID()), new ArrayList<Object>(p.modifiedCatalogEntryModels().keySet()));
		assertTrue(p.isModifiedCatalogEntryModel(a.getObjectID().getIdentifier()));
		assertFalse(p.isModifiedCatalogEntryModel(b.getObjectID().getIdentifier()));
	}

	@Test
	public void wrongNodeKindsAndStaleChangesGiveTheCatalogExceptions() throws Exception {
		String user = newUser("catalog");
		CatalogCategoryModelController ctl = controller(user);
		ModifiableCatalogCategoryNode a = category(ctl, ctl.getRoot(), "A");
		ctl.commit();
		ctl = controller(user);
		CatalogEntryModelController entries = ctl.getCatalogEntryController((CatalogCategoryNode) ctl.getLocator().findByID(a.getObjectID()));
		// Each row pairs a controller with the node type it must refuse: categories cannot create
		// entries and entries cannot create categories.
		for (Object[] bad : new Object[][] { { ctl, CatalogEntryNode.class }, { entries, CatalogCategoryNode.class } })
			try {
				// A reference comparison picks which controller to call for the row.
				if (bad[0] == ctl)
					ctl.create((Class) bad[1], null);
				else
					entries.create((Class) bad[1], null);
				fail("created " + bad[1]);
			} catch (CannotInstantiateModifiableCatalogException expected) {
			}
		try {
			// Asking the entry controller for a modifiable copy of a category node is refused with
			// the same exception.
			entries.getModifiableNode(ctl.getLocator().findByID(a.getObjectID()));
			fail("a category made an entry");
		} catch (CannotInstantiateModifiableCatalogException expected) {
		}

		// two controllers on the stored catalog: one deletes A, the other then changes it
		CatalogCategoryModelController first = controller(user), second = controller(user);
		// The delete and the title change are both made before either controller commits.
		first.delete(first.getLocator().findByID(a.getObjectID()));
		((CatalogCategoryNodeImpl) second.getModifiableNode(second.getLocator().findByID(a.getObjectID()))).setTitle(Locale.ENGLISH, "late");
		// first commits the delete, so second's commit then refers to a category that is gone.
		first.commit();
		try {
			second.commit();
			fail("changed a deleted category");
		} catch (CannotCommitCatalogException expected) {
			// The commit exception carries the save failure as its cause.
			assertTrue(expected.getCause() instanceof CannotSaveCatalogException);
		}
		// A stays deleted and second's title change left nothing behind.
		assertTrue(categories(model(user)).isEmpty());
	}

	@Test
	public void groupIncludesAndTheDefaultCatalogAreRead() throws Exception {
		// the configured catalog, owned by another user, with one category and an entry
		CatalogStore.CatalogRec market = new CatalogStore.CatalogRec();
		// The id matches the catalog named for all_authenticated in the static property; the owner
		// is another user.
		market.setObjectID(new Oid("catalog-marketplace", null));
		market.setUser(new Oid("marketplace-owner_user_uniqueID", null));
		market.store();
		CatalogStore.CategoryRec shared = new CatalogStore.CategoryRec();
		shared.setObjectID(new Oid("shared", null));
		// A category is tied to its catalog by the catalog id.
		shared.setCatalogID(market.getObjectID());
		shared.setTitle(Locale.ENGLISH, "Shared");
		shared.store();
		CatalogStore.ItemRec feed = new CatalogStore.ItemRec();
		feed.setObjectID(new Oid("feed", null));
		// An item is tied to its category by the category's OID.
		feed.setCategoryOID(shared.getObjectID());
		feed.setTitle(Locale.ENGLISH, "Feed");
		feed.store();

		String user = newUser("catalog");
		category(controller(user), null, "x"); // nothing committed
		CatalogCategoryModel m = model(user);
		// All root children, read-only ones included; the user owns nothing stored, so only the
		// included category shows.
		List<Object> all = list(m.getChildren(m.getRoot()));
		assertEquals(Arrays.asList("Shared"), titles(all));
		CatalogCategoryNode inc = (CatalogCategoryNode) all.get(0);
		assertTrue(inc.getReadOnly());
		// The included category's id is composed of its own id, _c_ and the catalog id, as the
		// assert shows.
		assertEquals("shared_c_catalog-marketplace", inc.getObjectID().getIdentifier());
		List<Object> es = list(m.getCatalogEntryModel(inc));
		assertEquals(Arrays.asList("Feed"), titles(es));
		// Entries of an included category are read-only too.
		assertTrue(((CatalogEntryNode) es.get(0)).getReadOnly());
		// A new model still finds the included category by that composed id.
		assertEquals("Shared", find(model(user), inc.getObjectID()).getTitle(Locale.ENGLISH));
		// the anonymous user is in no group
		assertTrue(list(model(null).getChildren(model(null).getRoot())).isEmpty());

		// the default catalog is the catalog of no user; it has no includes
		CatalogHome home = (CatalogHome) Activator.getPersistenceHandlerProvider("com.ibm.mm.framework.model.catalog").getResourceHome();
		CatalogStore.CategoryRec tools = new CatalogStore.CategoryRec();
		tools.setObjectID(new Oid("default-tools", null));
		// findByUser(null) gives the default catalog record, and the category is stored under it.
		tools.setCatalogID(home.findByUser(null).getObjectID());
		tools.setTitle(Locale.ENGLISH, "Default tools");
		tools.store();
		// The default model reads that catalog without any user request.
		CatalogCategoryModel def = catalogs().getDefaultCatalogCategoryModel();
		assertEquals(Arrays.asList("Default tools"), titles(list(def.getChildren(def.getRoot()))));
	}
}
