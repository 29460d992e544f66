/*
 * Builds a complete space (pages, markup fragments, widgets, a wire) through the host's providers
 * and exports it through the template model controller, then unpacks the exported zip and checks
 * its XML and properties entries. One fixture class, Space, owns the setup and exposes the
 * read-back space and pages plus the layout control and wire ids that the assertions need. Export
 * is driven by creation contexts: spaceExport chooses between an application template and a space
 * instance, pageExport exports page 1 alone. The helpers entries, x, nls and markup turn the zip
 * into text, and assertPage1 holds the checks shared by every export form.
 */
package com.ibm.mm.server.model.template;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.model.provider.CommitManagerProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.LinkedSpaceCreateContext;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.navigation.PageExportCreateContext;
import com.ibm.mashups.rest.next.IdentifiableImpl;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceExportCreateContext;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.template.exceptions.CannotInstantiateModifiableTemplateException;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;
import com.ibm.mm.server.model.space.SpaceModelProviderImpl;
import com.ibm.mm.server.model.widget.WidgetDefinitionNodeImpl;
import com.ibm.mm.server.model.widget.WidgetModelProviderImpl;

public class TemplateExportTest extends ModelTestSupport {

	/**
	 * Page 1's markup, compared byte for byte with what is decoded back from the export.
	 */
	static final String MARKUP1 = "<div id='p1'>leads</div>";

	/** A committed space "Sales" (en, de; metadata region and color) whose root page holds two pages; page 1 has two widgets joined by a wire, page 2 one widget. */
	public static class Space {
		public final String user;
		public SpaceNode space;
		public NavigationNode page1, page2;
		/**
		 * Layout control ids of the three widgets: indexes 0 and 1 sit on page 1 and are joined by
		 * the wire, index 2 sits on page 2.
		 */
		ObjectID[] controls = new ObjectID[3];
		ObjectID wire;

		/**
		 * Uses the default URL base and leaves page 1's second widget untitled, so no idescriptor
		 * item set is written for it.
		 */
		Space(String user, String markup1) throws Exception {
			this(user, markup1, "http://example.org/", null);
		}

