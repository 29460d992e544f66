/*
 * Runs the host's import flows end to end. Each test builds the two-page space of
 * ImportSupport.Space under one user and exports it, as a template, a space instance or a single
 * page. It then imports the export, as that user or another one, and reads the result back through
 * new requests using the shared helpers. Space access control is imported in two steps. The second
 * create gets an acl context carrying the id map and parsed data of the first context, and it
 * returns the same space node.
 */
package com.ibm.mm.server.model.template.importer;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.Role;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.Entity;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.rest.next.space.RestSpaceImportCreateContext;
import com.ibm.mm.server.model.space.SpaceNodeImpl;
import com.ibm.mm.server.model.template.TemplateExportTest;

/** The importer jobs (page import and legacy page migration; space import, update and access control) from the host's lookups down to the in-memory back end, read back with a new request. */
public class TemplateImportJobTest extends ImportSupport {

	@Test
	public void aSpaceExportIsImportedAsANewSpace() throws Exception {
		Space s = new Space(newUser("imp"));
		String user = newUser("imp2");
		// Passing false exports a template rather than a space instance; a second user imports it,
		// so the new space is created under that user's request.
		ModifiableSpaceNode created = importSpace(user, s.exportSpace(false), null);

		SpaceNode space = (SpaceNode) spaces(user).getLocator().findByID(created.getObjectID());
		// All three strings are joined so one assertion checks the English and German titles and
		// the English description.
		assertEquals("Sales Verk\u00e4ufe Sales space", space.getTitle(Locale.ENGLISH) + " " + space.getTitle(Locale.GERMAN) + " " + space.getDescription(Locale.ENGLISH));
		// metadata come back as metadata ({http://...} names) and as preferences (other names)
		assertEquals("north blue", space.getMetaData().getValue("{http://example.org}region") + " " + space.getMetaData().getValue("color"));
		// Pages come back in export order under the new space's root page; assertLeads checks page
		// 1 in full.
		List<NavigationNode> pages = pagesOf(user, space.getObjectID());
		assertEquals(2, pages.size());
		assertLeads(user, pages.get(0));
		assertEquals("Orders <div id='p2'>orders</div>", pages.get(1).getTitle(Locale.ENGLISH) + " " + markup(user, pages.get(1)));
		// Page 2 holds only widget C and no wire.
		assertEquals(Arrays.asList("C:red"), widgets(user, pages.get(1)));
	}

	@Test
	public void aPageExportIsImportedIntoASpace() throws Exception {
		Space s = new Space(newUser("imp"));
		// Null locales, titles and descriptions leave the page's titles to the export; it goes
		// under the source space's root, by the user who owns it.
		NavigationPage page = importPage(s.user, s.exportPage1(), s.root, s.space, null, null, null);

		List<NavigationNode> pages = children(s.user, s.root);
		// The root already held page 1 and page 2, so the imported page is appended as the third
		// child.
		assertEquals(3, pages.size());
		assertEquals(page.getObjectID(), pages.get(2).getObjectID());
		assertLeads(s.user, pages.get(2));
	}

	@Test
	public void aPageInTheOldAtomFormatIsImportedIntoASpace() throws Exception {
		Space s = new Space(newUser("imp"));
		// Only the content of the exported page node is replaced; the node itself comes from a
		// normal page export.
		ModifiableTemplateNode atom = (ModifiableTemplateNode) s.exportPage1();
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip);
		z.putNextEntry(new java.util.zip.ZipEntry("index.html"));
		z.write("<div>old</div>".getBytes("UTF-8"));
		// The inner zip is closed before its bytes are read, so the Base64 text below holds a
		// complete archive.
		z.close();
		atom.setContent(("<atom:entry xmlns:atom='http://www.w3.org/2005/Atom' xmlns:model='urn:model' xmlns:ext='urn:ext' xmlns:xsi='urn:xsi'>"
				+ "<atom:link ext:rel='theme' ext:uri='theme:id:MMDefaultTheme'/>"
				+ "<model:title><model:text xml:lang='en'>Old page</model:text><model:text xml:lang='de'>Alte Seite</model:text></model:title>"
				+ "<model:metadata name='height'><model:item value='300px' xsi:type='xsd:string'/></model:metadata>"
				+ "<atom:content type='application/zip'>" + Base64.getEncoder().encodeToString(zip.toByteArray()) + "</atom:content></atom:entry>").getBytes("UTF-8"));
		NavigationPage page = importPage(s.user, atom, s.root, s.space, null, null, null);

