package com.ibm.mm.server.model.user.persist;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.ObjectIDImpl;
import com.ibm.mm.server.model.user.exception.CannotLoadUserException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Default user back end, used when no user persistence provider is contributed. There is no user
 * directory: the current user is the request's remote user (the anonymous user when there is none),
 * every signed-in user is a member of the all-authenticated group, and the users and groups seen so
 * far are kept in the {@link UserCache} and {@link GroupCache}. User identifiers are
 * <code>account oid + "_user_uniqueID"</code>, as the importer forms them, the account oid being the login
 * name with "%" and "_" escaped; group identifiers are <code>"group:" + name</code>.
 */
public class UserModelPersistenceHandlerImpl implements UserModelPersistenceHandler {

	static final String USER_SUFFIX = "_user_uniqueID";
	static final String GROUP_PREFIX = "group:";

	/** Attribute names whose value is the user's login name or the group's name. */
	private static final Collection<String> NAME_ATTRIBUTES = Arrays.asList("uid", "cn", "displayName", "uniqueName");

	private static final UserImpl ANONYMOUS = new UserImpl("anonymous", "anonymous");
	private static final UserImpl SYSTEM = new UserImpl("system", "system");
	private static final GroupImpl ALL_AUTHENTICATED = new GroupImpl(GROUP_PREFIX + "all_authenticated", "all_authenticated");

	private static final Object LOCK = new Object();

	public UserModelPersistenceHandlerImpl() {
	}

	public User getCurrentUser(HttpServletRequest request) throws CannotLoadUserException {
		String name = request == null ? null : request.getRemoteUser();
		return name == null ? ANONYMOUS : userEntry(name).getUser();
	}

	public Entity findByID(ObjectID id, Collection<String> attributeNames) throws CannotLoadUserException {
		String identifier = id.getIdentifier();
		if (ANONYMOUS.getObjectID().equals(id)) {
			return ANONYMOUS;
		}
		if (SYSTEM.getObjectID().equals(id)) {
			return SYSTEM;
		}
		if (identifier.endsWith(USER_SUFFIX)) {
			return userEntry(loginName(identifier)).getUser();
		}
		GroupEntityCache group = groupEntry(identifier);
		return group == null ? null : group.getGroup();
	}

	public Collection<Group> findMembership(String id, boolean directOnly, Collection<String> attributeNames) throws CannotLoadUserException {
		if (SYSTEM.getObjectID().getIdentifier().equals(id)) {
			return Collections.<Group> singletonList(ALL_AUTHENTICATED);
		}
		if (ANONYMOUS.getObjectID().getIdentifier().equals(id)) {
			return new ArrayList<Group>();
		}
		synchronized (LOCK) {
			UserEntityCache user = id.endsWith(USER_SUFFIX) ? userEntry(loginName(id))
					: UserCache.getInstance().getUserByUniqueName(id);
			return user == null ? new ArrayList<Group>() : new ArrayList<Group>(user.getMembership());
		}
	}

	public Collection<Group> findGroupsByAttribute(String attributeName, String attributeValue, Collection<String> attributeNames) throws CannotLoadUserException {
		List<Group> result = new ArrayList<Group>();
		if (NAME_ATTRIBUTES.contains(attributeName)) {
			Group group = findGroupByUniqueName(attributeValue, attributeNames);
			if (group != null) {
				result.add(group);
			}
		}
		return result;
	}

	public Collection<User> findUsersByAttribute(String attributeName, String attributeValue, Collection<String> attributeNames) throws CannotLoadUserException {
		List<User> result = new ArrayList<User>();
		if (NAME_ATTRIBUTES.contains(attributeName)) {
			synchronized (LOCK) {
				UserEntityCache user = UserCache.getInstance().getUserByUniqueName(attributeValue);
				if (user != null) {
					result.add(user.getUser());
				}
			}
		}
		return result;
	}

	public Collection<? extends Entity> findMembers(String id, Collection<String> attributeNames) throws CannotLoadUserException {
		synchronized (LOCK) {
			GroupEntityCache group = groupEntry(id);
			if (group == null) {
				group = GroupCache.getInstance().getGroupByUniqueName(id);
			}
			return group == null ? new ArrayList<User>() : new ArrayList<User>(group.getMembers());
		}
	}

	public Group findGroupByUniqueName(String uniqueName, Collection<String> attributeNames) throws CannotLoadUserException {
		synchronized (LOCK) {
			allAuthenticatedEntry();
			GroupEntityCache group = GroupCache.getInstance().getGroupByUniqueName(uniqueName);
			return group == null ? null : group.getGroup();
		}
	}

