package com.ibm.mm.server.model.template.importer;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.ModifiableAcResource;
import com.ibm.mashups.ac.ModifiableRole;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.framework.rest.next.ServletContextImpl;
import com.ibm.mm.framework.rest.next.resource.RestResourceImportCreateContext;
import com.ibm.mm.framework.rest.next.space.RestSpaceImportCreateContext;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.ac.AcModelProviderImpl;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;
import com.ibm.mm.server.model.space.SpaceModelProviderImpl;
import com.ibm.mm.server.model.template.TemplateExportTest;
import com.ibm.mm.server.model.template.service.ModelServiceImpl.TypedObjectIdImpl;
import com.ibm.mm.server.model.widget.WidgetModelProviderImpl;

/** A space of two pages (widgets A and B joined by a wire on the first, C on the second) built and exported through the code, and the host's import steps. */
abstract class ImportSupport extends ModelTestSupport {

	static NavigationModelProviderImpl nav() {
		return provider("navigation");
	}

	/**
	 * Each call makes a new controller on a new space model for that user's request.
	 */
	static SpaceModelController spaces(String user) throws Exception {
		SpaceModelProviderImpl sp = provider("space");
		return sp.createSpaceModelController(request(user), null, sp.getSpaceModel(request(user), null));
	}

	static NavigationModelController navc(HttpServletRequest req) throws Exception {
		return nav().createNavigationModelController(req, null, nav().getNavigationModel(req));
	}

	static WidgetModelController widgetc(HttpServletRequest req) throws Exception {
		WidgetModelProviderImpl w = provider("widget");
		return w.createWidgetModelController(w.getWidgetModel(req), req);
	}

	static User owner(String user) {
		return ((UserModelProvider) provider("user")).getCurrentUser(request(user));
	}

	/** The space of the export test, its widget definition under a file: URL that is never fetched over the network. */
	static class Space {
		final String user;
		final ObjectID space, root, page1, page2;
		private final TemplateExportTest.Space built;

		Space(String user) throws Exception {
			built = new TemplateExportTest.Space(user, "<div id='p1'>leads</div>", "file:/nonexistent/", "B");
			this.user = user;
			space = built.space.getObjectID();
			root = built.space.getRootNavigationID();
			page1 = built.page1.getObjectID();
			page2 = built.page2.getObjectID();
		}

		/** The space exported through the template controller: as a template or as a space instance. */
		TemplateNode exportSpace(boolean instance) throws Exception {
			// The two flags passed are always opposite: true and false for an instance, false and
			// true for a template.
			return (TemplateNode) TemplateExportTest.controller(user).create(TemplateNode.class, TemplateExportTest.spaceExport(built, instance, !instance));
		}

		TemplateNode exportPage1() throws Exception {
			return (TemplateNode) TemplateExportTest.controller(user).create(TemplateNode.class, TemplateExportTest.pageExport(built));
		}
	}

	/** The host's space import context for a request, with the navigation and widget controllers of that request. */
	static RestSpaceImportCreateContext spaceContext(HttpServletRequest req, TemplateNode template, ModifiableSpaceNode space, boolean acl) throws Exception {
		// Ownership comes from the request's remote user. ACL import is switched on only when acl
		// is true.
		RestSpaceImportCreateContext ctx = new RestSpaceImportCreateContext(new ServletContextImpl(req, null, null), owner(req.getRemoteUser()), template, null, space,
				acc(req), acl, "space.zip");
		// Both controllers are bound to the same request as the context, so the created nodes
		// belong to that request.
		ctx.setNavigationModelController(navc(req));
		ctx.setWidgetModelController(widgetc(req));
		return ctx;
	}

	/** What the host does for a space import: create through the space controller, then store the space (its root page is set after the first commit). */
	static ModifiableSpaceNode importSpace(String user, TemplateNode template, RestSpaceImportCreateContext[] out) throws Exception {
		HttpServletRequest req = request(user);
		SpaceModelController sc = spaces(user);
		// A null space asks the import to create a new one rather than fill an existing space.
		RestSpaceImportCreateContext ctx = spaceContext(req, template, null, false);
		ModifiableSpaceNode s = (ModifiableSpaceNode) sc.create(SpaceNode.class, ctx);
		// The insert must come before the commit, or nothing is stored.
		sc.insert(s, null);
		sc.commit();
		// The out array is optional. When given, its first slot receives the context, so a caller
		// can inspect it after the import.
		if (out != null)
			out[0] = ctx;
		return s;
	}

	/** What the host does for a page import: a navigation controller of the request creates the page from the context. */
	static NavigationPage importPage(String user, TemplateNode template, ObjectID parent, ObjectID space, String[] locales, String[] titles, String[] descriptions) throws Exception {
		HttpServletRequest req = request(user);
		NavigationModelController nc = navc(req);
		// The template must be a ModifiableTemplateNode, or this cast throws.
		RestResourceImportCreateContext ctx = new RestResourceImportCreateContext(nc, (ThemeModelProvider) provider("theme"), (ModifiableTemplateNode) template, widgetc(req));
		ctx.setContext(new ServletContextImpl(req, null, null));
		ctx.setRootNavID(parent);
		ctx.setSpaceID(space);
		// The locales, titles and descriptions are passed on exactly as the caller gave them.
		ctx.setTitles(locales, titles, descriptions);
		return (NavigationPage) nc.create(NavigationPage.class, ctx);
	}

