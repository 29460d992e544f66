/*
 * Exercises the space model end to end: spaces are created, changed and deleted through a
 * controller built on a request's read model, then checked with fresh requests so that only
 * committed state is seen. Each helper opens a new request (and with it a new model or
 * controller), so each read reflects the last commit. The tests cover owner scoping, administrator
 * paging, linking a space to its root navigation page, and the exceptions thrown for unknown
 * spaces, foreign node types and spaces the back end refuses at commit.
 */
package com.ibm.mm.server.model.space;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SpaceModel;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;
import com.ibm.mm.server.model.space.exceptions.CannotCommitSpaceModelException;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.template.importer.ParseTemplateUtils.LinkedSpaceCreateContextUtil;

/** Spaces through the host's space provider down to the in-memory back end, read back with new requests. */
public class SpaceModelTest extends ModelTestSupport {

	/**
	 * Every call asks provider("space") again; no provider is kept between calls.
	 */
	static SpaceModelProviderImpl spaces() {
		return provider("space");
	}

	static SpaceModel model(MockHttpServletRequest req) {
		return spaces().getSpaceModel(req, null);
	}

	/**
	 * The controller wraps the read model of the same request, so it sees that user's committed
	 * spaces.
	 */
	static SpaceModelController controller(String user) throws Exception {
		MockHttpServletRequest req = request(user);
		return spaces().createSpaceModelController(req, null, model(req));
	}

	/** Creates and commits a space with an English title and returns its id. */
	static ObjectID createSpace(String user, String title) throws Exception {
		// A null creation context lets the controller assign the identifier; the id is read from
		// the modifiable node after the commit.
		SpaceModelController ctl = controller(user);
		ModifiableSpaceNode space = (ModifiableSpaceNode) ctl.create(SpaceNode.class, null);
		space.setTitle(Locale.ENGLISH, title);
		ctl.insert(space, null);
		ctl.commit();
		return space.getObjectID();
	}

	/**
	 * Returns null when the id is not among the user's spaces, which the delete checks below rely
	 * on.
	 */
	static SpaceNode find(String user, ObjectID id) {
		return (SpaceNode) model(request(user)).getLocator().findByID(id);
	}

	/**
	 * Titles come in the model's iteration order, so the assertions also check ordering (creation
	 * order here).
	 */
	static List<String> titles(SpaceModel model) {
		List<String> titles = new ArrayList<String>();
		for (Iterator<?> it = model.iterator(); it.hasNext();)
			titles.add(((SpaceNode) it.next()).getTitle(Locale.ENGLISH));
		return titles;
	}

	@Test
	public void spacesAreCreatedChangedAndDeleted() throws Exception {
		String user = newUser("space");
		SpaceModelController ctl = controller(user);
		ModifiableSpaceNode space = (ModifiableSpaceNode) ctl.create(SpaceNode.class, null);
		space.setTitle(Locale.ENGLISH, "Team");
		space.setDescription(Locale.ENGLISH, "Our team");
		space.getModifiableMetaData().setValue("color", "blue");
		ctl.insert(space, null);
		ctl.commit();
		ObjectID id = space.getObjectID();
		ObjectID other = createSpace(user, "Other");

		// Both spaces appear in creation order for their owner.
		assertEquals(Arrays.asList("Team", "Other"), titles(model(request(user))));
		SpaceNode read = find(user, id);
		assertEquals("Our team", read.getDescription(Locale.ENGLISH));
		assertEquals("blue", read.getMetaData().getValue("color"));
		// The owner identifier is the user name with "_user_uniqueID" appended.
		assertEquals(user + "_user_uniqueID", read.getOwnerID().getIdentifier());
		assertNotNull(read.getCreated());
		// A different user sees none of these spaces, so the list model is scoped to its owner.
		assertTrue(titles(model(request(newUser("stranger")))).isEmpty());
		// the batch locator of the read model hands out read-only nodes
		for (Object o : model(request(user)).getBatchLocator().findByIDs(Arrays.asList(id, other)))
			assertFalse(o instanceof com.ibm.mashups.Modifiable);

		ctl = controller(user);
		// A new controller is needed because the previous one has already committed.
		ModifiableSpaceNode change = (ModifiableSpaceNode) ctl.getModifiableNode(ctl.getLocator().findByID(id));
		change.setTitle(Locale.ENGLISH, "Team 2");
		// a space already changed in this controller is changed again
		change = (ModifiableSpaceNode) ctl.getModifiableNode(ctl.getLocator().findByID(id));
		// The second modifiable node keeps the title set through the first, so both changes land
		// in one commit, as the assertions show.
		change.getModifiableMetaData().setValue("color", "red");
		ctl.commit();
		read = find(user, id);
		assertEquals("Team 2", read.getTitle(Locale.ENGLISH));
		// The description was not touched and survives the update.
		assertEquals("Our team", read.getDescription(Locale.ENGLISH));
		assertEquals("red", read.getMetaData().getValue("color"));

		ctl = controller(user);
		// The node to delete is looked up through this controller's own locator before deletion.
		ctl.delete(ctl.getLocator().findByID(other));
		ctl.commit();
		assertNull(find(user, other));
		assertEquals(Arrays.asList("Team 2"), titles(model(request(user))));
	}