		/** The widget definition's URL is urlBase + user + "/feed.xml"; the second widget of page 1 is titled title2 (null: untitled). */
		public Space(String user, String markup1, String urlBase, String title2) throws Exception {
			// Setup runs in a fixed order: the space is committed first so its id exists, then the
			// root page linked to that id, the two pages, the widgets and the wire, and finally
			// the space is updated to name the root page.
			this.user = user;
			HttpServletRequest req = request(user);
			SpaceModelProviderImpl spaces = provider("space");
			SpaceModelController sc = spaces.createSpaceModelController(req, null, spaces.getSpaceModel(req, null));
			ModifiableSpaceNode s = (ModifiableSpaceNode) sc.create(SpaceNode.class, null);
			s.setTitle(Locale.ENGLISH, "Sales");
			// The German title and description carry non-ASCII characters so the exported
			// properties and the re-imported template must keep them intact.
			s.setTitle(Locale.GERMAN, "Verk\u00e4ufe");
			s.setDescription(Locale.GERMAN, "Preise in \u20ac, \u0151");
			s.setDescription(Locale.ENGLISH, "Sales space");
			s.getModifiableMetaData().setValue("{http://example.org}region", "north");
			s.getModifiableMetaData().setValue("color", "blue");
			sc.insert(s, null);
			sc.commit();
			final ObjectID spaceID = s.getObjectID();

			NavigationModelProviderImpl nav = provider("navigation");
			NavigationModelController nc = nav.createNavigationModelController(req, null, nav.getNavigationModel(req));
			// The root is a space page tied to spaceID through an anonymous
			// LinkedSpaceCreateContext and inserted under the navigation model's root.
			ModifiableNavigationPage root = (ModifiableNavigationPage) nc.create(NavigationSpacePage.class, new LinkedSpaceCreateContext() {
				public ObjectID getLinkedSpace() {
					return spaceID;
				}
			});
			root.setTheme("MMDefaultTheme");
			nc.insert(root, nc.getRoot(), null);
			ModifiableNavigationPage p1 = page(nc, root, "Leads", "Kunden", markup1);
			ModifiableNavigationPage p2 = page(nc, root, "Orders", null, "<div id='p2'>orders</div>");

			WidgetModelProviderImpl widgets = provider("widget");
			WidgetModelController wc = widgets.createWidgetModelController(widgets.getWidgetModel(req), req);
			// One widget definition serves all three widgets; its URL and widget id include the
			// user so resource bindings differ between tests.
			WidgetDefinitionNodeImpl def = (WidgetDefinitionNodeImpl) wc.create(WidgetDefinitionNode.class, null);
			def.setDefinitionURL(urlBase + user + "/feed.xml");
			def.setWidgetID("feed-" + user);
			def.setTitle(Locale.ENGLISH, "Feed");
			// Two events: "send" is only published and "receive" only handled, matching the wire's
			// source and target event names.
			for (String name : new String[] { "send", "receive" }) {
				ModifiableEventNode e = def.createEvent(name);
				e.setPublished("send".equals(name));
				e.setHandled("receive".equals(name));
				e.setPayloadType("text");
				def.addEvent(e);
			}
			wc.insert(def, null);
			LayoutModelController l1 = nc.getLayoutModelController(p1.getObjectID());
			// Both page 1 widgets go through the same layout controller l1, so the second call
			// reuses the container made by the first.
			controls[0] = widget(l1, wc, def, p1, "A");
			controls[1] = widget(l1, wc, def, p1, title2);
			controls[2] = widget(nc.getLayoutModelController(p2.getObjectID()), wc, def, p2, "C");
			// The wire model comes from page 1's layout controller; source and target page are
			// both page 1, from control 0's "send" to control 1's "receive".
			WireModelController wires = l1.createWireModelController(l1.getWireModel());
			ModifiableWireNode w = (ModifiableWireNode) wires.create(WireNode.class, null);
			w.setSourcePage(new IdentifiableImpl(p1.getObjectID()));
			w.setTargetPage(new IdentifiableImpl(p1.getObjectID()));
			w.setSourceWidget(new IdentifiableImpl(controls[0]));
			w.setTargetWidget(new IdentifiableImpl(controls[1]));
			w.setSourceEventName("send");
			w.setTargetEventName("receive");
			w.setSourceEvent(new IdentifiableImpl("send"));
			w.setTargetEvent(new IdentifiableImpl("receive"));
			wires.insert(w, null);
			wire = w.getObjectID();
			((CommitManagerProvider) provider("commitManager")).createCommitManager(nc, wc).commit();

			// After the navigation and widget controllers have been committed together, a fresh
			// space controller is needed to set the root navigation id.
			sc = spaces.createSpaceModelController(req, null, spaces.getSpaceModel(req, null));
			s = (ModifiableSpaceNode) sc.getModifiableNode(sc.getLocator().findByID(spaceID));
			s.setRootNavigationID(root.getObjectID());
			sc.insert(s, null);
			sc.commit();
			// The public fields are refilled from new requests so they hold committed, read-only
			// nodes rather than the modifiable ones used during setup.
			space = (SpaceNode) spaces.getSpaceModel(request(user), null).getLocator().findByID(spaceID);
			page1 = (NavigationNode) nav.getNavigationModel(request(user)).getLocator().findByID(p1.getObjectID());
			page2 = (NavigationNode) nav.getNavigationModel(request(user)).getLocator().findByID(p2.getObjectID());
		}

		/**
		 * Creates a themed page with an English title (German only when de is not null), inserts
		 * it under parent and gives it one fragment holding the markup as UTF-8 with layout
		 * metadata.
		 */
		public static ModifiableNavigationPage page(NavigationModelController nc, Object parent, String en, String de, String markup) throws Exception {
			ModifiableNavigationPage p = (ModifiableNavigationPage) nc.create(NavigationPage.class, null);
			p.setTheme("MMDefaultTheme");
			p.setTitle(Locale.ENGLISH, en);
			if (de != null)
				p.setTitle(Locale.GERMAN, de);
			nc.insert(p, parent, null);
			FragmentModelController fc = nc.getFragmentModelController(p.getObjectID());
			ModifiableFragmentNode f = (ModifiableFragmentNode) fc.getModifiableNode(fc.create(FragmentNode.class, null));
			f.getModifiableMetaData().setValue("layout", "two-columns");
			OutputStream out = f.getOutputStream();
			out.write(markup.getBytes("UTF-8"));
			out.close();
			fc.insert(f, null, null);
			return p;
		}

