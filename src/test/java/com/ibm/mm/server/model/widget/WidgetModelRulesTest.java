/*
 * Checks the rules the widget jobs rest on: what a controller records as added, modified and
 * deleted before commit, how events and item sets are merged along a window, instance and
 * definition chain, and which exception each wrong step raises. Each test starts from a fresh user
 * and, where windows are needed, a committed page, using the job test's helpers. Separate requests
 * give every controller its own read of the stored model. The private helpers build an uncommitted
 * definition, instance and window chain and attach events or prefs items to any node.
 */
package com.ibm.mm.server.model.widget;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.widget.ModifiableWidgetNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.itemset.ItemSet;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.exceptions.CannotInsertModelNodeException;
import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotDeleteNodeException;
import com.ibm.mm.server.model.widget.exceptions.CannotCommitWidgetModelException;

/** The rules the widget jobs rest on: what the modification proxy records, the hierarchies, the error paths. */
public class WidgetModelRulesTest extends ModelTestSupport {

	/**
	 * One provider per test instance, used for every controller and read model in that test.
	 */
	private final WidgetModelProvider provider = provider("widget");

	/** Definition, shared instance (below it) and window (below that) on the given page, not yet committed. */
	private static WidgetNode[] widget(WidgetModelController c, String url, ObjectID pageID) throws Exception {
		// The null context lets the controller generate the ID; the same string serves as URL and
		// widget ID, so passing null gives a definition without URL, which the commit test uses.
		WidgetDefinitionNodeImpl def = (WidgetDefinitionNodeImpl) c.create(WidgetDefinitionNode.class, null);
		def.setDefinitionURL(url);
		def.setWidgetID(url);
		WidgetNode inst = (WidgetNode) c.create(WidgetInstanceNode.class, null);
		// Each call mints a new control ID, so repeated calls in one test make distinct windows.
		WidgetNode win = (WidgetNode) c.create(WidgetWindowNode.class, new WidgetWindowCreationContext(WidgetModelJobTest.IDS.generateID(), pageID));
		// The chain is only inserted here; the caller decides when to commit.
		c.insert(def, null);
		c.insert(inst, def);
		c.insert(win, inst);
		return new WidgetNode[] { def, inst, win };
	}

	private static void event(WidgetNode node, String name, String payloadType) {
		// The event is built and attached in two steps; a node that is not modifiable fails the
		// cast.
		ModifiableEventNode e = ((ModifiableWidgetNode) node).createEvent(name);
		e.setPayloadType(payloadType);
		((ModifiableWidgetNode) node).addEvent(e);
	}

	/**
	 * Every item goes into the one set named prefs, which the hierarchy test merges across levels.
	 */
	private static void item(WidgetNode node, String name, String value) {
		((ModifiableWidgetNode) node).addItemSet("prefs").setItemValue(name, value);
	}

	/**
	 * Compares nodes by identifier string only, so read-only and modifiable views of one stored
	 * node count as equal; a null list throws in the loop, which makes a missing modification
	 * category fail the test.
	 */
	private static Set<String> ids(List<WidgetNode> nodes) {
		Set<String> ids = new HashSet<String>();
		for (Identifiable n : nodes)
			ids.add(n.getObjectID().getIdentifier());
		return ids;
	}

	private static Set<String> ids(Identifiable... nodes) {
		// The unchecked cast lets varargs of Identifiable reuse the list version, which only calls
		// getObjectID.
		return ids(new ArrayList<WidgetNode>((List) Arrays.asList(nodes)));
	}

