/*
 * Exception for failing to create a modifiable wire; each constructor hands the superclass the key
 * PROBLEM_INSTANTIATE_WIRE_MODEL, the Messages bundle name and this class's loader, one of them
 * also with a cause.
 */
package com.ibm.mm.server.model.wire.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableWireException extends
		CannotInstantiateModifiableModelResourceException {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = 1L;

	/**
	 * Casting null to Object[] resolves the overload that has no cause parameter.
	 */
	public CannotInstantiateModifiableWireException() {
        super("PROBLEM_INSTANTIATE_WIRE_MODEL", (Object[]) null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableWireException.class.getClassLoader());		
	}

	/**
	 * The cause follows the null argument array in the superclass call.
	 */
	public CannotInstantiateModifiableWireException(Throwable cause) {
        super("PROBLEM_INSTANTIATE_WIRE_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableWireException.class.getClassLoader());		
	}

}
