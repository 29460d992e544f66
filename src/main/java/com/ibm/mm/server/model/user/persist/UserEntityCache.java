/*
 * Pairs a User with a set of Group memberships in a Serializable holder. Both references are fixed
 * in the constructor, and the getters return them as they were given, with no copying.
 */
package com.ibm.mm.server.model.user.persist;

import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;

import java.io.Serializable;
import java.util.Set;

public class UserEntityCache implements Serializable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
			+ ""
			+ "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * A fixed serial version id. Changing it stops instances serialized earlier from
	 * deserializing.
	 */
	private static final long serialVersionUID = 100L;
	private final User user;
	private final Set<Group> membership;

	/**
	 * @param user
	 * @param membership
	 */
	public UserEntityCache(User user, Set<Group> membership) {
		this.user = user;
		// The set is stored by reference, so later changes made through the caller's set show
		// through getMembership.
		this.membership = membership;
	}

	/**
	 * @return User
	 */
	public final User getUser() {
		return user;
	}

	/**
	 * @return Set<Group>
	 */
	public final Set<Group> getMembership() {
		return membership;
	}
}
