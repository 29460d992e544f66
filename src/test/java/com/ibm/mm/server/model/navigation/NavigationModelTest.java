/*
 * Drives the navigation model and the fragment, layout and view-markup models hanging off its
 * pages through the navigation provider, committing through controllers and reading back with new
 * models per request. Each test works under its own user from newUser; a controller is built over
 * that user's navigation model, changed, committed and then replaced, and reads go through
 * getNavigationModel, the lazy model or the User-based overload. Later tests cast controllers to
 * their modification proxies to check what they report as added, modified and removed. The error
 * test writes page records straight through the page home to set up a shared root holding a page
 * that another user owns.
 */
package com.ibm.mm.server.model.navigation;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.LayoutViewMarkupNode;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.LinkedSpaceCreateContext;
import com.ibm.mashups.navigation.LinkedSpaceCreateOwnerContext;
import com.ibm.mashups.navigation.LinkedSpaceStableIDCreateContext;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.ModifiableNavigationSpaceLabel;
import com.ibm.mashups.navigation.ModifiableNavigationSpacePage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.navigation.NavigationSpaceLabel;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.navigation.SharedNavigationPage;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.persistence.navigation.PageInstance;
import com.ibm.mm.framework.persistence.navigation.PageInstanceHome;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.exceptions.CannotCommitModelException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.fragment.FragmentModelModificationProxy;
import com.ibm.mm.server.model.layout.LayoutModelModificationProxy;
import com.ibm.mm.server.model.navigation.exceptions.CannotDeleteSharedNavigationNodeException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertNavigationNodeAsRootException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertNavigationNodeBelowMyselfException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertNavigationNodeBelowSharedRootException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertSharedNavigationNodeException;

/** The navigation, fragment and layout jobs through the host's lookups, then the rules they rest on. */
public class NavigationModelTest extends ModelTestSupport {

	/**
	 * The provider is looked up once per test instance by the key navigation; every helper uses
	 * it.
	 */
	private final NavigationModelProviderImpl nav = provider("navigation");

	/**
	 * The controller and the model it edits are built from two requests for the same user.
	 */
	private NavigationModelController controller(String user) throws Exception {
		return nav.createNavigationModelController(request(user), null, nav.getNavigationModel(request(user)));
	}

	/**
	 * Creates a page, sets its English title and inserts it under parent before the given sibling,
	 * or at the end when before is null.
	 */
	private static ModifiableNavigationPage page(NavigationModelController c, Object parent, Object before, String title) throws Exception {
		ModifiableNavigationPage p = (ModifiableNavigationPage) c.create(NavigationPage.class, null);
		p.setTitle(Locale.ENGLISH, title);
		c.insert(p, parent, before);
		return p;
	}

	/**
	 * English titles of the parent's direct children in model order.
	 */
	private static List<String> titles(NavigationModel model, Object parent) throws Exception {
		List<String> l = new ArrayList<String>();
		for (Object o : model.getChildren(parent))
			l.add(((NavigationNode) o).getTitle(Locale.ENGLISH));
		return l;
	}

	/** The user's page tree: the first titles come back as written, whichever read the host uses. */
	private List<String> rootTitles(String user) throws Exception {
		// A new model on each call, so titles reflect the last commit.
		NavigationModel m = nav.getNavigationModel(request(user));
		return titles(m, m.getRoot());
	}

	private static Object find(NavigationModel m, ObjectID id) {
		// Yields null for ids not in the model, as controllerErrorPaths asserts.
		return m.getLocator().findByID(id);
	}

	private static ObjectID newId() {
		// Generates a fresh id from the identification service for spaces, owners, skins and ids
		// known to be absent.
		return com.ibm.mm.framework.persistence.Activator.getIdentificationService().generateID();
	}

