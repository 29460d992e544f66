/*
 * Signals a permission failure on property modification; both constructors pass the
 * NO_PERMISSION_1 key and the caller's inserts to the parent, and one also chains a cause.
 */
package com.ibm.mm.server.model.exceptions;

public class NoPermissionCannotModifyPropertyExceptionImpl extends CannotModifyPropertyExceptionImpl {
	public NoPermissionCannotModifyPropertyExceptionImpl(Object[] args, Throwable throwable) {
		super("NO_PERMISSION_1", args, throwable);
	}
	
	public NoPermissionCannotModifyPropertyExceptionImpl(Object[] args)  {
		super("NO_PERMISSION_1", args);
	}
	
}
