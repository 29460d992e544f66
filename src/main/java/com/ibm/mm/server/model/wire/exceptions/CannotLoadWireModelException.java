/*
 * Exception for a wire model that cannot be loaded; unlike the commit and instantiate exceptions
 * it extends MashupException directly, using the key PROBLEM_LOADING_WIRE_MODEL with the Messages
 * bundle and this class's loader.
 */
package com.ibm.mm.server.model.wire.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotLoadWireModelException extends MashupException {
    private static final long serialVersionUID = 1L;
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public CannotLoadWireModelException(final Throwable cause) {
        super("PROBLEM_LOADING_WIRE_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotLoadWireModelException.class.getClassLoader());
    }

    /**
     * The (Object[]) cast makes the null argument list pick the constructor without a cause.
     */
    public CannotLoadWireModelException() {
        super("PROBLEM_LOADING_WIRE_MODEL", (Object[]) null, "com.ibm.mm.server.model.resources.Messages", CannotLoadWireModelException.class.getClassLoader());
    }

}