	@Test
	public void pageTreeIsReadAndChangedThroughTheHost() throws Exception {
		String user = newUser("nav");
		NavigationModelController c = controller(user);
		ModifiableNavigationPage a = page(c, c.getRoot(), null, "A");
		a.setTitle(Locale.GERMAN, "A de");
		ModifiableNavigationPage b = page(c, c.getRoot(), null, "B");
		// X is inserted before B, so the root order becomes A, X, B.
		ModifiableNavigationPage x = page(c, c.getRoot(), b, "X");
		// A1 under A is read back below through the lazy model.
		ModifiableNavigationPage a1 = page(c, a, null, "A1");
		c.commit();
		assertEquals(Arrays.asList("A", "X", "B"), rootTitles(user));

		// The lazy model still finds A by id, with its German title and its child.
		NavigationModel lazy = nav.getLazyNavigationModel(request(user), null);
		NavigationNode la = (NavigationNode) find(lazy, a.getObjectID());
		assertEquals("A de", la.getTitle(Locale.GERMAN));
		assertEquals(Arrays.asList("A1"), titles(lazy, la));
		User u = ((UserModelProvider) Activator.getModelProvider("com.ibm.mashups.model.user")).getCurrentUser(request(user));
		NavigationModel byUser = nav.getNavigationModel(u);
		assertEquals(Arrays.asList("A", "X", "B"), titles(byUser, byUser.getRoot()));
		List<String> all = nav.readAllPageOIDs();
		assertTrue(all.containsAll(Arrays.asList(a.getObjectID().getIdentifier(), x.getObjectID().getIdentifier())));
		// The paged read with (1, 2) must equal subList(1, 3) of the full read: an offset of 1 and
		// a count of 2 give the second and third ids.
		assertEquals(all.subList(1, 3), nav.readAllPageOIDs(1, 2));

		NavigationModelController c2 = controller(user);
		// B is moved in front of A and X is deleted, leaving B, A.
		c2.insert(find(c2, b.getObjectID()), c2.getRoot(), find(c2, a.getObjectID()));
		c2.delete(find(c2, x.getObjectID()));
		c2.commit();
		assertEquals(Arrays.asList("B", "A"), rootTitles(user));
		// A deleted page also leaves the list of all page ids.
		assertFalse(nav.readAllPageOIDs().contains(x.getObjectID().getIdentifier()));

		// a deleted page takes its child pages along
		NavigationModelController c3 = controller(user);
		c3.delete(find(c3, a.getObjectID()));
		c3.commit();
		assertNull(find(nav.getNavigationModel(request(user)), a1.getObjectID()));
	}

	@Test
	public void spacePagesAndLabelsKeepTheirCreationContexts() throws Exception {
		String user = newUser("space");
		final ObjectID space = newId(), owner = newId(), stable = newId();
		NavigationModelController c = controller(user);
		// An owner context gives the space page its space and owner, both checked after commit.
		ModifiableNavigationSpacePage sp = (ModifiableNavigationSpacePage) c.create(NavigationSpacePage.class, new LinkedSpaceCreateOwnerContext() {
			public ObjectID getLinkedSpace() { return space; }
			public ObjectID getOwnerID() { return owner; }
		});
		c.insert(sp, c.getRoot(), null);
		page(c, sp, null, "S1");
		// A stable-id context makes the new page take that id as its ObjectID, asserted right away
		// before any insert.
		NavigationSpacePage stablePage = (NavigationSpacePage) c.create(NavigationSpacePage.class, new LinkedSpaceStableIDCreateContext() {
			public ObjectID getLinkedSpace() { return space; }
			public ObjectID getStableNavID() { return stable; }
		});
		assertEquals(stable, stablePage.getObjectID());
		assertEquals(space, stablePage.getSpaceID());
		// A label only needs the linked space, supplied here by a lambda.
		ModifiableNavigationSpaceLabel label = (ModifiableNavigationSpaceLabel) c.create(NavigationSpaceLabel.class, (LinkedSpaceCreateContext) () -> space);
		label.setTitle(Locale.ENGLISH, "L");
		// The label is inserted with a null parent and found by id after commit.
		c.insert(label, null, null);
		c.commit();
		NavigationModel back = nav.getNavigationModel(request(user));
		NavigationSpacePage rs = (NavigationSpacePage) find(back, sp.getObjectID());
		assertEquals(space, rs.getSpaceID());
		assertEquals(owner, rs.getOwnerID());
		assertEquals(Arrays.asList("S1"), titles(back, rs));
		NavigationSpaceLabel rl = (NavigationSpaceLabel) find(back, label.getObjectID());
		assertEquals("L", rl.getTitle(Locale.ENGLISH));
		assertEquals(space, rl.getSpaceID());
		try {
			// A space page without a context cannot be created.
			c.create(NavigationSpacePage.class, null);
			fail();
		} catch (com.ibm.mm.server.model.navigation.exceptions.CannotInstantiateModifiableNavigationException e) {
		}
	}