		/**
		 * Adds one widget on the page: a layout control in the page's root container, a widget
		 * instance under the definition and a window linking the instance to the control and page;
		 * returns the control id.
		 */
		static ObjectID widget(LayoutModelController lc, WidgetModelController wc, WidgetDefinitionNode def, NavigationNode page, String title) throws Exception {
			// A page has no root container until its first widget; later calls on the same
			// controller reuse the one created here.
			Object container = lc.getRoot();
			if (container == null) {
				ModifiableLayoutContainer c = (ModifiableLayoutContainer) lc.create(LayoutContainer.class, null);
				c.setTemplateName("UnlayeredContainer-H");
				lc.insert(c, null, null);
				container = c;
			}
			LayoutControl control = (LayoutControl) lc.create(LayoutControl.class, null);
			lc.insert(control, container, null);
			ModifiableWidgetInstanceNode inst = (ModifiableWidgetInstanceNode) wc.create(WidgetInstanceNode.class, null);
			// Every instance gets the attribute color=red, which assertPage1 reads back as a
			// portlet-entity preference.
			inst.addItemSet("attributes").setItemValue("color", "red");
			if (title != null)
				inst.addItemSet("idescriptor").setItemValue("title", title, Locale.ENGLISH);
			// The window is created with the control and page ids; it is inserted under the
			// instance only after the instance is inserted under the definition.
			WidgetWindowNode win = (WidgetWindowNode) wc.create(WidgetWindowNode.class, new WidgetWindowCreationContext(control.getObjectID(), page.getObjectID()));
			wc.insert(inst, def);
			wc.insert(win, inst);
			return control.getObjectID();
		}

		/**
		 * Resolves the owner anew from a fresh request for the fixture's user each time it is
		 * called.
		 */
		public User owner() {
			return ((UserModelProvider) provider("user")).getCurrentUser(request(user));
		}
	}

	/**
	 * instance selects a space instance export and saveAsTemplate an application template; the
	 * tests use (false, true), (true, false) and (false, false).
	 */
	public static SpaceExportCreateContext spaceExport(final Space s, final boolean instance, final boolean saveAsTemplate) {
		return new SpaceExportCreateContext() {
			public SpaceNode getSpaceNode() {
				return s.space;
			}

			public User getUser() {
				return s.owner();
			}

			public boolean isSaveAsTemplate() {
				return saveAsTemplate;
			}

			public boolean isSpaceInstanceExport() {
				return instance;
			}
		};
	}

	/**
	 * Exports page 1 only; the user is resolved through the same owner lookup as space exports.
	 */
	public static PageExportCreateContext pageExport(final Space s) {
		return new PageExportCreateContext() {
			public NavigationNode getNavigationNode() {
				return s.page1;
			}

			public User getUser() {
				return s.owner();
			}
		};
	}

	/**
	 * Each call builds a new provider lookup, request and template model for the user.
	 */
	public static TemplateModelController controller(String user) throws Exception {
		TemplateModelProviderImpl templates = provider("template");
		return templates.createTemplateModelController(request(user), null, templates.getTemplateModel(request(user), null));
	}

