/*
 * Checks that the commit manager saves a navigation controller's and a widget controller's pending
 * changes in one commit, and that failures surface as the model exceptions. The first test builds
 * a page with a layout container and control, a widget definition, an instance, a window bound to
 * the control, and a wire from the window's event back to itself. It commits once and reads
 * everything back from a new request. The second test commits without a widget controller, then
 * with a definition given no URL or widget ID, and checks the exception types and the cause chain.
 */
package com.ibm.mm.server.model.commit;

import static org.junit.Assert.*;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.model.provider.CommitManagerProvider;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.rest.next.IdentifiableImpl;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.exceptions.CannotCommitModelException;
import com.ibm.mm.server.model.navigation.exceptions.CannotCommitNavigationModelException;
import com.ibm.mm.server.model.widget.exceptions.CannotSaveWidgetModelException;
import com.ibm.mm.server.model.widget.WidgetDefinitionNodeImpl;

/** The commit manager job: one commit saves a new page, its widget window and a wire, read back in a new request. */
public class CommitManagerJobTest extends ModelTestSupport {

	@Test
	public void commitsNavigationAndWidgetChangesTogether() throws Exception {
		String user = newUser("commit");
		HttpServletRequest req = request(user);
		NavigationModelProvider nav = provider("navigation");
		// The provider is cast to its controller-provider interface to build a controller over the
		// request's model.
		NavigationModelController nc = ((NavigationModelControllerProvider) nav).createNavigationModelController(req, null, nav.getNavigationModel(req));
		NavigationPage page = (NavigationPage) nc.create(NavigationPage.class, null);
		nc.insert(page, nc.getRoot(), null);
		ObjectID pageID = page.getObjectID();
		// The layout controller comes from the navigation controller for the new page's ID, so
		// layout changes are committed with the navigation ones.
		LayoutModelController lc = nc.getLayoutModelController(pageID);
		LayoutContainer container = (LayoutContainer) lc.create(LayoutContainer.class, null);
		// The container goes in at the top level with a null parent, and the control goes inside
		// it. The widget window is later bound to this control's ID.
		lc.insert(container, null, null);
		LayoutControl control = (LayoutControl) lc.create(LayoutControl.class, null);
		lc.insert(control, container, null);

		WidgetModelProvider wp = provider("widget");
		WidgetModelController wc = ((WidgetModelControllerProvider) wp).createWidgetModelController(wp.getWidgetModel(req), req);
		WidgetDefinitionNodeImpl def = (WidgetDefinitionNodeImpl) wc.create(WidgetDefinitionNode.class, null);
		// The URL and widget ID include the user name, so they differ for each user the test
		// creates.
		def.setDefinitionURL("http://example.org/" + user + "/feed.xml");
		def.setWidgetID("feed-" + user);
		// This event is the one the wire below names as its source event.
		def.addEvent(def.createEvent("itemSelected"));
		WidgetInstanceNode inst = (WidgetInstanceNode) wc.create(WidgetInstanceNode.class, null);
		// The creation context ties the window to the layout control and the page.
		WidgetWindowNode win = (WidgetWindowNode) wc.create(WidgetWindowNode.class, new WidgetWindowCreationContext(control.getObjectID(), pageID));
		// Inserted parent first: the definition, then the instance under it, then the window under
		// the instance.
		wc.insert(def, null);
		wc.insert(inst, def);
		wc.insert(win, inst);

		// Wires are managed by a controller built from the page's layout controller and its wire
		// model.
		WireModelController wires = lc.createWireModelController(lc.getWireModel());
		ModifiableWireNode wire = (ModifiableWireNode) wires.create(WireNode.class, null);
		wire.setSourceWidget(win);
		wire.setSourcePage(page);
		wire.setSourceEventName("itemSelected");
		// The source event is given both by name and as an identifiable that wraps the event's
		// object ID.
		wire.setSourceEvent(new IdentifiableImpl(def.getEvent("itemSelected").getObjectID()));
		wire.setTargetWidget(win);
		wire.setTargetPage(page);
		wire.setTargetEventName("itemSelected");
		wires.insert(wire, null);

		((CommitManagerProvider) provider("commitManager")).createCommitManager(nc, wc).commit();

		// A new request makes every read below come from what was committed.
		HttpServletRequest read = request(user);
		NavigationModel nm = nav.getNavigationModel(read);
		assertNotNull(nm.getLocator().findByID(pageID));
		LayoutControl c = (LayoutControl) nm.getLayoutModel(pageID).getLocator().findByID(control.getObjectID());
		WidgetModel wm = wp.getWidgetModel(read);
		// The window is found from the control that was read back, so the control-to-window link
		// was saved.
		WidgetWindowNode w = wm.getWidgetWindow(c);
		// The window resolves to the committed definition, compared by identifier string.
		assertEquals(def.getObjectID().getIdentifier(), wm.getWidgetDefinition(w).getObjectID().getIdentifier());
		Iterator<?> it = nm.getLayoutModel(pageID).getWireModel().iterator();
		WireNode saved = (WireNode) it.next();
		// The wire's source widget reads back under the control's identifier.
		assertEquals(control.getObjectID().getIdentifier(), saved.getSourceWidget().getObjectID().getIdentifier());
		assertEquals("itemSelected", saved.getTargetEventName());
		// Exactly one wire was stored.
		assertFalse(it.hasNext());
	}

	@Test
	public void commitFailsWithTheModelExceptions() throws Exception {
		String user = newUser("commitErr");
		HttpServletRequest req = request(user);
		NavigationModelProvider nav = provider("navigation");
		CommitManagerProvider cm = provider("commitManager");
		NavigationModelController nc = ((NavigationModelControllerProvider) nav).createNavigationModelController(req, null, nav.getNavigationModel(req));
		try {
			// With a null widget controller, the commit fails with the general model exception.
			cm.createCommitManager(nc, null).commit();
			fail();
		} catch (CannotCommitModelException expected) {
		}
		// a widget that cannot be saved fails the whole commit, reported as a navigation commit failure
		NavigationPage page = (NavigationPage) nc.create(NavigationPage.class, null);
		nc.insert(page, nc.getRoot(), null);
		WidgetModelProvider wp = provider("widget");
		WidgetModelController wc = ((WidgetModelControllerProvider) wp).createWidgetModelController(wp.getWidgetModel(req), req);
		// The definition is inserted with no URL or widget ID set.
		wc.insert((WidgetDefinitionNode) wc.create(WidgetDefinitionNode.class, null), null);
		try {
			cm.createCommitManager(nc, wc).commit();
			fail();
		} catch (CannotCommitNavigationModelException e) {
			// The widget save exception sits two causes below the navigation commit exception.
			assertTrue(e.getCause().getCause() instanceof CannotSaveWidgetModelException);
		}
	}
}