	@Test
	public void fragmentMarkupAndMetadataAreCommittedAndReadBack() throws Exception {
		String user = newUser("frag");
		NavigationModelController c = controller(user);
		// The page is committed first so the fragment attaches to a stored node.
		ObjectID pid = page(c, c.getRoot(), null, "P").getObjectID();
		c.commit();
		NavigationNode node = (NavigationNode) find(nav.getNavigationModel(request(user)), pid);
		FragmentModelController fc = nav.createFragmentModelController(request(user), null, nav.getFragmentModel(request(user), null, node));
		ModifiableFragmentNode f = (ModifiableFragmentNode) fc.create(FragmentNode.class, null);
		f.getModifiableMetaData().setValue("height", "300px");
		// Bytes written to the node's output stream become its markup, read back below.
		f.getOutputStream().write("<div>x</div>".getBytes("UTF-8"));
		fc.insert(f, null, null);
		((FragmentModelModificationProxy) fc).commit();
		FragmentModel back = nav.getFragmentModel(request(user), null, node);
		FragmentNode r = (FragmentNode) back.getRoot();
		assertEquals("300px", r.getMetaData().getValue("height"));
		// readLine returns the whole markup because it contains no line break.
		assertEquals("<div>x</div>", new BufferedReader(r.getReader()).readLine());
		// After the fragment commit the page reports that a fragment exists.
		assertTrue(((NavigationNode) find(nav.getNavigationModel(request(user)), pid)).fragmentExists());
	}

