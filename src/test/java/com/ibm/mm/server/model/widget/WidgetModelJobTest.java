/*
 * Exercises the widget model end to end for one fresh user. A page is committed through the
 * navigation controller. A widget controller then creates a definition with localized item sets
 * and a published event, an instance, and a window bound to that page, links them definition to
 * instance to window, and commits. Fresh requests read the model back and check each value and
 * link. A second controller then changes the instance and deletes the window, and a further read
 * confirms both effects.
 */
package com.ibm.mm.server.model.widget;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetIdentifiableCreationContext;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.server.model.ModelTestSupport;

/** The widget model job: create definition, instance and window with events and item sets, commit, read back, change, delete. */
public class WidgetModelJobTest extends ModelTestSupport {

	/**
	 * One identification service shared by the tests; it generates both the named definition ID
	 * and the anonymous control ID.
	 */
	static final IdentificationService IDS = com.ibm.mm.framework.persistence.Activator.getIdentificationService();

	/** A committed page of the request's user, created through the navigation controller. */
	static ObjectID newPage(HttpServletRequest req) throws Exception {
		NavigationModelProvider nav = provider("navigation");
		// The controller works on the model fetched for the same request, and the page is inserted
		// under the root and committed so that the returned ID belongs to a saved page.
		NavigationModelController nc = ((NavigationModelControllerProvider) nav).createNavigationModelController(req, null, nav.getNavigationModel(req));
		NavigationPage page = (NavigationPage) nc.create(NavigationPage.class, null);
		nc.insert(page, nc.getRoot(), null);
		nc.commit();
		return page.getObjectID();
	}

	static WidgetModelController controller(WidgetModelProvider p, HttpServletRequest req) throws Exception {
		// Casts the provider to its controller-providing side; the controller wraps the model read
		// for this request.
		return ((WidgetModelControllerProvider) p).createWidgetModelController(p.getWidgetModel(req), req);
	}

	@Test
	public void createCommitReadBackChangeDelete() throws Exception {
		String user = newUser("widget");
		HttpServletRequest req = request(user);
		ObjectID pageID = newPage(req);
		WidgetModelProvider p = provider("widget");
		WidgetModel model = p.getWidgetModel(req);
		// Repeated reads with one request must give the same model object, but once a controller
		// exists the provider must hand out a different one.
		assertSame(model, p.getWidgetModel(req));
		WidgetModelController c = controller(p, req);
		assertNotSame(model, p.getWidgetModel(req));

		String url = "http://example.org/" + user + "/clock.xml";
		// The second argument is the unique name, which is checked again after the read-back.
		ObjectID defID = IDS.generateID(UUID.randomUUID().toString(), "clock." + user);
		// The cast relies on the controller returning the implementation class, which offers the
		// setters used below.
		WidgetDefinitionNodeImpl def = (WidgetDefinitionNodeImpl) c.create(WidgetDefinitionNode.class, new WidgetIdentifiableCreationContext(defID));
		def.setDefinitionURL(url);
		def.setWidgetID("clock-" + user);
		ModifiableItemSet desc = def.addItemSet("idescriptor");
		// One key holds separate values per locale; the English and German titles are read back
		// separately.
		desc.setItemValue("title", "Clock", Locale.ENGLISH);
		desc.setItemValue("title", "Uhr", Locale.GERMAN);
		desc.setItemValue("description", "Shows the time", Locale.ENGLISH);
		ModifiableEventNode tick = def.createEvent("tick");
		tick.setPublished(true);
		tick.setPayloadType("text");
		def.addEvent(tick);
		def.addItemSet("attributes").setItemValue("zone", "UTC");
		ModifiableWidgetInstanceNode inst = (ModifiableWidgetInstanceNode) c.create(WidgetInstanceNode.class, null);
		inst.addItemSet("attributes").setItemValue("zone", "CET", Locale.GERMAN);
		ObjectID controlID = IDS.generateID();
		WidgetWindowNode win = (WidgetWindowNode) c.create(WidgetWindowNode.class, new WidgetWindowCreationContext(controlID, pageID));
		// Insertion order builds the chain definition, instance, window, with the definition at
		// top level; the getters on the read model follow exactly these links.
		c.insert(def, null);
		c.insert(inst, def);
		c.insert(win, inst);
		c.commit();

		// A new request makes the provider load the committed state rather than the model the
		// controller was built on.
		WidgetModel read = p.getWidgetModel(request(user));
		assertNotSame(model, read);
		assertTrue(read instanceof WidgetModel && !(read instanceof WidgetModelController));
		WidgetDefinitionNode d = read.getLocator().findWidgetDefinitionByID(defID);
		assertEquals(url, d.getDefinitionURL());
		assertEquals("clock." + user, d.getObjectID().getUniqueName());
		assertEquals("Uhr", d.getItemSet("idescriptor").getItemValue("title", Locale.GERMAN));
		assertEquals("Clock", d.getItemSet("idescriptor").getItemValue("title", Locale.ENGLISH));
		assertEquals("Shows the time", d.getItemSet("idescriptor").getItemValue("description", Locale.ENGLISH));
		// IDs are compared through their identifiers rather than as ObjectID objects.
		assertEquals(defID.getIdentifier(), read.getLocator().findWidgetDefinitionByURL(url).getObjectID().getIdentifier());
		assertEquals("text", d.getEvent("tick").getPayloadType());
		assertEquals("UTC", d.getItemSet("attributes").getItemValue("zone"));
		WidgetWindowNode w = read.getLocator().findWidgetWindow(controlID);
		WidgetInstanceNode i = read.getWidgetInstance(w);
		assertEquals(inst.getObjectID().getIdentifier(), i.getObjectID().getIdentifier());
		assertEquals("CET", i.getItemSet("attributes").getItemValue("zone", Locale.GERMAN));
		assertEquals(defID.getIdentifier(), read.getWidgetDefinition(w).getObjectID().getIdentifier());
		assertEquals(defID.getIdentifier(), read.getWidgetDefinition(i).getObjectID().getIdentifier());
		assertEquals(controlID.getIdentifier(), read.getWidgetWindow(i).getObjectID().getIdentifier());

		WidgetModelController change = controller(p, request(user));
		assertEquals(defID.getIdentifier(), change.getLocator().findWidgetDefinitionByWidgetID("clock-" + user).getObjectID().getIdentifier());
		// The locator yields a plain node; edits go through the modifiable node the controller
		// returns for it.
		ModifiableWidgetInstanceNode mi = (ModifiableWidgetInstanceNode) change.getModifiableNode(change.getLocator().findWidgetInstance(inst.getObjectID()));
		// Sets the German zone again on the instance's attribute set; the read-back expects the
		// new value EST in place of CET.
		mi.addItemSet("attributes").setItemValue("zone", "EST", Locale.GERMAN);
		mi.addEvent(mi.createEvent("refresh"));
		change.delete(change.getLocator().findWidgetWindow(controlID));
		change.commit();
		read = p.getWidgetModel(request(user));
		// After the deleting commit the locator returns null for the control ID, while the
		// instance stays and carries the added event.
		assertNull(read.getLocator().findWidgetWindow(controlID));
		i = read.getLocator().findWidgetInstance(inst.getObjectID());
		assertEquals("EST", i.getItemSet("attributes").getItemValue("zone", Locale.GERMAN));
		assertNotNull(i.getEvent("refresh"));
	}
}
