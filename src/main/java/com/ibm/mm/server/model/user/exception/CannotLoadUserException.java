/*
 * Signals that a user could not be loaded, with or without a wrapped cause, under the key
 * PROBLEM_LOADING_USER.
 */
package com.ibm.mm.server.model.user.exception;

import com.ibm.mm.framework.exception.MashupException;

public class CannotLoadUserException extends MashupException {
	private static final long serialVersionUID = 1L;

	public CannotLoadUserException(Throwable cause) {
		// Casting null to Object[] makes overload resolution pick the base constructor that takes
		// a message-argument array.
		super("PROBLEM_LOADING_USER", (Object[]) null, cause, "com.ibm.mm.server.model.resources.Messages", CannotLoadUserException.class.getClassLoader());
	}

	public CannotLoadUserException() {
		super("PROBLEM_LOADING_USER", (Object[]) null, "com.ibm.mm.server.model.resources.Messages", CannotLoadUserException.class.getClassLoader());
	}
}
