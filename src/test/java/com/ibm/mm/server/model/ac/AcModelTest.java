/*
 * Exercises access control end to end: each helper builds a fresh mock request, gets the ac or
 * space provider the host serves, and works through a controller whose changes persist only on
 * commit, then reads them back with a new lookup. Names from newUser are unique and hold no "%" or
 * "_", so an expected user identifier is simply the name plus "_user_uniqueID", e.g.
 * "editor5_user_uniqueID".
 */
package com.ibm.mm.server.model.ac;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcCreationContext;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.ModifiableAcResource;
import com.ibm.mashups.ac.ModifiableRole;
import com.ibm.mashups.ac.Role;
import com.ibm.mashups.ac.RoleBlock;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.ModelTestSupport;
import com.ibm.mm.server.model.ac.exceptions.CannotCreateRoleException;
import com.ibm.mm.server.model.ac.exceptions.CannotInstantiateModifiableAcResourceException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotDeleteNodeException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInstantiateModifiableModelResourceException;
import com.ibm.mm.server.model.space.SpaceModelProviderImpl;
import com.ibm.mm.server.model.template.service.ModelServiceImpl.TypedObjectIdImpl;

/** Access control through the host's ac provider down to the in-memory back end, and the ac a space carries. */
public class AcModelTest extends ModelTestSupport {

	/**
	 * The unchecked cast in provider means a host serving another type for "ac" fails here with a
	 * ClassCastException.
	 */
	static AcModelProviderImpl acs() {
		return provider("ac");
	}

	/**
	 * Each call uses a new request, so the controller starts from whatever earlier commits stored.
	 */
	static AcModelController controller(String user) throws Exception {
		MockHttpServletRequest req = request(user);
		return acs().createAcModelController(req, null, acs().getAcModel(req, null));
	}

	static User user(String name) {
		return ((UserModelProvider) provider("user")).getCurrentUser(request(name));
	}

	/**
	 * Returns null when no ac resource is linked to the id, which the tests use to check deletion.
	 */
	static AcResource find(String user, TypedObjectID id) {
		return (AcResource) acs().getAcModel(user(user)).getLocator().findByID(id);
	}

	/**
	 * Linear search returning the first role of that name, or null, which makes a following
	 * getMembers or getPermissions call throw.
	 */
	static Role role(AcResource ac, String name) {
		for (Role r : ac.getRoles())
			if (r.getName().equals(name))
				return r;
		return null;
	}

