/*
 * Exception for a failure to create a modifiable catalog model, identified by the message key
 * PROBLEM_INSTANTIATE_CATALOG_MODEL in the server model messages bundle.
 */
package com.ibm.mm.server.model.catalog.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableCatalogException extends CannotInstantiateModifiableModelResourceException {
	private static final long serialVersionUID = 1L;

	public CannotInstantiateModifiableCatalogException() {
		super("PROBLEM_INSTANTIATE_CATALOG_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableCatalogException.class.getClassLoader());
	}

	/**
	 * Passes the same key, bundle name and class loader as the constructor above, with no message
	 * arguments, and also passes the given cause.
	 */
	public CannotInstantiateModifiableCatalogException(Throwable cause) {
		super("PROBLEM_INSTANTIATE_CATALOG_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableCatalogException.class.getClassLoader());
	}
}
