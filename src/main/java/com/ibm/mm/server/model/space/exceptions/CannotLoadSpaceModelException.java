/*
 * Reports a failure to load the space model, using one fixed message key from the model's message
 * bundle.
 */
package com.ibm.mm.server.model.space.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotLoadSpaceModelException extends MashupException {

	private static final long serialVersionUID = 1L;

	public CannotLoadSpaceModelException(Throwable cause) {
		 // The cause is passed through so the underlying load error remains reachable from this
		 // exception.
		 super("PROBLEM_LOADING_SPACE_MODEL", (Object[])null, cause, "com.ibm.mm.server.model.resources.Messages", CannotLoadSpaceModelException.class.getClassLoader());
	}
	public CannotLoadSpaceModelException() {
		 super("PROBLEM_LOADING_SPACE_MODEL", (Object[])null, "com.ibm.mm.server.model.resources.Messages", CannotLoadSpaceModelException.class.getClassLoader());
	}
	
}
