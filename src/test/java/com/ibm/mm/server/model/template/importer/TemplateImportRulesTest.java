package com.ibm.mm.server.model.template.importer;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.rest.next.space.RestSpaceImportCreateContext;
import com.ibm.mm.server.model.space.SpaceModelModificationProxy;
import com.ibm.mm.server.model.space.SpaceNodeImpl;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.widget.WidgetModelProviderImpl;

/** The rules the importer jobs rest on: stable ids and collisions, the kind of zip and roll back, old pages, page titles and rights, widget definitions. */
public class TemplateImportRulesTest extends ImportSupport {

	/**
	 * One capturing group around a lowercase UUID, so a replacement like "k$1" prefixes every id
	 * in the export with k.
	 */
	static final String UUID = "([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})";

	/** A space import as the host runs it; keep: the request attribute keepIdsStable. Fails with the cause's message, or returns the pages. */
	static List<NavigationNode> tryImport(String user, TemplateNode t, String keep, String failure) throws Exception {
		HttpServletRequest req = request(user);
		// Under the servlet API a null value removes the attribute, so a null keep means the flag
		// is absent.
		req.setAttribute("keepIdsStable", keep);
		try {
			SpaceModelModificationProxy sc = (SpaceModelModificationProxy) spaces(user);
			SpaceNode created = (SpaceNode) sc.create(SpaceNode.class, spaceContext(req, t, null, false));
			// This line is reached only when creation succeeded, and in that case no failure may
			// be expected.
			assertNull(failure);
			sc.insert(created, null);
			sc.commit();
			return pagesOf(user, created.getObjectID());
		} catch (CannotInstantiateModifiableSpaceException e) {
			assertNotNull(failure);
			// An empty failure string accepts any cause. Only a non-empty one is compared with the
			// cause's message.
			if (failure.length() > 0)
				assertEquals(failure, e.getCause().getMessage());
			return null;
		}
	}

	@Test
	public void stableIdsKeepTheExportsIdsAndACollisionIsRefused() throws Exception {
		Space s = new Space(newUser("imp"));
		TemplateNode export = s.exportSpace(true);
		String user = newUser("imp2");
		// With stable ids, the space id is read from the export itself, so it equals the source
		// space's id.
		assertEquals(s.space.getIdentifier(), ((SpaceModelModificationProxy) spaces(user)).getSpaceID(Activator.getIdentificationService(), export));
		// On the same server the export's ids collide with the source space, so the import is
		// refused.
		tryImport(user, export, "true", "");

		// the same export as from another server: every id differs
		export = rewrite(export, UUID, "k$1");
		// After the rewrite every id carries the k prefix, and so does the space id read from the
		// export.
		assertEquals("k" + s.space.getIdentifier(), ((SpaceModelModificationProxy) spaces(user)).getSpaceID(Activator.getIdentificationService(), export));
		List<NavigationNode> pages = tryImport(user, export, "true", null);
		// generateID with a null unique name rebuilds the ObjectID of the prefixed identifier.
		assertNotNull(spaces(user).getLocator().findByID(Activator.getIdentificationService().generateID("k" + s.space.getIdentifier(), null)));
		// The pages also keep the export's prefixed ids, in export order.
		assertEquals("k" + s.page1.getIdentifier() + " k" + s.page2.getIdentifier(), pages.get(0).getObjectID().getIdentifier() + " " + pages.get(1).getObjectID().getIdentifier());
		assertLeads(user, pages.get(0));
		// an update from the export with stable ids builds the pages again: the template's controls and wires come back once
		HttpServletRequest req = request(user);
		req.setAttribute("keepIdsStable", "true");
		SpaceModelController sc = spaces(user);
		SpaceNodeImpl space = (SpaceNodeImpl) sc.getModifiableNode(sc.getLocator().findByID(Activator.getIdentificationService().generateID("k" + s.space.getIdentifier(), null)));
		space.update(sc, Activator.getIdentificationService(), spaceContext(req, export, null, false));
		sc.insert(space, null);
		sc.commit();
		assertLeads(user, pagesOf(user, space.getObjectID()).get(0));
		// again: now the space and its pages collide
		tryImport(user, export, "true", "");
	}

	@Test
	public void aZipOfTheWrongKindOrABrokenTemplateIsRefusedAndRolledBack() throws Exception {
		Space s = new Space(newUser("imp"));
		String user = newUser("imp2");
		TemplateNode space = s.exportSpace(false);
		// Each wrong kind is refused with its own cause message.
		tryImport(user, s.exportPage1(), null, "Cannot import a page as a space.");
		tryImport(user, rewrite(s.exportSpace(true), "application-instance", "other"), null, "Not a template or a space or a page!");
		try {
			// The reverse case: a space export imported as a page.
			importPage(user, space, s.root, s.space, null, null, null);
			fail();
		} catch (CannotInstantiateModifiableSpaceException e) {
			assertEquals("Cannot import a space as a page.", e.getCause().getMessage());
		}
		// a zip named *.data is old B-space data: its loader is not installed
		RestSpaceImportCreateContext data = new RestSpaceImportCreateContext(spaceContext(request(user), space, null, false).getContext(), owner(user), space, null, null, null, false, "old.data");
		try {
			spaces(user).create(SpaceNode.class, data);
			fail();
		} catch (CannotInstantiateModifiableSpaceException e) {
			// Unlike the template errors above, this refusal carries no cause.
			assertNull(e.getCause());
		}
		// a window whose widget is missing from the template: the space stored before is deleted again
		tryImport(user, rewrite(rewrite(s.exportSpace(true), UUID, "r$1"), "portlet-entity id=\"widget_", "portlet-entity id=\"gone_"), "true", "");
		// The space stored during the failed import must not remain.
		assertNull(spaces(user).getLocator().findByID(Activator.getIdentificationService().generateID("r" + s.space.getIdentifier(), null)));
	}