	@Test
	public void modificationProxyRecordsAddedModifiedDeletedAndLinks() throws Exception {
		String user = newUser("wrules");
		HttpServletRequest req = request(user);
		ObjectID pageID = WidgetModelJobTest.newPage(req);
		WidgetModelController first = WidgetModelJobTest.controller(provider, req);
		// Committed first, so the next controller works on stored nodes it can modify, delete and
		// insert below.
		WidgetNode[] old = widget(first, "urn:old:" + user, pageID);
		first.commit();

		WidgetModelController c = WidgetModelJobTest.controller(provider, request(user));
		WidgetDefinitionNode oldDef = c.getLocator().findWidgetDefinitionByID(old[0].getObjectID());
		// Only asking for a modifiable copy, with no setter called, is enough to put the
		// definition on the modified list.
		c.getModifiableNode(oldDef);
		WidgetNode[] added = widget(c, "urn:new:" + user, pageID);
		// Inserted below a stored shared instance, so its parent ID comes from that instance, as
		// checked below.
		WidgetInstanceNodeImpl personal = (WidgetInstanceNodeImpl) c.create(WidgetInstanceNode.class, null);
		c.insert(personal, c.getLocator().findWidgetInstance(old[1].getObjectID()));
		c.delete(c.getLocator().findWidgetWindow(old[2].getObjectID()));
		// A node created and deleted before any commit lands on none of the three lists, as the
		// exact set comparisons below show.
		c.delete((WidgetNode) c.create(WidgetInstanceNode.class, null));

		// the controller's locator sees what is pending: new nodes, no deleted ones
		assertSame(added[0], c.getLocator().findWidgetDefinitionByURL("urn:new:" + user));
		// The locator returns the very pending objects, not copies.
		assertSame(added[1], c.getLocator().findWidgetInstance(added[1].getObjectID()));
		assertNull(c.getLocator().findWidgetWindow(old[2].getObjectID()));

		// The controller also implements the modification proxy, whose map keys added, modified
		// and deleted lead to node lists.
		Map<String, List<WidgetNode>> mods = ((WidgetModelModificationProxy) c).getModifications();
		assertEquals(ids(added[0], added[1], added[2], personal), ids(mods.get("added")));
		assertEquals(ids(oldDef), ids(mods.get("modified")));
		assertEquals(ids(old[2]), ids(mods.get("deleted")));
		// Only the instance was given as the window's parent, yet the window holds the IDs of both
		// the instance and the definition above it.
		WidgetWindowNodeImpl win = (WidgetWindowNodeImpl) added[2];
		assertEquals(added[0].getObjectID(), win.getDefinitionID());
		assertEquals(added[1].getObjectID(), win.getInstanceID());
		assertEquals(old[1].getObjectID().getIdentifier(), personal.getParentID().getIdentifier());

		// a stored definition deleted is no longer found by its URL, and stays deleted when asked for to change
		WidgetModelController d = WidgetModelJobTest.controller(provider, request(user));
		// A third controller, since c never committed and the old definition is still stored.
		WidgetDefinitionNode stored = d.getLocator().findWidgetDefinitionByURL("urn:old:" + user);
		d.delete(stored);
		assertNull(d.getLocator().findWidgetDefinitionByURL("urn:old:" + user));
		d.getModifiableNode(stored);
		assertNull(d.getLocator().findWidgetDefinitionByURL("urn:old:" + user));
		// The delete stays recorded after the getModifiableNode call.
		assertEquals(ids(stored), ids(((WidgetModelModificationProxy) d).getModifications().get("deleted")));
	}

