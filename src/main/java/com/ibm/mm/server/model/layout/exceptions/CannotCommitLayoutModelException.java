/*
 * Signals a failed commit of a layout model. It reuses the commit-model exception base with the
 * fixed key PROBLEM_COMMITTING_LAYOUT_MODEL from the Messages resource bundle, which is resolved
 * through this class's own class loader.
 */
package com.ibm.mm.server.model.layout.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

public class CannotCommitLayoutModelException extends CannotCommitModelException {
    private static final long serialVersionUID = 1L;

    
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    
    /**
     * Wraps only a cause and passes no message arguments, so the bundle text for the key is shown
     * with no values substituted.
     */
    public CannotCommitLayoutModelException(final Throwable e) {
        super("PROBLEM_COMMITTING_LAYOUT_MODEL", null, e, "com.ibm.mm.server.model.resources.Messages", CannotCommitLayoutModelException.class.getClassLoader());
    }
    
    /**
     * Passes additionalInfo as the single message argument, with no cause attached.
     */
    public CannotCommitLayoutModelException(String additionalInfo) {
        super("PROBLEM_COMMITTING_LAYOUT_MODEL", new Object[] {additionalInfo}, "com.ibm.mm.server.model.resources.Messages", CannotCommitLayoutModelException.class.getClassLoader());
    }
    
    /**
     * Combines both forms: additionalInfo is the only message argument, and the underlying cause
     * is kept.
     */
    public CannotCommitLayoutModelException(String additionalInfo, Throwable cause) {
        super("PROBLEM_COMMITTING_LAYOUT_MODEL", new Object[] {additionalInfo}, cause, "com.ibm.mm.server.model.resources.Messages", CannotCommitLayoutModelException.class.getClassLoader());
    }
    
}
