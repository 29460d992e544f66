/*
 * Signals a permission failure when creating a modifiable model resource; every constructor passes
 * the NO_PERMISSION_1 key and its inserts to the parent.
 */
package com.ibm.mm.server.model.exceptions;

public class NoPermissionCannotInstantiateModifiableModelResourceException extends CannotInstantiateModifiableModelResourceException {
	
	public NoPermissionCannotInstantiateModifiableModelResourceException(Object resource) {
		// Wraps the resource's string form as the single insert; a null resource throws
		// NullPointerException here.
		super("NO_PERMISSION_1", new Object[]{resource.toString()});
	}

	public NoPermissionCannotInstantiateModifiableModelResourceException(Object[] args) {
		super("NO_PERMISSION_1", args);
	}

	public NoPermissionCannotInstantiateModifiableModelResourceException(Object[] args, Throwable throwable) {
		super("NO_PERMISSION_1", args, throwable);
	}
}
