/*
 * Checks that a wire between widget windows is stored as part of a page's navigation commit. A
 * page with one container and two controls is built through the navigation controller and its
 * layout controller. A widget window is created for each control, and a wire controller taken from
 * the layout controller connects them. Committing only the navigation controller must persist the
 * wire, which the wire provider then reads and locates. A second navigation controller deletes the
 * wire, and its commit leaves the page without wires.
 */
package com.ibm.mm.server.model.wire;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.layout.LayoutModelModificationProxy;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;

public class WireModelTest extends ModelTestSupport {

	/** Two widget windows of a page wired together, saved with the navigation commit, read back (and removed) through the wire provider. */
	@Test
	public void wireBetweenTwoWidgetWindowsIsSavedWithTheCommit() throws Exception {
		String user = newUser("wire");
		// The generic provider lookup is assigned straight to the concrete provider classes, whose
		// controller methods the test calls.
		NavigationModelProviderImpl nav = provider("navigation");
		WireModelProviderImpl wires = provider("wire");
		assertNotNull(wires);
		NavigationModelController c = nav.createNavigationModelController(request(user), null, nav.getNavigationModel(request(user)));
		ModifiableNavigationPage p = (ModifiableNavigationPage) c.create(NavigationPage.class, null);
		p.setTitle(Locale.ENGLISH, "P");
		c.insert(p, c.getRoot(), null);
		// The layout controller comes from the navigation controller and is keyed by the ID of the
		// page inserted above.
		LayoutModelController lc = c.getLayoutModelController(p.getObjectID());
		Object top = lc.create(LayoutContainer.class, null);
		lc.insert(top, null, null);
		// Each control's ID becomes the control ID of one widget window below.
		LayoutControl c1 = (LayoutControl) lc.create(LayoutControl.class, null), c2 = (LayoutControl) lc.create(LayoutControl.class, null);
		lc.insert(c1, top, null);
		lc.insert(c2, top, null);
		WidgetModelProvider wmp = provider("widget");
		WidgetModelController wc = ((WidgetModelControllerProvider) wmp).createWidgetModelController(wmp.getWidgetModel(request(user)), request(user));
		// Windows take the control's ID, so the wire's source and target read back with the
		// identifiers of c1 and c2.
		Identifiable w1 = (Identifiable) wc.create(WidgetWindowNode.class, new WidgetWindowCreationContext(c1.getObjectID(), p.getObjectID()));
		Identifiable w2 = (Identifiable) wc.create(WidgetWindowNode.class, new WidgetWindowCreationContext(c2.getObjectID(), p.getObjectID()));
		// Before any commit the page has no wires.
		WireModel empty = wires.getWireModel(p.getObjectID(), request(user));
		assertEquals(0, empty.size());
		// Creating the wire controller through the layout controller marks the wire model as
		// modified under the page's identifier, but not under a window's.
		WireModelController wic = lc.createWireModelController(empty);
		assertTrue(((LayoutModelModificationProxy) lc).isModifiedWireModel(p.getObjectID().getIdentifier()));
		assertFalse(((LayoutModelModificationProxy) lc).isModifiedWireModel(w1.getObjectID().getIdentifier()));
		ModifiableWireNode wire = (ModifiableWireNode) wic.create(WireNode.class, null);
		wire.setSourceWidget(w1);
		wire.setSourceEventName("send");
		wire.setSourcePage(p);
		wire.setTargetWidget(w2);
		wire.setTargetEventName("receive");
		wire.setTargetPage(p);
		wic.insert(wire, null);
		// Only the navigation controller commits; wc and wic are never committed themselves, yet
		// the wire must be saved.
		c.commit();
		WireModel back = wires.getWireModel(p.getObjectID(), request(user));
		assertEquals(1, back.size());
		WireNode r = (WireNode) back.iterator().next();
		assertEquals(c1.getObjectID().getIdentifier(), r.getSourceWidget().getObjectID().getIdentifier());
		assertEquals(c2.getObjectID().getIdentifier(), r.getTargetWidget().getObjectID().getIdentifier());
		assertEquals("send", r.getSourceEventName());
		assertEquals(p.getObjectID().getIdentifier(), r.getTargetPage().getObjectID().getIdentifier());
		// A controller from the wire provider finds the wire by the ID it got at creation, the
		// same ID the read node carries.
		WireModelController rc = wires.createWireModelController(back, request(user));
		assertEquals(r.getObjectID(), ((WireNode) rc.getLocator().findByID(wire.getObjectID())).getObjectID());

		// removed through the layout's wire controller, with the next commit
		c = nav.createNavigationModelController(request(user), null, nav.getNavigationModel(request(user)));
		wic = c.getLayoutModelController(p.getObjectID()).createWireModelController(wires.getWireModel(p.getObjectID(), request(user)));
		wic.delete(wic.getLocator().findByID(wire.getObjectID()));
		c.commit();
		// After that commit the page's wire model is empty again.
		assertEquals(0, wires.getWireModel(p.getObjectID(), request(user)).size());
	}
}