	@Test
	public void hierarchiesLookUpThroughParentNodes() throws Exception {
		String user = newUser("whier");
		HttpServletRequest req = request(user);
		// The identifier string of this owner ID is what picks the personal instance later.
		ObjectID owner = ((UserModelProvider) provider("user")).getCurrentUser(req).getObjectID();
		WidgetModelController c = WidgetModelJobTest.controller(provider, req);
		WidgetNode[] w = widget(c, "urn:hier:" + user, WidgetModelJobTest.newPage(req));
		WidgetInstanceNodeImpl personal = (WidgetInstanceNodeImpl) c.create(WidgetInstanceNode.class, null);
		// Setting the owner makes this instance that user's personalization of the shared instance
		// it is inserted below.
		personal.setOwnerID(owner);
		c.insert(personal, w[1]);
		// select is defined on three levels with a different payload each, close only on the
		// window, so the lookups show which level wins.
		event(w[0], "select", "definition");
		event(w[1], "select", "shared");
		event(personal, "select", "personal");
		event(w[2], "close", "window");
		// color is set on the definition, shared and personal instance, size on the definition and
		// the window.
		item(w[0], "color", "red");
		item(w[0], "size", "big");
		item(w[1], "color", "green");
		item(personal, "color", "blue");
		item(w[2], "size", "small");
		c.commit();

		WidgetModel m = provider.getWidgetModel(request(user));
		WidgetWindowNode window = m.getLocator().findWidgetWindow(w[2].getObjectID());
		WidgetInstanceNode shared = m.getWidgetInstance(window);
		// Personal instances are found by owner identifier; any other identifier gives null.
		WidgetInstanceNode pers = m.getPersonalizedInstance(shared, owner.getIdentifier());
		assertEquals(personal.getObjectID().getIdentifier(), pers.getObjectID().getIdentifier());
		assertEquals(shared.getObjectID().getIdentifier(), m.getSharedInstance(pers).getObjectID().getIdentifier());
		assertNull(m.getPersonalizedInstance(shared, "somebody-else"));

		// events: from the window up through the shared and the owner's instance to the definition, the lowest wins
		EventProvider events = m.getEventHierarchy(window, owner.getIdentifier());
		assertEquals("personal", events.getEvent("select").getPayloadType());
		assertEquals("window", events.getEvent("close").getPayloadType());
		// getEvents lists all four event nodes along the chain, so several select nodes are
		// counted, while getEvent returns one per name.
		assertEquals(4, events.getEvents().size());
		// From the shared instance with a stranger's identifier, the personal instance and the
		// window are left out, so select falls back to the shared payload and close is missing.
		assertEquals("shared", m.getEventHierarchy(shared, "somebody-else").getEvent("select").getPayloadType());
		assertNull(m.getEventHierarchy(shared, "somebody-else").getEvent("close"));

		// item sets: later providers overwrite earlier ones item by item
		ItemSet fromWindow = m.getItemSetHierarchy(window, owner.getIdentifier()).getItemSet("prefs");
		// From the window with the owner: blue from the personal instance beats green and red, and
		// small from the window beats big.
		assertEquals("blue", fromWindow.getItemValue("color"));
		assertEquals("small", fromWindow.getItemValue("size"));
		ItemSet fromPersonal = m.getItemSetHierarchy(pers, owner.getIdentifier()).getItemSet("prefs");
		assertEquals("blue", fromPersonal.getItemValue("color"));
		// Starting at the personal instance leaves the window out, so size falls back to the
		// definition's big.
		assertEquals("big", fromPersonal.getItemValue("size"));
		// With a null user the merge still yields the single set name prefs.
		assertEquals(Arrays.asList("prefs"), Arrays.asList(m.getItemSetHierarchy(pers, null).getItemSetNames()));
	}