	@Test
	public void aPageWithoutALayoutElementComesInTheOldWay() throws Exception {
		Space s = new Space(newUser("imp"));
		String user = newUser("imp2");
		// Removing every layoutElementRef attribute sends the pages down the old markup route.
		List<NavigationNode> pages = tryImport(user, rewrite(s.exportSpace(false), " layoutElementRef=\"[^\"]*\"", ""), null, null);
		// through the legacy-markup converter (plain stand-in: no widgets); titles and the page settings as fragment metadata
		assertEquals("Leads Kunden Orders", pages.get(0).getTitle(Locale.ENGLISH) + " " + pages.get(0).getTitle(Locale.GERMAN) + " " + pages.get(1).getTitle(Locale.ENGLISH));
		assertEquals("two-columns", fragment(user, pages.get(0)).getMetaData().getValue("layout"));
		assertEquals(Arrays.asList(), widgets(user, pages.get(0)));
	}

	@Test
	public void aPageTakesTheTitlesGivenAndNeedsEditRightsOnItsParent() throws Exception {
		Space s = new Space(newUser("imp"));
		TemplateNode page = s.exportPage1();
		// Locales, titles and descriptions are parallel arrays, matched index by index.
		importPage(s.user, page, s.root, s.space, new String[] { "en", "de" }, new String[] { "Mine", "Meins" }, new String[] { "My page", "Meine Seite" });
		NavigationNode read = children(s.user, s.root).get(2);
		assertEquals("Mine Meins", read.getTitle(Locale.ENGLISH) + " " + read.getTitle(Locale.GERMAN));
		assertEquals("My page Meine Seite", read.getDescription(Locale.ENGLISH) + " " + read.getDescription(Locale.GERMAN));
		// another user may not edit the space: no page
		assertNull(importPage(newUser("other"), page, s.root, s.space, null, null, null));
		// There are still three pages, because the refused import added none.
		assertEquals(3, children(s.user, s.root).size());
	}

	@Test
	public void aWidgetDefinitionNotInTheModelIsReadFromItsUrlOrItsWindowIsLeftOut() throws Exception {
		Space s = new Space(newUser("imp"));
		byte[] feed = ("\ufeff<iw:iwidget xmlns:iw='http://www.ibm.com/xmlns/prod/iWidget' id='feed2' name='Feed'>"
				+ "<iw:event id='send' published='true'/><iw:event id='receive' handled='true'/></iw:iwidget>").getBytes("UTF-8");
		// the widget XML served on this machine's loopback
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/widgets/feed.xml", x -> {
			// The declared length equals the body's byte count.
			x.sendResponseHeaders(200, feed.length);
			x.getResponseBody().write(feed);
			x.close();
		});
		server.start();
		try {
			String host = InetAddress.getLoopbackAddress().getHostName(), port = String.valueOf(server.getAddress().getPort());
			String user = newUser("imp2"), url = "http://" + host + ":" + port + "/widgets/feed.xml";
			// The export's file URL for the widget is pointed at the local server, and the w
			// prefix gives fresh ids.
			List<NavigationNode> pages = tryImport(user, rewrite(rewrite(s.exportSpace(false), UUID, "w$1"), "file:/nonexistent/" + s.user + "/feed.xml", url), null, null);
			assertLeads(user, pages.get(0));
			LayoutModel lm = nav().getNavigationModel(request(user)).getLayoutModel(pages.get(0).getObjectID());
			WidgetModel wm = ((WidgetModelProviderImpl) provider("widget")).getWidgetModel(request(user));
			WidgetDefinitionNode def = wm.getWidgetDefinition(wm.getWidgetWindow((LayoutControl) lm.getChildren(lm.getRoot()).iterator().next()));
			// The definition is read from the served XML: it has the served URL and the id from
			// the XML.
			assertEquals(url + " feed2", def.getDefinitionURL() + " " + def.getWidgetID());
			// a path without a host is read from the given server, its byte order mark left out
			assertEquals(new String(feed, "UTF-8").substring(1), WidgetDefLocator.getWidgetDefinition(host, port, "widgets/feed.xml"));
			// A path the server does not serve gives an empty string, not an exception.
			assertEquals("", WidgetDefLocator.getWidgetDefinition(host, port, "/widgets/gone.xml"));
		} finally {
			// A delay of 0 stops the server at once, without waiting for open exchanges.
			server.stop(0);
		}

		// a definition that cannot be had: the page comes without the widgets and their wire
		String user = newUser("imp2");
		// Adding gone/ to the path makes the definition unreadable.
		List<NavigationNode> pages = tryImport(user, rewrite(rewrite(s.exportSpace(false), UUID, "v$1"), "nonexistent/", "nonexistent/gone/"), null, null);
		assertEquals("Leads Orders", pages.get(0).getTitle(Locale.ENGLISH) + " " + pages.get(1).getTitle(Locale.ENGLISH));
		assertEquals(Arrays.asList(), widgets(user, pages.get(0)));
	}
}
