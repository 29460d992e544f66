/*
 * Exception raised when a wire model cannot be committed; both constructors pass the fixed message
 * key PROBLEM_COMMITTING_WIRE_MODEL, the Messages bundle name and this class's class loader to the
 * superclass.
 */
package com.ibm.mm.server.model.wire.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

public class CannotCommitWireModelException extends
	CannotCommitModelException {

	private static final long serialVersionUID = 1L;
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * The (Object[]) cast on null selects the superclass constructor that takes no cause.
	 */
	public CannotCommitWireModelException() {
        super("PROBLEM_COMMITTING_WIRE_MODEL", (Object[]) null, "com.ibm.mm.server.model.resources.Messages", CannotCommitWireModelException.class.getClassLoader());
    }

    /**
     * Same key, bundle and loader as the no-argument form, with the throwable passed after the
     * null argument list.
     */
    public CannotCommitWireModelException(final Throwable throwable) {
        super("PROBLEM_COMMITTING_WIRE_MODEL", null, throwable, "com.ibm.mm.server.model.resources.Messages", CannotCommitWireModelException.class.getClassLoader());
    }

}
