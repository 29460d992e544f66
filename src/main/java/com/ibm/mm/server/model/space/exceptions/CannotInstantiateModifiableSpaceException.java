/*
 * Signals that a modifiable space model could not be built, with or without a wrapped cause; both
 * constructors pass the key PROBLEM_INSTANTIATE_SPACE_MODEL, no message arguments, the Messages
 * bundle name and this class's own class loader.
 */
package com.ibm.mm.server.model.space.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableSpaceException extends CannotInstantiateModifiableModelResourceException {
	private static final long serialVersionUID = 1L;

	public CannotInstantiateModifiableSpaceException() {
		super("PROBLEM_INSTANTIATE_SPACE_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableSpaceException.class.getClassLoader());
	}

	public CannotInstantiateModifiableSpaceException(Throwable cause) {
		super("PROBLEM_INSTANTIATE_SPACE_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableSpaceException.class.getClassLoader());
	}
}