	public Group findGroupByDisplayName(String displayName) throws CannotLoadUserException {
		return findGroupByUniqueName(displayName, null);
	}

	public void clearCache(User user) {
		if (user instanceof UserImpl && user != ANONYMOUS && user != SYSTEM) {
			synchronized (LOCK) {
				UserCache.getInstance().remove(user.getObjectID().getIdentifier());
				UserCache.getInstance().remove(user.getObjectID().getUniqueName());
				allAuthenticatedEntry().getMembers().remove(user);
			}
		}
	}

	public Group getAllAuthenticatedGroup() {
		return ALL_AUTHENTICATED;
	}

	public User getAnonymousUser() {
		return ANONYMOUS;
	}

	public User getSystemUser() {
		return SYSTEM;
	}

	/** Every signed-in user may configure widgets. */
	public Set getAllowConfigureGroups() {
		return Collections.singleton(ALL_AUTHENTICATED);
	}

	/** Returns the cached entry of the user with this login name, creating it on first sight. */
	private static UserEntityCache userEntry(String name) {
		synchronized (LOCK) {
			UserCache cache = UserCache.getInstance();
			UserEntityCache entry = cache.getUserByUniqueName(name);
			if (entry == null) {
				UserImpl user = new UserImpl(name.replace("%", "%25").replace("_", "%5F") + USER_SUFFIX, name);
				Set<Group> membership = new HashSet<Group>();
				membership.add(ALL_AUTHENTICATED);
				entry = new UserEntityCache(user, membership);
				// the keys are the strings held by the user's id, so the entry stays as long as the cache holds the user
				cache.put(user.getObjectID().getIdentifier(), user.getObjectID().getUniqueName(), entry);
				allAuthenticatedEntry().getMembers().add(user);
			}
			return entry;
		}
	}

	/** The login name in a user identifier: its account oid, unescaped. */
	private static String loginName(String identifier) {
		return identifier.substring(0, identifier.length() - USER_SUFFIX.length()).replace("%5F", "_").replace("%25", "%");
	}

	private static GroupEntityCache groupEntry(String identifier) {
		synchronized (LOCK) {
			allAuthenticatedEntry();
			return GroupCache.getInstance().getGroupByUniqueID(identifier);
		}
	}

	private static GroupEntityCache allAuthenticatedEntry() {
		GroupCache cache = GroupCache.getInstance();
		GroupEntityCache entry = cache.getGroupByUniqueID(ALL_AUTHENTICATED.getObjectID().getIdentifier());
		if (entry == null) {
			entry = new GroupEntityCache(ALL_AUTHENTICATED, new HashSet<User>());
			cache.put(ALL_AUTHENTICATED.getObjectID().getIdentifier(), ALL_AUTHENTICATED.getObjectID().getUniqueName(), entry);
		}
		return entry;
	}

	/** A user or group known only by its name. Two entities are equal if their identifiers are. */
	private abstract static class EntityImpl implements Entity, java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private final ObjectIDImpl id;

		EntityImpl(String identifier, String name) {
			this.id = new ObjectIDImpl(identifier, name);
		}

		public ObjectID getObjectID() {
			return id;
		}

		/** The display name (callers such as the catalog's group includes read it) is the entity's name. */
		public MetaData getMetaData() {
			return new MetaData() {
				public Collection<String> getNames() {
					return Collections.singletonList("displayName");
				}

				public String getValue(String name) {
					return "displayName".equals(name) ? id.getUniqueName() : null;
				}
			};
		}

		public boolean equals(Object other) {
			return other != null && other.getClass() == getClass() && id.equals(((EntityImpl) other).id);
		}

		public int hashCode() {
			return id.hashCode();
		}

		public String toString() {
			return id.getUniqueName();
		}
	}

	private static final class UserImpl extends EntityImpl implements User {
		private static final long serialVersionUID = 1L;

		UserImpl(String identifier, String name) {
			super(identifier, name);
		}

		public String getCN() {
			return getObjectID().getUniqueName();
		}

		public String getLoginName() {
			return getObjectID().getUniqueName();
		}
	}

	private static final class GroupImpl extends EntityImpl implements Group {
		private static final long serialVersionUID = 1L;

		GroupImpl(String identifier, String name) {
			super(identifier, name);
		}
	}
}