	@Test
	public void layoutAndViewMarkupAreSavedWithTheNavigationCommit() throws Exception {
		String user = newUser("layout");
		NavigationModelController c = controller(user);
		ObjectID pid = page(c, c.getRoot(), null, "P").getObjectID();
		LayoutModelController lc = c.getLayoutModelController(pid);
		// Asking for the layout controller already marks this page's layout model as modified,
		// while its fragment model stays unmarked.
		assertTrue(((NavigationModelModificationProxy) c).isModifiedLayoutModel(pid.getIdentifier()));
		assertFalse(((NavigationModelModificationProxy) c).isModifiedFragmentModel(pid.getIdentifier()));
		Object top = lc.create(LayoutContainer.class, null);
		// The top container is inserted with a null parent and becomes the layout root.
		lc.insert(top, null, null);
		ModifiableLayoutContainer box = (ModifiableLayoutContainer) lc.create(LayoutContainer.class, null);
		box.setTemplateName("UnlayeredContainer-H");
		lc.insert(box, top, null);
		ModifiableLayoutControl c1 = (ModifiableLayoutControl) lc.create(LayoutControl.class, null);
		c1.getModifiableMetaData().setValue("css-style", "w");
		ObjectID skin = newId();
		c1.setSkin(skin);
		lc.insert(c1, box, null);
		LayoutControl c2 = (LayoutControl) lc.create(LayoutControl.class, null), c3 = (LayoutControl) lc.create(LayoutControl.class, null);
		// c2 goes before c1 and c3 is appended, so the box holds c2, c1, c3.
		lc.insert(c2, box, c1);
		lc.insert(c3, box, null);
		LayoutViewMarkupModelController vc = c.getLayoutViewMarkupModelController(pid);
		Object markup = vc.create(LayoutViewMarkupNode.class, null);
		Writer w = ((com.ibm.mm.server.model.layout.LayoutViewMarkupNodeImpl) markup).getWriter();
		w.write("<b/>");
		vc.insert(markup, null);
		// This single navigation commit saves the page, its layout and its view markup.
		c.commit();

		NavigationModel back = nav.getNavigationModel(request(user));
		LayoutModel lm = back.getLayoutModel(pid);
		// The first child of the layout root is the box.
		LayoutContainer rbox = (LayoutContainer) lm.getChildren(lm.getRoot()).iterator().next();
		assertEquals("UnlayeredContainer-H", rbox.getTemplateName());
		assertEquals(Arrays.asList(c2.getObjectID(), c1.getObjectID(), c3.getObjectID()), ids(lm, rbox));
		assertEquals("w", ((LayoutNode) lm.getLocator().findByID(c1.getObjectID())).getMetaData().getValue("css-style"));
		LayoutViewMarkupNode vn = (LayoutViewMarkupNode) back.getLayoutViewMarkupModel(pid).iterator().next();
		assertEquals("<b/>", new BufferedReader(vn.getReader()).readLine());

		// moved and removed controls
		NavigationModelController c2nd = controller(user);
		LayoutModelController lc2 = c2nd.getLayoutModelController(pid);
		Object box2 = lc2.getLocator().findByID(box.getObjectID());
		// The skin set before the first commit is kept.
		assertEquals(skin, ((LayoutControl) lc2.getModifiableNode(lc2.getLocator().findByID(c1.getObjectID()))).getSkin());
		// c3 moves before c2 and c1 is deleted, leaving c3, c2.
		lc2.insert(lc2.getLocator().findByID(c3.getObjectID()), box2, lc2.getLocator().findByID(c2.getObjectID()));
		lc2.delete(lc2.getLocator().findByID(c1.getObjectID()));
		c2nd.commit();
		LayoutModel lm2 = nav.getNavigationModel(request(user)).getLayoutModel(pid);
		assertEquals(Arrays.asList(c3.getObjectID(), c2.getObjectID()), ids(lm2, lm2.getLocator().findByID(box.getObjectID())));

		// a control deleted and put back in the same controller
		LayoutModelController lc3 = controller(user).getLayoutModelController(pid);
		Object back2 = lc3.getLocator().findByID(c2.getObjectID()), box3 = lc3.getLocator().findByID(box.getObjectID());
		lc3.delete(back2);
		lc3.insert(back2, box3, null);
		// Deleting c2 and inserting it again at the end in one controller leaves the same order,
		// c3 then c2.
		assertEquals(Arrays.asList(c3.getObjectID(), c2.getObjectID()), ids(lc3, box3));
	}

	private static List<ObjectID> ids(LayoutModel lm, Object parent) throws Exception {
		List<ObjectID> l = new ArrayList<ObjectID>();
		for (Object o : lm.getChildren(parent))
			l.add(((LayoutNode) o).getObjectID());
		return l;
	}

	/** Ordinals: a page put first, between two, last, and moved keeps its place among stored siblings. */
	@Test
	public void siblingOrderSurvivesInsertAndMoveAcrossCommits() throws Exception {
		String user = newUser("order");
		NavigationModelController c = controller(user);
		ModifiableNavigationPage a = page(c, c.getRoot(), null, "A");
		ModifiableNavigationPage b = page(c, c.getRoot(), null, "B");
		c.commit();
		c = controller(user);
		// first goes before A, between before B and last at the end, so new pages must fit among
		// stored siblings.
		page(c, c.getRoot(), find(c, a.getObjectID()), "first");
		page(c, c.getRoot(), find(c, b.getObjectID()), "between");
		page(c, c.getRoot(), null, "last");
		c.commit();
		assertEquals(Arrays.asList("first", "A", "between", "B", "last"), rootTitles(user));
		c = controller(user);
		// B moves before the current first child.
		c.insert(find(c, b.getObjectID()), c.getRoot(), c.getChildren(c.getRoot()).get(0));
		c.commit();
		assertEquals(Arrays.asList("B", "first", "A", "between", "last"), rootTitles(user));
		c = controller(user);
		// A moves to the end.
		c.insert(find(c, a.getObjectID()), c.getRoot(), null);
		c.commit();
		assertEquals(Arrays.asList("B", "first", "between", "last", "A"), rootTitles(user));
		// moved under another parent: it leaves the old one
		c = controller(user);
		// B moves under A and must leave the root.
		c.insert(find(c, b.getObjectID()), find(c, a.getObjectID()), null);
		c.commit();
		NavigationModel m = nav.getNavigationModel(request(user));
		assertEquals(Arrays.asList("first", "between", "last", "A"), titles(m, m.getRoot()));
		assertEquals(Arrays.asList("B"), titles(m, find(m, a.getObjectID())));
	}