	@Test
	public void errorPathsGiveTheModelExceptions() throws Exception {
		String user = newUser("werr");
		HttpServletRequest req = request(user);
		ObjectID pageID = WidgetModelJobTest.newPage(req);
		WidgetModelController c = WidgetModelJobTest.controller(provider, req);
		WidgetNode[] w = widget(c, "urn:err:" + user, pageID);
		// Created but never inserted, so it has no parent and no window; used below on the read
		// model.
		WidgetNode loose = (WidgetNode) c.create(WidgetInstanceNode.class, null);
		c.commit();

		// insert: a definition has no parent, an instance needs one, a window only below an instance; unknown kinds
		WidgetModelController c2 = WidgetModelJobTest.controller(provider, request(user));
		// Each pair is node and parent: a definition under an instance, an instance with no
		// parent, a window under a definition; each insert must be refused.
		for (WidgetNode[] bad : new WidgetNode[][] { { w[0], w[1] }, { w[1], null }, { w[2], w[0] } }) {
			try {
				c2.insert(bad[0], bad[1]);
				fail();
			} catch (CannotInsertModelNodeException expected) {
			}
		}
		try {
			// A kind the widget controller does not handle, here a wire node, cannot be created.
			c2.create(WireNode.class, null);
			fail();
		} catch (CannotInstantiateModifiableModelResourceException expected) {
		}
		// a window on a page that does not exist may not be deleted
		WidgetNode[] orphan = widget(c2, "urn:orphan:" + user, WidgetModelJobTest.IDS.generateID());
		try {
			// The window's page ID was freshly generated, so no such page exists and the delete is
			// refused for lack of permission.
			c2.delete(orphan[2]);
			fail();
		} catch (NoPermissionCannotDeleteNodeException expected) {
		}

		// the read model: an instance without a window has no definition
		WidgetModel m = provider.getWidgetModel(request(user));
		// An unknown ID gives null, not an exception.
		assertNull(m.getLocator().findWidgetDefinitionByID(WidgetModelJobTest.IDS.generateID()));
		try {
			// No definition is found for this instance, and the model throws instead of returning
			// null.
			m.getWidgetDefinition((WidgetInstanceNode) loose);
			fail();
		} catch (ObjectNotFoundException expected) {
		}

		// commit: a definition without URL, a window whose instance has no definition
		WidgetModelController noUrl = WidgetModelJobTest.controller(provider, request(user));
		// A null URL leaves the definition without one; the commit fails with an
		// IllegalArgumentException as the inner cause.
		widget(noUrl, null, pageID);
		assertCommitFails(noUrl, IllegalArgumentException.class);
		WidgetModelController noDef = WidgetModelJobTest.controller(provider, request(user));
		WidgetNode personal = (WidgetNode) noDef.create(WidgetInstanceNode.class, null);
		noDef.insert(personal, noDef.getLocator().findWidgetInstance(w[1].getObjectID()));
		// The window's parent is a personal instance whose own parent is a shared instance, not a
		// definition; the commit fails with an IllegalStateException.
		noDef.insert((WidgetNode) noDef.create(WidgetWindowNode.class, new WidgetWindowCreationContext(WidgetModelJobTest.IDS.generateID(), pageID)), personal);
		assertCommitFails(noDef, IllegalStateException.class);

		// commit: a definition changed in one request after another request deleted it
		WidgetModelController stale = WidgetModelJobTest.controller(provider, request(user));
		WidgetDefinitionNode def = stale.getLocator().findWidgetDefinitionByID(w[0].getObjectID());
		// Separate requests: the first controller has located the definition, the second deletes
		// it and commits before the first asks to change it.
		WidgetModelController deleter = WidgetModelJobTest.controller(provider, request(user));
		deleter.delete(deleter.getLocator().findWidgetDefinitionByID(w[0].getObjectID()));
		deleter.commit();
		assertNull(provider.getWidgetModel(request(user)).getLocator().findWidgetDefinitionByID(w[0].getObjectID()));
		// getModifiableNode still accepts the stale node; only the commit finds the definition
		// gone.
		stale.getModifiableNode(def);
		assertCommitFails(stale, IdentifiableNodeNotFoundException.class);
	}

	/**
	 * The commit exception must be the widget-specific subtype, and the expected cause sits two
	 * levels down, since the commit exception wraps one that wraps the real error; the cause's
	 * text becomes the failure message.
	 */
	private static void assertCommitFails(WidgetModelController c, Class<? extends Throwable> cause) {
		try {
			c.commit();
			fail();
		} catch (CannotCommitException e) {
			assertTrue(e instanceof CannotCommitWidgetModelException);
			assertTrue(String.valueOf(e.getCause().getCause()), cause.isInstance(e.getCause().getCause()));
		}
	}
}
