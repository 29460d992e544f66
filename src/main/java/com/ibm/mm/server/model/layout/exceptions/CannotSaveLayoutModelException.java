/*
 * Signals that a layout model could not be saved. Both constructors use the key
 * PROBLEM_SAVING_LAYOUT_MODEL_0 from the Messages bundle with no arguments, loaded through this
 * class's class loader.
 */
package com.ibm.mm.server.model.layout.exceptions;

import com.ibm.mm.framework.exception.MashupException;

/**
 * Exception for the case that the layoutModel cant be saved
 */
public class CannotSaveLayoutModelException extends MashupException {
    private static final long serialVersionUID = 1L;

    
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    
    /**
     * Attaches the underlying failure as the cause, so callers can inspect what stopped the save.
     */
    public CannotSaveLayoutModelException(Throwable e) {
        super("PROBLEM_SAVING_LAYOUT_MODEL_0", null, e, "com.ibm.mm.server.model.resources.Messages", CannotSaveLayoutModelException.class.getClassLoader());
    }
    
    /**
     * Construct a CannotSaveLayoutModelException.
     */
    public CannotSaveLayoutModelException() {
        // Has no cause and no arguments, so only the bundle text for the key is reported.
        super("PROBLEM_SAVING_LAYOUT_MODEL_0", null, "com.ibm.mm.server.model.resources.Messages", CannotSaveLayoutModelException.class.getClassLoader());
	}

}