	/** What the navigation and layout proxies hand the persistence handler as added, modified and removed. */
	@Test
	public void modificationProxiesRecordAddedModifiedAndRemoved() throws Exception {
		String user = newUser("mods");
		NavigationModelController c = controller(user);
		ModifiableNavigationPage a = page(c, c.getRoot(), null, "A");
		ModifiableNavigationPage b = page(c, c.getRoot(), null, "B");
		ModifiableNavigationPage d = page(c, c.getRoot(), null, "D");
		LayoutModelController lc = c.getLayoutModelController(d.getObjectID());
		Object top = lc.create(LayoutContainer.class, null);
		lc.insert(top, null, null);
		LayoutControl k1 = (LayoutControl) lc.create(LayoutControl.class, null), k2 = (LayoutControl) lc.create(LayoutControl.class, null);
		lc.insert(k1, top, null);
		lc.insert(k2, top, null);
		c.commit();

		// The controller is cast to its proxy class to read its change lists.
		NavigationModelModificationProxy p = (NavigationModelModificationProxy) controller(user);
		ModifiableNavigationPage n = page(p, p.getRoot(), null, "N");
		ModifiableNavigationPage gone = page(p, p.getRoot(), null, "gone");
		// gone was never stored, so deleting it leaves no trace in the lists.
		p.delete(gone);
		// B is moved under A, and A is then deleted with B below it.
		p.insert(find(p, b.getObjectID()), find(p, a.getObjectID()), null);
		ModifiableNavigationPage retitled = (ModifiableNavigationPage) p.getModifiableNode(find(p, d.getObjectID()));
		retitled.setTitle(Locale.ENGLISH, "D2");
		p.delete(find(p, a.getObjectID()));
		// Added has only N, modified holds B (moved) and D (retitled) in that order, and removed
		// only A.
		Map<String, List<Object>> mods = p.modifiedMap();
		assertEquals(Arrays.asList(n.getObjectID()), oids(mods.get("added")));
		assertEquals(Arrays.asList(b.getObjectID(), d.getObjectID()), oids(mods.get("modified")));
		assertEquals(Arrays.asList(a.getObjectID()), oids(mods.get("removed")));
		// B went with its deleted parent even though it was moved there in this proxy.
		assertNull("below a deleted page", find(p, b.getObjectID()));
		p.commit();
		// After the commit only D2 and N remain at the root.
		assertEquals(Arrays.asList("D2", "N"), rootTitles(user));
		// A layout proxy for D from a new controller, after the navigation commit.
		LayoutModelModificationProxy lp = (LayoutModelModificationProxy) controller(user).getLayoutModelController(d.getObjectID());
		Object k3 = lp.create(LayoutControl.class, null);
		lp.insert(k3, lp.getRoot(), null);
		// k2 moves before k1, putting it on the modified list, while k1 is deleted and k3 added.
		lp.insert(lp.getLocator().findByID(k2.getObjectID()), lp.getRoot(), lp.getLocator().findByID(k1.getObjectID()));
		lp.delete(lp.getLocator().findByID(k1.getObjectID()));
		Map<String, List<Object>> lmods = lp.modifiedMap();
		assertEquals(Arrays.asList(((LayoutNode) k3).getObjectID()), oids(lmods.get("added")));
		assertEquals(Arrays.asList(k2.getObjectID()), oids(lmods.get("modified")));
		assertEquals(Arrays.asList(k1.getObjectID()), oids(lmods.get("removed")));
	}

