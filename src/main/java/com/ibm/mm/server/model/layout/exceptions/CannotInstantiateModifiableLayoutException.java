/*
 * Signals that a modifiable layout model could not be built, with or without a wrapped cause; both
 * constructors pass the key PROBLEM_INSTANTIATE_LAYOUT_MODEL, no message arguments, the Messages
 * bundle name and this class's own class loader.
 */
package com.ibm.mm.server.model.layout.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableLayoutException extends CannotInstantiateModifiableModelResourceException {
	private static final long serialVersionUID = 1L;

	public CannotInstantiateModifiableLayoutException() {
		super("PROBLEM_INSTANTIATE_LAYOUT_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableLayoutException.class.getClassLoader());
	}

	public CannotInstantiateModifiableLayoutException(Throwable cause) {
		super("PROBLEM_INSTANTIATE_LAYOUT_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableLayoutException.class.getClassLoader());
	}
}
