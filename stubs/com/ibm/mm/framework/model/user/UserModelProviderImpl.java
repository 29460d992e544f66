// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.model.user;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.UserModel;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.user.AdminUser;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.user.exception.CannotLoadUserException;
import com.ibm.mm.server.model.user.persist.UserModelPersistenceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The host's user model (sign-in is the host's): every question goes to the plug-in's user persistence
 * handler, asked anew each time so the one contributed once the plug-in is up is used.
 */
public class UserModelProviderImpl implements UserModelProvider {

	public static final String MODEL_ID = "com.ibm.mashups.model.user";

	private final UserModel userModel = new UserModelImpl();

	private static UserModelPersistenceHandler handler() {
		return com.ibm.mm.server.plugin.Activator.getUserPersistenceHandler(MODEL_ID);
	}

	/** The request's user; one in the request role "admin" is signed in as an administrator. */
	public User getCurrentUser(HttpServletRequest request) {
		try {
			User user = handler().getCurrentUser(request);
			return request != null && request.isUserInRole("admin") ? new Admin(user) : user;
		} catch (CannotLoadUserException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final class Admin implements AdminUser {
		private final User user;

		Admin(User user) {
			this.user = user;
		}

		public ObjectID getObjectID() {
			return user.getObjectID();
		}

		public MetaData getMetaData() {
			return user.getMetaData();
		}

		public String getLoginName() {
			return user.getLoginName();
		}

		public String getCN() {
			return user.getCN();
		}
	}

	public User getSystemUser() {
		return handler().getSystemUser();
	}

	public UserModel getUserModel() {
		return userModel;
	}

	private static class UserModelImpl implements UserModel, Locator<Entity> {

		public Locator getLocator() {
			return this;
		}

		public Entity findByID(ObjectID id) {
			try {
				return handler().findByID(id, null);
			} catch (CannotLoadUserException e) {
				throw new IllegalStateException(e);
			}
		}

		/** A user by login name, else a group by unique name. */
		public Entity findByUniqueName(String uniqueName) {
			try {
				Collection<User> users = handler().findUsersByAttribute("uid", uniqueName, null);
				return users.isEmpty() ? handler().findGroupByUniqueName(uniqueName, null) : users.iterator().next();
			} catch (CannotLoadUserException e) {
				throw new IllegalStateException(e);
			}
		}

		public ListModel getMembership(User user) {
			try {
				return new CollectionListModel(handler().findMembership(user.getObjectID().getIdentifier(), false, null));
			} catch (CannotLoadUserException e) {
				throw new IllegalStateException(e);
			}
		}

		public Group getAllAuthenticatedGroup() {
			return handler().getAllAuthenticatedGroup();
		}

		public Set getAllowConfigureGroups() {
			return handler().getAllowConfigureGroups();
		}
	}

	private static class CollectionListModel implements ListModel {
		private final List<Object> items;

		CollectionListModel(Collection<?> items) {
			this.items = new ArrayList<Object>(items);
		}

		public Iterator iterator() {
			return items.iterator();
		}

		public int size() {
			return items.size();
		}
	}
}