	/** The template with each zip entry (name and content) rewritten: regex replaced (as an export of another server would differ). */
	static TemplateNode rewrite(TemplateNode t, String regex, String replacement) throws Exception {
		// Rewrites the template in place and returns the same node. Every entry is decoded as
		// UTF-8 text, so this only suits text entries. replaceAll treats $ and \ in the
		// replacement specially.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(t.getContent()));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(b);
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			// Each putNextEntry closes the previous output entry, so no closeEntry is needed.
			out.putNextEntry(new ZipEntry(e.getName().replaceAll(regex, replacement)));
			out.write(new String(in.readAllBytes(), "UTF-8").replaceAll(regex, replacement).getBytes("UTF-8"));
		}
		// Closing finishes the zip before its bytes are taken.
		out.close();
		((ModifiableTemplateNode) t).setContent(b.toByteArray());
		return t;
	}

	static AcModelController acc(HttpServletRequest req) throws Exception {
		AcModelProviderImpl ac = provider("ac");
		return ac.createAcModelController(req, null, ac.getAcModel(req, null));
	}

	static AcResource ac(String user, ObjectID id, ResourceType type) {
		// The access-control model of the owner is used, not a request's. The plain id is retyped
		// with the resource type so the locator can find it.
		return (AcResource) ((AcModelProviderImpl) provider("ac")).getAcModel(owner(user)).getLocator().findByID(new TypedObjectIdImpl(id.getIdentifier(), type));
	}

	/** Gives the space a role "editors" (editor rights) with the given member and blocks inherited manager rights. */
	static void shareSpace(String user, ObjectID space, String... members) throws Exception {
		AcModelController c = acc(request(user));
		// The space id is retyped as SPACE before the access-control lookup.
		ModifiableAcResource r = (ModifiableAcResource) c.getModifiableNode(c.getLocator().findByID(new TypedObjectIdImpl(space.getIdentifier(), ResourceType.SPACE)));
		ModifiableRole role = r.createRole("editors");
		role.setPermissions(Arrays.asList(AcPermission.EDITOR));
		for (String member : members)
			role.addMember(owner(member));
		// The block stops manager rights inherited from above, so members keep only editor rights.
		r.createRoleBlock(AcBlockType.INHERITANCE, AcPermission.MANAGER);
		// One commit stores both the role and the block.
		c.commit();
	}

	static List<NavigationNode> children(String user, ObjectID parent) throws Exception {
		NavigationModel nm = nav().getNavigationModel(request(user));
		List<NavigationNode> l = new ArrayList<NavigationNode>();
		for (Object o : nm.getChildren(nm.getLocator().findByID(parent)))
			l.add((NavigationNode) o);
		return l;
	}

	/** The pages under the root page of a space, read with a new request. */
	static List<NavigationNode> pagesOf(String user, ObjectID space) throws Exception {
		return children(user, ((SpaceNode) spaces(user).getLocator().findByID(space)).getRootNavigationID());
	}

	/** The page's fragment (its markup and page settings), read with a new request. */
	static FragmentNode fragment(String user, NavigationNode page) throws Exception {
		return (FragmentNode) nav().getFragmentModel(request(user), null, page).getRoot();
	}

	static String markup(String user, NavigationNode page) throws Exception {
		// Only the first line is read, so the asserted markup must fit on a single line.
		return new BufferedReader(fragment(user, page).getReader()).readLine();
	}

	/** "title:color" of each widget on a page's layout, in layout order, and "wire:source>target" of each wire. */
	static List<String> widgets(String user, NavigationNode page) throws Exception {
		LayoutModel lm = nav().getNavigationModel(request(user)).getLayoutModel(page.getObjectID());
		List<String> l = new ArrayList<String>();
		collect(lm, ((WidgetModelProviderImpl) provider("widget")).getWidgetModel(request(user)), lm.getRoot(), l);
		for (Object o : lm.getWireModel())
			l.add("wire:" + ((WireNode) o).getSourceEventName() + ">" + ((WireNode) o).getTargetEventName());
		return l;
	}

	/**
	 * Depth-first and pre-order: each node comes before its children, which gives the layout
	 * order.
	 */
	private static void collect(LayoutModel lm, WidgetModel wm, Object node, List<String> l) throws Exception {
		if (node instanceof LayoutControl) {
			WidgetInstanceNode i = wm.getWidgetInstance(wm.getWidgetWindow((LayoutControl) node));
			// The title is read in English. The value comes out as, for example, "A:red".
			l.add(i.getItemSet("idescriptor").getItemValue("title", Locale.ENGLISH) + ":" + i.getItemSet("attributes").getItemValue("color"));
		}
		for (Object c : lm.getChildren(node))
			collect(lm, wm, c, l);
	}

	/** An imported copy of page 1: titles per locale, markup and its metadata, its two widgets and the wire between them. */
	static void assertLeads(String user, NavigationNode page) throws Exception {
		// The English and German titles are joined with a space, so "Leads" and "Kunden" give
		// "Leads Kunden".
		assertEquals("Leads Kunden", page.getTitle(Locale.ENGLISH) + " " + page.getTitle(Locale.GERMAN));
		assertEquals("<div id='p1'>leads</div>", markup(user, page));
		assertEquals("two-columns", fragment(user, page).getMetaData().getValue("layout"));
		// Both widgets keep the color red, and there is exactly one wire, from send to receive.
		assertEquals(Arrays.asList("A:red", "B:red", "wire:send>receive"), widgets(user, page));
	}
}
