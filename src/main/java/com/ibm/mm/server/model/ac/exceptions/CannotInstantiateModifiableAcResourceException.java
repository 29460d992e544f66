/*
 * Exception for a failure to create a modifiable AC model resource, identified by the message key
 * PROBLEM_INSTANTIATE_AC_MODEL in the server model messages bundle.
 */
package com.ibm.mm.server.model.ac.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableAcResourceException extends CannotInstantiateModifiableModelResourceException {
	private static final long serialVersionUID = 1L;

	public CannotInstantiateModifiableAcResourceException() {
		super("PROBLEM_INSTANTIATE_AC_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableAcResourceException.class.getClassLoader());
	}

	/**
	 * Passes the superclass the same key, bundle and class loader as the no-argument constructor,
	 * and also hands on the given cause.
	 */
	public CannotInstantiateModifiableAcResourceException(Throwable cause) {
		super("PROBLEM_INSTANTIATE_AC_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableAcResourceException.class.getClassLoader());
	}
}