	/** The entries of a zip by name (each checked to be stored with the given method). */
	static Map<String, byte[]> entries(byte[] zip, int method) throws Exception {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			// readAllBytes reads only the current entry; a repeated name would replace the earlier
			// bytes in the map.
			m.put(e.getName(), in.readAllBytes());
			// The entry name is the assertion message, so a failure shows which entry has the
			// wrong method (STORED or DEFLATED).
			assertEquals(e.getName(), method, e.getMethod());
		}
		return m;
	}

	static Properties nls(Map<String, byte[]> zip, String name) throws Exception {
		Properties p = new Properties();
		p.load(new ByteArrayInputStream(zip.get(name)));
		return p;
	}

	/**
	 * Shared by all calls of x; it is reused sequentially by the tests.
	 */
	static final XPath XP = XPathFactory.newInstance().newXPath();

	/** The value of an XPath over the namespace-aware document of a zip entry; e(name) stands for *[local-name()='name']. */
	static String x(Map<String, byte[]> zip, String entry, String path) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(zip.get(entry)));
		// Namespaces are kept, so elements are matched by local name: "e(title)/@key" becomes
		// "*[local-name()='title']/@key"; the regex only matches lower-case letters and hyphens,
		// e.g. layout-element.
		return XP.evaluate(path.replaceAll("e\\(([a-z-]+)\\)", "*[local-name()='$1']"), d);
	}

	/** The markup of a page as exported: base64 of a zip holding index.html. */
	static String markup(String data) throws Exception {
		// The MIME decoder tolerates line breaks inside the base64 text; only the first entry is
		// read, and it must be index.html.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)));
		assertEquals("index.html", in.getNextEntry().getName());
		return new String(in.readAllBytes(), "UTF-8");
	}

	/** Page 1 (the given navigation element) holds the two widgets on its layout, the wire between them and its markup. */
	static void assertPage1(Map<String, byte[]> zip, String entry, String nav, Space s) throws Exception {
		// Window ids are "window_" followed by the layout control identifier, which is how the
		// export names them.
		String p1 = s.page1.getObjectID().getIdentifier(), w0 = "window_" + s.controls[0].getIdentifier(), w1 = "window_" + s.controls[1].getIdentifier();
		assertEquals(p1, x(zip, entry, nav + "/@id"));
		assertEquals("topology.page.1.title", x(zip, entry, nav + "/e(title)/@key"));
		// The layout is found by following the page's layoutElementRef to the layout-element with
		// that id.
		String layout = "//e(layout-element)[@id='" + x(zip, entry, nav + "/@layoutElementRef") + "']";
		// Both windows are checked in document order: control 0 first, then control 1.
		assertEquals(w0 + " " + w1, x(zip, entry, layout + "//e(window)[1]/@id") + " " + x(zip, entry, layout + "//e(window)[2]/@id"));
		assertEquals("topology.page.1.title.layoutcontrol.1", x(zip, entry, layout + "//e(window)[1]/e(title)/@key"));
		// The second window's navigation-content points at its widget entity, whose color
		// preference must be red.
		String widget = x(zip, entry, nav + "/e(navigation-content)[@windowRef='" + w1 + "']/@componentDefinitionRef");
		assertEquals("red", x(zip, entry, "//e(portlet-entity)[@id='" + widget + "']/e(preference)[@name='color']/e(value)/@value"));
		String wire = "//e(wire)[@id='wire_" + s.wire.getIdentifier() + "']";
		// Checks event name and window on both ends of the wire in one string, e.g. "send window_X
		// receive window_Y".
		assertEquals("send " + w0 + " receive " + w1, x(zip, entry, wire + "/e(source-info)/@property") + " " + x(zip, entry, wire + "/e(source-info)/@portletEntityRef")
				+ " " + x(zip, entry, wire + "/e(target-info)/@property") + " " + x(zip, entry, wire + "/e(target-info)/@portletEntityRef"));
		// The page holds exactly one navigation-content that references the wire.
		assertEquals("1", x(zip, entry, "count(" + nav + "/e(navigation-content)[@componentDefinitionRef='wire_" + s.wire.getIdentifier() + "'])"));
		// The page's content data is decoded back to the original markup.
		assertEquals(MARKUP1, markup(x(zip, entry, nav + "/e(content)//e(data)")));
		// Title keys are numbered by page position: page 1 is "topology.page.1", its first
		// control's title key adds ".layoutcontrol.1".
		assertEquals("Leads", nls(zip, "nls_en.properties").getProperty("topology.page.1.title"));
		assertEquals("A", nls(zip, "nls_en.properties").getProperty("topology.page.1.title.layoutcontrol.1"));
		assertEquals("Kunden", nls(zip, "nls_de.properties").getProperty("topology.page.1.title"));
		// The resource bindings map the theme and the widget definition URL to "oid:" ids; the URL
		// here is fixed, so this holds only for a Space built with the default URL base.
		assertEquals("oid:MMDefaultTheme", x(zip, "resource-binding.xml", "//e(referenced-resource)[@href='theme:/themes/MMDefaultTheme']/e(bound-resource)/@href"));
		assertEquals("oid:feed-" + s.user, x(zip, "resource-binding.xml", "//e(referenced-resource)[@href='http://example.org/" + s.user + "/feed.xml']/e(bound-resource)/@href"));
	}

	@Test
	public void exportASpaceAsApplicationTemplate() throws Exception {
		Space s = new Space(newUser("export"), MARKUP1);
		TemplateNode node = (TemplateNode) controller(s.user).create(TemplateNode.class, spaceExport(s, false, true));
		// An application template export stores its entries uncompressed.
		Map<String, byte[]> zip = entries(node.getContent(), ZipEntry.STORED);
		// The entry set must match exactly: seven files, with one properties file per locale in
		// use plus the default one.
		assertEquals(new java.util.TreeSet<String>(java.util.Arrays.asList("template.xml", "template-binding.xml", "resource-binding.xml",
				"template-metadata.xml", "nls.properties", "nls_en.properties", "nls_de.properties")), new java.util.TreeSet<String>(zip.keySet()));
		// The topology root is the space's root page; its children are page 1 and page 2 in
		// insertion order.
		String root = "//e(ibm-portal-topology)/e(navigation-element)";
		assertEquals(s.space.getRootNavigationID().getIdentifier(), x(zip, "template.xml", root + "/@id"));
		assertEquals(s.page2.getObjectID().getIdentifier() + " topology.page.2.title", x(zip, "template.xml", root + "/e(navigation-element)[2]/@id") + " "
				+ x(zip, "template.xml", root + "/e(navigation-element)[2]/e(title)/@key"));
		assertPage1(zip, "template.xml", root + "/e(navigation-element)[1]", s);
		// The template's own title is keyed "title" in the metadata and resolved through the
		// default properties file, where it is the English "Sales".
		assertEquals("title", x(zip, "template-metadata.xml", "/template-metadata/title/@key"));
		assertEquals("Sales", nls(zip, "nls.properties").getProperty("title"));
		assertEquals("Orders", nls(zip, "nls_en.properties").getProperty("topology.page.2.title"));
		assertTrue(new String(zip.get("nls_de.properties"), "UTF-8").contains("title=Verk\\u00e4ufe\n"));

		// saved as a template: read back with its title per locale
		TemplateModelController c = controller(s.user);
		// The exported zip is fed back in as new template content, committed and read with another
		// controller.
		TemplateNode saved = (TemplateNode) c.create(TemplateNode.class, TemplateModelTest.content(node.getContent()));
		c.insert(saved, null);
		c.commit();
		TemplateNode read = (TemplateNode) controller(s.user).getLocator().findByID(saved.getObjectID());
		assertEquals("Verk\u00e4ufe", read.getTitle(Locale.GERMAN));
		assertEquals("Preise in \u20ac, \u0151", read.getDescription(Locale.GERMAN));
		assertEquals("Sales space", read.getDescription(Locale.ENGLISH));
		// The stored content is identical to the exported bytes.
		assertArrayEquals(node.getContent(), read.getContent());
	}

	@Test
	public void exportASpaceAsSpaceInstanceThatIsNoTemplate() throws Exception {
		Space s = new Space(newUser("export"), MARKUP1);
		TemplateModelController c = controller(s.user);
		TemplateNode node = (TemplateNode) c.create(TemplateNode.class, spaceExport(s, true, false));
		// A space instance export is compressed, unlike the template export above.
		Map<String, byte[]> zip = entries(node.getContent(), ZipEntry.DEFLATED);
		// The instance has application-instance.xml in place of template.xml and no template
		// metadata.
		assertEquals(new java.util.TreeSet<String>(java.util.Arrays.asList("application-instance.xml", "template-binding.xml", "resource-binding.xml",
				"nls.properties", "nls_en.properties", "nls_de.properties")), new java.util.TreeSet<String>(zip.keySet()));
		assertEquals(s.space.getObjectID().getIdentifier() + " title", x(zip, "application-instance.xml", "//e(application-info)/@id") + " "
				+ x(zip, "application-instance.xml", "//e(application-info)/e(title)/@key"));
		// The owner's id in the community element is the plain user name.
		assertEquals(s.user, x(zip, "application-instance.xml", "//e(community)/e(owner)/@id"));
		String root = "//e(ibm-portal-topology)/e(navigation-element)";
		// Here page ids are carried in an object-id child's value rather than an id attribute.
		assertEquals(s.page2.getObjectID().getIdentifier(), x(zip, "application-instance.xml", root + "/e(navigation-element)[2]/e(object-id)/@value"));
		assertPage1(zip, "application-instance.xml", root + "/e(navigation-element)[1]", s);
		try {
			// Re-importing an instance export is refused; the cause message says it is not a
			// template.
			c.create(TemplateNode.class, TemplateModelTest.content(node.getContent()));
			fail();
		} catch (CannotInstantiateModifiableTemplateException e) {
			assertEquals("Not a template!", e.getCause().getMessage());
		}
	}

	@Test
	public void exportAPage() throws Exception {
		final Space s = new Space(newUser("export"), MARKUP1);
		TemplateNode node = (TemplateNode) controller(s.user).create(TemplateNode.class, pageExport(s));
		Map<String, byte[]> zip = entries(node.getContent(), ZipEntry.DEFLATED);
		// Only the presence of these entries is checked, not that the set is exact.
		assertTrue(zip.keySet().containsAll(java.util.Arrays.asList("topology-template.xml", "resource-binding.xml", "nls.properties", "nls_en.properties")));
		assertEquals("1", x(zip, "topology-template.xml", "count(//e(navigation-element)[@type='staticPage'])"));
		// The exported page sits one level below the topology root element and is the only static
		// page.
		assertPage1(zip, "topology-template.xml", "/e(ibm-portal-topology)/e(navigation-element)/e(navigation-element)", s);
	}

	/** A sub page of page 1 with no theme of its own, a title to escape and a widget of another definition. */
	@Test
	public void aSubPageIsExportedWithItsTitleAndWidgetBinding() throws Exception {
		// A sub page is added to an already committed fixture and then the whole space is exported
		// again.
		Space s = new Space(newUser("export"), MARKUP1);
		HttpServletRequest req = request(s.user);
		NavigationModelProviderImpl nav = provider("navigation");
		NavigationModelController nc = nav.createNavigationModelController(req, null, nav.getNavigationModel(req));
		// The English title has a leading space, a backslash and a newline, which all need
		// escaping in a properties file to read back unchanged.
		ModifiableNavigationPage sub = Space.page(nc, nc.getLocator().findByID(s.page1.getObjectID()), " C:\\temp\n2", null, "<p>sub</p>");
		// The theme is cleared after creation, so this page has none.
		sub.setTheme(null);
		WidgetModelProviderImpl widgets = provider("widget");
		WidgetModelController wc = widgets.createWidgetModelController(widgets.getWidgetModel(req), req);
		WidgetDefinitionNodeImpl def = (WidgetDefinitionNodeImpl) wc.create(WidgetDefinitionNode.class, null);
		def.setDefinitionURL("http://example.org/" + s.user + "/sub.xml");
		def.setWidgetID("sub-" + s.user);
		def.setTitle(Locale.ENGLISH, "Sub");
		wc.insert(def, null);
		// The sub page's widget uses a second definition, so a second resource binding must
		// appear.
		Space.widget(nc.getLayoutModelController(sub.getObjectID()), wc, def, sub, "S");
		((CommitManagerProvider) provider("commitManager")).createCommitManager(nc, wc).commit();

		TemplateNode node = (TemplateNode) controller(s.user).create(TemplateNode.class, spaceExport(s, false, true));
		Map<String, byte[]> zip = entries(node.getContent(), ZipEntry.STORED);
		// A child of page 1 gets the key "topology.page.1.1", one number per level.
		assertEquals(" C:\\temp\n2", nls(zip, "nls_en.properties").getProperty("topology.page.1.1.title"));
		assertEquals("oid:sub-" + s.user, x(zip, "resource-binding.xml",
				"//e(referenced-resource)[@href='http://example.org/" + s.user + "/sub.xml']/e(bound-resource)/@href"));
	}

	@Test
	public void aTemplatePastTheConfiguredSizeIsRefused() throws Exception {
		// the setting com.ibm.mashups.maxSpaceTemplateSizeInKb is not set: 10240 KB; the page markup (zipped, base64) goes past it
		StringBuilder big = new StringBuilder();
		// A fixed seed makes the data the same on each run; random bytes leave little for
		// compression to remove.
		java.util.Random r = new java.util.Random(1);
		// Three 3 MiB blocks, each base64-encoded to 4 MiB of ASCII, give 12 MiB (12288 KB) of
		// markup, already past 10240 KB before zipping and base64 again.
		byte[] b = new byte[3 * 1024 * 1024];
		for (int i = 0; i < 3; i++) {
			r.nextBytes(b);
			big.append(Base64.getEncoder().encodeToString(b));
		}
		// The oversized markup is stored as page 1's fragment; the limit is only hit at export.
		Space s = new Space(newUser("export"), big.toString());
		try {
			controller(s.user).create(TemplateNode.class, spaceExport(s, false, false));
			fail();
		} catch (CannotInstantiateModifiableTemplateException e) {
			// The size check's message is the assertion message, so a failure shows what was
			// thrown instead.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("Zip binary is too large"));
		}
	}
}