		NavigationNode read = children(s.user, s.root).get(2);
		assertEquals(page.getObjectID(), read.getObjectID());
		// The theme is taken from the link's ext:uri after its theme:id: prefix, and the titles
		// from the xml:lang texts.
		assertEquals("Old page Alte Seite MMDefaultTheme", read.getTitle(Locale.ENGLISH) + " " + read.getTitle(Locale.GERMAN) + " " + read.getTheme());
		// The Atom metadata item ends up as fragment metadata of the page.
		assertEquals("300px", fragment(s.user, read).getMetaData().getValue("height"));
	}

	@Test
	public void aLegacyPageIsMigratedIntoALayoutModel() throws Exception {
		Space s = new Space(newUser("imp"));
		NavigationModelController nc = navc(request(s.user));
		ObjectID legacy = TemplateExportTest.Space.page(nc, nc.getLocator().findByID(s.root), "Legacy", null, "<div>old</div>").getObjectID();
		// Committed first so that the migration finds the legacy page and its markup in storage.
		nc.commit();

		// the plain converter finds no widgets in the markup: the page keeps its layout container, with no controls and no wires
		String status = ParseTemplateUtils.migrateData(legacy, "MMDefaultTheme", "<div>old</div>".getBytes("UTF-8"), request(s.user), new MockHttpServletResponse());
		assertEquals("OSGI_MIGRATE_PAGE_SUCCESSFUL", status);
		LayoutModel lm = nav().getNavigationModel(request(s.user)).getLayoutModel(legacy);
		assertTrue(lm.getRoot() instanceof LayoutContainer);
		// The container has no children, so the migration added no controls.
		assertFalse(lm.hasChildren(lm.getRoot()));
		NavigationNode read = children(s.user, s.root).get(2);
		assertEquals("Legacy <div>old</div>", read.getTitle(Locale.ENGLISH) + " " + markup(s.user, read));
		// before an import the host collects the unmapped widget URLs of old markup: the plain provider finds no widgets
		java.util.HashSet<String> unmapped = new java.util.HashSet<String>(Arrays.asList("http://w/kept.xml"));
		// Only the markup is parsed; the set keeps its single earlier entry because no widget is
		// found.
		ParseTemplateUtils.preParseIndexhtml("<div>old</div>".getBytes("UTF-8"), unmapped);
		assertEquals(Arrays.asList("http://w/kept.xml"), new ArrayList<String>(unmapped));
	}

	@Test
	public void aSpaceIsUpdatedFromItsExport() throws Exception {
		Space s = new Space(newUser("imp"));
		// The space-instance export is taken before the changes below, so the update can be
		// checked against it.
		TemplateNode export = s.exportSpace(true);
		// after the export: page 2 deleted, a page added, page 1's markup changed
		NavigationModelController nc = navc(request(s.user));
		nc.delete(nc.getLocator().findByID(s.page2));
		ObjectID extra = TemplateExportTest.Space.page(nc, nc.getLocator().findByID(s.root), "Extra", null, "<p/>").getObjectID();
		nc.commit();
		// A new controller after the first commit, so the fragment change is made against the
		// saved state.
		nc = navc(request(s.user));
		FragmentModelController fc = nc.getFragmentModelController(s.page1);
		ModifiableFragmentNode f = (ModifiableFragmentNode) fc.getModifiableNode(fc.getRoot());
		f.getOutputStream().write("<p>changed</p>".getBytes("UTF-8"));
		f.getOutputStream().close();
		nc.commit();

		SpaceModelController sc = spaces(s.user);
		SpaceNodeImpl space = (SpaceNodeImpl) sc.getModifiableNode(sc.getLocator().findByID(s.space));
		// update rebuilds the space from the export, then insert and commit store it.
		space.update(sc, Activator.getIdentificationService(), spaceContext(request(s.user), export, null, false));
		sc.insert(space, null);
		sc.commit();

		List<NavigationNode> pages = children(s.user, s.root);
		assertEquals(2, pages.size());
		// Page 1 keeps its id and gets its exported markup back, while the added page is removed
		// and page 2 returns.
		assertEquals(s.page1, pages.get(0).getObjectID());
		assertEquals("<div id='p1'>leads</div>", markup(s.user, pages.get(0)));
		assertEquals("Orders <div id='p2'>orders</div>", pages.get(1).getTitle(Locale.ENGLISH) + " " + markup(s.user, pages.get(1)));
		assertNull(nav().getNavigationModel(request(s.user)).getLocator().findByID(extra));
	}

	@Test
	public void theAccessControlOfAnExportIsImportedIntoTheNewSpace() throws Exception {
		Space s = new Space(newUser("imp"));
		// carol has signed in (the export names her account's external id), erin has not (the export names her identifier)
		String carol = newUser("carol"), erin = newUser("erin");
		nav().getNavigationModel(request(carol)).getRoot();
		shareSpace(s.user, s.space, carol, erin);
		// A one-element array through which importSpace hands back the context of the first step.
		RestSpaceImportCreateContext[] first = new RestSpaceImportCreateContext[1];
		String user = newUser("imp2");
		ModifiableSpaceNode created = importSpace(user, s.exportSpace(true), first);
		// The first step imports without access control, so the shared role is missing from the
		// new space.
		assertNull(role(ac(user, created.getObjectID(), ResourceType.SPACE), "editors"));

		// the host's second step: a context adding the access control, carrying what the import left
		HttpServletRequest req = request(user);
		// The second step passes true for acl with the space already created, and reuses the first
		// step's template.
		RestSpaceImportCreateContext acl = spaceContext(req, first[0].getTemplateNode(), created, true);
		// The id map and parsed data of the first step go into the acl context, so the second step
		// works on the first step's mapping and parsed data.
		acl.setNavigationElementIDMap(first[0].getNavigationElementIDMap());
		acl.setParsedTemplateData(first[0].getParsedTemplateData());
		// With an acl context, create returns the space it was given instead of a new one.
		assertSame(created, spaces(user).create(SpaceNode.class, acl));

		AcResource read = ac(user, created.getObjectID(), ResourceType.SPACE);
		Role editors = role(read, "editors");
		assertEquals(Arrays.asList(AcPermission.EDITOR), new ArrayList<AcPermission>(editors.getPermissions()));
		List<String> members = new ArrayList<String>();
		for (Entity e : editors.getMembers())
			members.add(e.getObjectID().getIdentifier());
		// Both members come back as the identifiers of their own accounts, in the order they were
		// shared, whether or not they had signed in.
		assertEquals(Arrays.asList(owner(carol).getObjectID().getIdentifier(), owner(erin).getObjectID().getIdentifier()), members);
		// The inheritance block set by shareSpace comes back as the first role block.
		assertEquals(AcBlockType.INHERITANCE + " " + AcPermission.MANAGER, read.getRoleBlocks().get(0).getBlockType() + " " + read.getRoleBlocks().get(0).getAcPermission());
	}

	/**
	 * Linear search by role name; returns the first match, or null when no role has that name.
	 */
	static Role role(AcResource ac, String name) {
		for (Role r : ac.getRoles())
			if (r.getName().equals(name))
				return r;
		return null;
	}
}
