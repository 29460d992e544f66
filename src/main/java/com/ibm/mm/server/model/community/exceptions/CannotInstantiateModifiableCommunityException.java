/*
 * Exception for a failure to create a modifiable community model, identified by the message key
 * PROBLEM_INSTANTIATE_COMMUNITY_MODEL in the server model messages bundle.
 */
package com.ibm.mm.server.model.community.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableCommunityException extends CannotInstantiateModifiableModelResourceException {
	private static final long serialVersionUID = 1L;

	public CannotInstantiateModifiableCommunityException() {
		super("PROBLEM_INSTANTIATE_COMMUNITY_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableCommunityException.class.getClassLoader());
	}

	/**
	 * Passes the superclass the same key, bundle and class loader as the constructor above, and
	 * also hands on the given cause.
	 */
	public CannotInstantiateModifiableCommunityException(Throwable cause) {
		super("PROBLEM_INSTANTIATE_COMMUNITY_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableCommunityException.class.getClassLoader());
	}
}