	/**
	 * Identifiers are sorted so comparisons with expected lists do not depend on the order the
	 * role returns its members.
	 */
	static List<String> members(Role role) {
		List<String> ids = new ArrayList<String>();
		for (Entity e : role.getMembers())
			ids.add(e.getObjectID().getIdentifier());
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Edits on the returned copy are stored only when the controller is committed; an existing
	 * resource needs no insert.
	 */
	static ModifiableAcResource modify(AcModelController ctl, TypedObjectID id) throws Exception {
		return (ModifiableAcResource) ctl.getModifiableNode(ctl.getLocator().findByID(id));
	}

	/**
	 * Builds, titles, inserts and commits a space; the tests rely on it receiving an ac resource
	 * owned by its creator.
	 */
	static ObjectID createSpace(String user) throws Exception {
		SpaceModelController ctl = spaceController(user);
		ModifiableSpaceNode space = (ModifiableSpaceNode) ctl.create(SpaceNode.class, null);
		space.setTitle(Locale.ENGLISH, "Shared");
		ctl.insert(space, null);
		ctl.commit();
		return space.getObjectID();
	}

	static SpaceModelController spaceController(String user) throws Exception {
		SpaceModelProviderImpl sp = provider("space");
		MockHttpServletRequest req = request(user);
		return sp.createSpaceModelController(req, null, sp.getSpaceModel(req, null));
	}

	@Test
	public void rolesAndBlocksOfAResourceAreSavedAndReadBack() throws Exception {
		String owner = newUser("acowner"), a = newUser("member"), b = newUser("member");
		// The page is only a unique id of type PAGE; no page is created, yet the ac model stores a
		// resource linked to it.
		final TypedObjectID page = new TypedObjectIdImpl(newUser("page"), ResourceType.PAGE);
		AcModelController ctl = controller(owner);
		ModifiableAcResource ac = (ModifiableAcResource) ctl.create(AcResource.class, new AcCreationContext() {
			public TypedObjectID getLinkedResourceID() {
				return page;
			}
		});
		ac.setOwner(user(owner));
		ModifiableRole editors = ac.createRole("editors");
		editors.setPermissions(Arrays.asList(AcPermission.EDITOR, AcPermission.USER));
		editors.addMember(user(a));
		editors.addMember(user(b));
		ac.createRoleBlock(AcBlockType.INHERITANCE, AcPermission.MANAGER);
		// A created resource needs insert before commit; the roles, members and block set above
		// are saved with it.
		ctl.insert(ac, null);
		ctl.commit();

		AcResource read = find(owner, page);
		assertEquals(owner + "_user_uniqueID", read.getOwner().getObjectID().getIdentifier());
		assertEquals(ResourceType.PAGE, read.getLinkedResourceID().getResourceType());
		Role role = role(read, "editors");
		assertEquals(Arrays.asList(a + "_user_uniqueID", b + "_user_uniqueID"), members(role));
		// Compared as a list, so the permissions must come back in the order they were set, EDITOR
		// before USER.
		assertEquals(Arrays.asList(AcPermission.EDITOR, AcPermission.USER), new ArrayList<AcPermission>(role.getPermissions()));
		RoleBlock block = read.getRoleBlocks().get(0);
		assertEquals(AcBlockType.INHERITANCE, block.getBlockType());
		assertEquals(AcPermission.MANAGER, block.getAcPermission());

		// a member is removed, a role added, in a new request
		ctl = controller(owner);
		// A new controller and request, so the change applies to the stored resource, not to the
		// object edited above.
		ac = modify(ctl, page);
		ModifiableRole changed = ac.getModifiableRoles().get(0);
		// Loops over a copy because removeMember changes the role's member collection.
		for (Entity e : new ArrayList<Entity>(changed.getMembers()))
			if (e.getObjectID().getIdentifier().equals(a + "_user_uniqueID"))
				assertTrue(changed.removeMember(e));
		ac.createRole("viewers").setPermissions(Arrays.asList(AcPermission.USER));
		ctl.commit();

		read = find(owner, page);
		assertEquals(Arrays.asList(b + "_user_uniqueID"), members(role(read, "editors")));
		assertEquals(Arrays.asList(AcPermission.USER), new ArrayList<AcPermission>(role(read, "viewers").getPermissions()));
		assertEquals(1, read.getRoleBlocks().size());
		assertNull(find(owner, new TypedObjectIdImpl(newUser("nothing"), ResourceType.PAGE)));

		ctl = controller(owner);
		ctl.delete(ctl.getLocator().findByID(page));
		ctl.commit();
		assertNull(find(owner, page));
	}

	@Test
	public void aSpaceCarriesItsAccessControl() throws Exception {
		String owner = newUser("spaceowner");
		ObjectID id = createSpace(owner);
		SpaceNode space = (SpaceNode) spaceController(owner).getLocator().findByID(id);
		// No ac resource was created explicitly; the space's own ac is linked to its identifier
		// and owned by its creator.
		AcResource ac = space.getAcResource();
		assertEquals(id.getIdentifier(), ac.getLinkedResourceID().getIdentifier());
		assertEquals(owner + "_user_uniqueID", ac.getOwner().getObjectID().getIdentifier());

		String editor = newUser("editor");
		AcModelController ctl = controller(owner);
		// The space's ac is addressed by the space identifier typed as SPACE.
		ModifiableAcResource mod = modify(ctl, new TypedObjectIdImpl(id.getIdentifier(), ResourceType.SPACE));
		ModifiableRole role = mod.createRole("editors");
		role.setPermissions(Arrays.asList(AcPermission.EDITOR));
		role.addMember(user(editor));
		ctl.commit();

		ac = ((SpaceNode) spaceController(owner).getLocator().findByID(id)).getAcResource();
		assertEquals(Arrays.asList(editor + "_user_uniqueID"), members(role(ac, "editors")));

		// a change of the space keeps its access control; deleting the space drops it
		SpaceModelController sc = spaceController(owner);
		((ModifiableSpaceNode) sc.getModifiableNode(sc.getLocator().findByID(id))).setTitle(Locale.ENGLISH, "Renamed");
		// Committing a title change must leave the roles added through the ac controller in place.
		sc.commit();
		assertNotNull(role(find(owner, new TypedObjectIdImpl(id.getIdentifier(), ResourceType.SPACE)), "editors"));
		sc = spaceController(owner);
		sc.delete(sc.getLocator().findByID(id));
		sc.commit();
		assertNull(find(owner, new TypedObjectIdImpl(id.getIdentifier(), ResourceType.SPACE)));
	}

	@Test
	public void roleMembershipDecidesWhatAUserMayDoWithASpace() throws Exception {
		String owner = newUser("owner"), editor = newUser("editor"), viewer = newUser("viewer"), manager = newUser("manager");
		ObjectID id = createSpace(owner);
		TypedObjectID typed = new TypedObjectIdImpl(id.getIdentifier(), ResourceType.SPACE);
		AcModelController ctl = controller(owner);
		ModifiableAcResource ac = modify(ctl, typed);
		ModifiableRole editors = ac.createRole("editors");
		editors.setPermissions(Arrays.asList(AcPermission.EDITOR, AcPermission.USER));
		editors.addMember(user(editor));
		// Adding the same user twice leaves one member, as checked after the commit.
		editors.addMember(user(editor));
		ModifiableRole users = ac.createRole("users");
		users.setPermissions(Arrays.asList(AcPermission.USER));
		users.addMember(user(viewer));
		ac.createRole("managers").setPermissions(Arrays.asList(AcPermission.MANAGER));
		// Roles keep creation order, so index 2 is managers.
		ac.getModifiableRoles().get(2).addMember(user(manager));
		try {
			// A second role named users is refused; the roles made before stay and are committed
			// below.
			ac.createRole("users");
			fail("two roles of one name");
		} catch (CannotCreateRoleException expected) {
		}
		ctl.commit();
		assertEquals(1, role(find(owner, typed), "editors").getMembers().size());

		// the editor may change the space, not delete it
		SpaceModelController sc = spaceController(editor);
		Object space = sc.getLocator().findByID(id);
		assertTrue(((SpaceNode) space).getAllowedAccess().contains(AcPermission.EDITOR));
		((ModifiableSpaceNode) sc.getModifiableNode(space)).setTitle(Locale.ENGLISH, "By editor");
		sc.commit();
		sc = spaceController(editor);
		try {
			// Deleting needs more than EDITOR; the refusal comes from delete itself, before any
			// commit.
			sc.delete(sc.getLocator().findByID(id));
			fail("an editor deleted the space");
		} catch (NoPermissionCannotDeleteNodeException expected) {
		}

		// a plain user sees the space among its spaces but may not change it
		sc = spaceController(viewer);
		// The viewer owns no spaces, so the one counted is the space shared through the users
		// role.
		assertEquals(1, sc.size());
		try {
			// USER alone does not allow a modifiable copy.
			sc.getModifiableNode(sc.getLocator().findByID(id));
			fail("a user changed the space");
		} catch (NoPermissionCannotInstantiateModifiableModelResourceException expected) {
		}

		// a manager may delete it; one who left the role no longer sees it
		ctl = controller(owner);
		ac = modify(ctl, typed);
		// Index 1 is the users role; emptying it takes the viewer's access, so the viewer then
		// counts no spaces.
		ac.getModifiableRoles().get(1).removeMembers();
		ctl.commit();
		assertEquals(0, spaceController(viewer).size());
		sc = spaceController(manager);
		sc.delete(sc.getLocator().findByID(id));
		sc.commit();
		assertNull(spaceController(owner).getLocator().findByID(id));
	}

	@Test
	public void resourcesAreMadeOnlyFromALinkedContext() throws Exception {
		AcModelController ctl = controller(newUser("nolink"));
		try {
			// A null creation context names no linked resource and is refused.
			ctl.create(AcResource.class, null);
			fail("an access control without a linked resource");
		} catch (CannotInstantiateModifiableAcResourceException expected) {
		}
		try {
			// The ac controller refuses any type other than AcResource, even with a valid page
			// context.
			ctl.create(SpaceNode.class, new AcCreationContext() {
				public TypedObjectID getLinkedResourceID() {
					return new TypedObjectIdImpl("x", ResourceType.PAGE);
				}
			});
			fail("an access control of another type");
		} catch (CannotInstantiateModifiableAcResourceException expected) {
		}
	}
}