	@Test
	public void anAdministratorPagesThroughAllSpaces() throws Exception {
		String user = newUser("paged");
		for (String t : new String[] { "p1", "p2", "p3", "p4" })
			createSpace(user, t);
		MockHttpServletRequest all = request(newUser("admin"));
		all.addUserRole("admin");
		// The position of p1 among all spaces is unknown beforehand, since other tests add spaces
		// too; it is looked up first.
		int first = titles(model(all)).indexOf("p1");
		assertTrue(first >= 0);

		MockHttpServletRequest page = request(newUser("admin"));
		page.addUserRole("admin");
		// start is a zero-based offset: starting one past p1's index with num 2 yields p2 and p3,
		// so p1 to p4 must be adjacent in the administrator's list.
		page.setParameter("start", String.valueOf(first + 1));
		page.setParameter("num", "2");
		assertEquals(Arrays.asList("p2", "p3"), titles(model(page)));

		// paging is for administrators: a user's own list is whole, whatever the parameters
		MockHttpServletRequest own = request(user);
		// Without the admin role these paging parameters are ignored.
		own.setParameter("start", "1");
		own.setParameter("num", "1");
		assertEquals(Arrays.asList("p1", "p2", "p3", "p4"), titles(model(own)));
	}

	@Test
	public void theRootOfASpaceIsFoundInTheNavigationModel() throws Exception {
		String user = newUser("root");
		ObjectID id = createSpace(user, "With root");

		NavigationModelProviderImpl nav = provider("navigation");
		MockHttpServletRequest req = request(user);
		NavigationModelController navCtl = nav.createNavigationModelController(req, null, nav.getNavigationModel(req));
		// The space page is created with a context linking it to the space id and committed before
		// the space points back to it.
		NavigationNode page = (NavigationNode) navCtl.getModifiableNode(
				navCtl.create(NavigationSpacePage.class, new LinkedSpaceCreateContextUtil(id)));
		navCtl.insert(page, navCtl.getRoot(), null);
		navCtl.commit();

		SpaceModelController ctl = controller(user);
		ModifiableSpaceNode space = (ModifiableSpaceNode) ctl.getModifiableNode(ctl.getLocator().findByID(id));
		// Sets the other direction of the link: the space now names the page as its root.
		space.setRootNavigationID(page.getObjectID());
		ctl.commit();

		ObjectID rootId = find(user, id).getRootNavigationID();
		assertEquals(page.getObjectID().getIdentifier(), rootId.getIdentifier());
		NavigationModel read = nav.getNavigationModel(request(user));
		NavigationSpacePage root = (NavigationSpacePage) read.getLocator().findByID(rootId);
		// The page read back from a new navigation model still carries the space id, so the link
		// holds both ways.
		assertEquals(id.getIdentifier(), root.getSpaceID().getIdentifier());
	}

	@Test
	public void unknownSpacesAndNodeTypesAreRefused() throws Exception {
		String user = newUser("refused");
		ObjectID id = createSpace(user, "Gone");
		SpaceModelController ctl = controller(user);
		// The node is kept from this controller so it can be offered again after the space is
		// gone.
		SpaceNode gone = (SpaceNode) ctl.getLocator().findByID(id);
		ctl.delete(gone);
		ctl.commit();

		assertNull(find(user, id));
		ctl = controller(user);
		// A fresh controller no longer knows the deleted id and rejects the stale node.
		try {
			ctl.delete(gone);
			fail("deleted an unknown space");
		} catch (IdentifiableNodeNotFoundException expected) {
		}
		// The space controller only instantiates space nodes; asking for a navigation node type
		// fails at create time.
		try {
			ctl.create(NavigationNode.class, null);
			fail("created a space of another type");
		} catch (CannotInstantiateModifiableSpaceException expected) {
		}

		// a space the back end cannot store (no identifier) fails the commit with the space model's exception
		ctl = controller(user);
		// Insert succeeds with this context; the failure only surfaces at commit, wrapped in the
		// space model's own exception.
		ctl.insert(ctl.create(SpaceNode.class, new IdentifiableCreationContext() {
			public ObjectID getIdentifier() {
				return com.ibm.mm.framework.persistence.Activator.getIdentificationService().generateID(null, "nameless");
			}
		}), null);
		try {
			ctl.commit();
			fail("committed a space without identifier");
		} catch (CannotCommitSpaceModelException expected) {
			assertEquals("The space model could not be committed.", expected.getMessage());
		}
	}
}
