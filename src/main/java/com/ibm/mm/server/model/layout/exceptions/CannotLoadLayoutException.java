/*
 * Signals that a layout model could not be loaded. Each constructor raises the fixed key
 * PROBLEM_LOADING_LAYOUT_MODEL from the Messages bundle with no message arguments.
 */
package com.ibm.mm.server.model.layout.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotLoadLayoutException extends MashupException {
    private static final long serialVersionUID = 1L;

    
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    
    /**
     * Keeps the cause chain, while the rendered text comes only from the bundle key.
     */
    public CannotLoadLayoutException(String message, Throwable cause) {
        super("PROBLEM_LOADING_LAYOUT_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotLoadLayoutException.class.getClassLoader());
    }

    public CannotLoadLayoutException(String message) {
        // Uses the same key as the other constructor, but with no message arguments and no cause.
        super("PROBLEM_LOADING_LAYOUT_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotLoadLayoutException.class.getClassLoader());
    }

}