	private static List<ObjectID> oids(List<Object> nodes) {
		List<ObjectID> l = new ArrayList<ObjectID>();
		for (Object o : nodes)
			l.add(((com.ibm.mashups.Identifiable) o).getObjectID());
		return l;
	}

	/** The errors the controller checks: below itself, as a second root, shared nodes, commit twice, unknown ids. */
	@Test
	public void controllerErrorPaths() throws Exception {
		// A second user owns the page set up under the shared root below.
		String user = newUser("err"), other = newUser("err");
		NavigationModelController c = controller(user);
		ModifiableNavigationPage a = page(c, c.getRoot(), null, "A");
		ModifiableNavigationPage a1 = page(c, a, null, "A1");
		ModifiableNavigationPage a11 = page(c, a1, null, "A11");
		c.commit();
		try {
			// Committing the same controller again is refused.
			c.commit();
			fail();
		} catch (CannotCommitModelException e) {
		}
		c = controller(user);
		try {
			// A cannot go below its own grandchild.
			c.insert(find(c, a.getObjectID()), find(c, a11.getObjectID()), null);
			fail();
		} catch (CannotInsertNavigationNodeBelowMyselfException e) {
		}
		try {
			// A null parent means a new root, and the tree already has one.
			page(c, null, null, "second root");
			fail();
		} catch (CannotInsertNavigationNodeAsRootException e) {
		}
		ModifiableNavigationPage loose = (ModifiableNavigationPage) c.create(NavigationPage.class, null);
		try {
			// loose is not in the tree, so using it as a parent, or deleting it below, gives the
			// not-found exception.
			c.insert(loose, loose, null);
			fail();
		} catch (IdentifiableNodeNotFoundException e) {
		}
		try {
			c.delete(loose);
			fail();
		} catch (IdentifiableNodeNotFoundException e) {
		}
		assertNull(find(c, newId()));

		// a shared root (the host's) below the user's root, holding a page another user owns
		User u = ((UserModelProvider) Activator.getModelProvider("com.ibm.mashups.model.user")).getCurrentUser(request(user));
		User o = ((UserModelProvider) Activator.getModelProvider("com.ibm.mashups.model.user")).getCurrentUser(request(other));
		PageInstanceHome home = (PageInstanceHome) com.ibm.mm.framework.persistence.Activator
				.getPersistenceHandlerProvider("com.ibm.mm.framework.model.navigation").getResourceHome();
		// A page record stored directly below the user's root acts as the shared root; foreign,
		// owned by the other user, is stored below it.
		PageInstance shared = home.create(u, null, 2);
		shared.setObjectID(newId());
		shared.setParentObjectID(((NavigationNode) c.getRoot()).getObjectID());
		shared.store();
		PageInstance foreign = home.create(o, null, 1);
		foreign.setObjectID(newId());
		foreign.setParentObjectID(shared.getObjectID());
		foreign.store();
		c = controller(user);
		Object snr = find(c, shared.getObjectID());
		try {
			// The shared root cannot be moved, deleted, or receive new pages.
			c.insert(snr, find(c, a.getObjectID()), null);
			fail();
		} catch (CannotInsertSharedNavigationNodeException e) {
		}
		try {
			c.delete(snr);
			fail();
		} catch (CannotDeleteSharedNavigationNodeException e) {
		}
		try {
			page(c, snr, null, "below shared");
			fail();
		} catch (CannotInsertNavigationNodeBelowSharedRootException e) {
		}
		Object sp = find(c, foreign.getObjectID());
		// The other user's page appears as a SharedNavigationPage.
		assertTrue(sp instanceof SharedNavigationPage);
		// The shared page can be moved under A, but deleting it returns it to the shared root and
		// it is not listed as removed.
		c.insert(sp, find(c, a.getObjectID()), null);
		c.delete(sp);
		Map<String, List<Object>> mods = ((NavigationModelModificationProxy) c).modifiedMap();
		assertEquals("a deleted shared page goes back to the shared root", shared.getObjectID(), ((NavigationNode) c.getParent(sp)).getObjectID());
		assertTrue(mods.get("removed").isEmpty());
	}
}
