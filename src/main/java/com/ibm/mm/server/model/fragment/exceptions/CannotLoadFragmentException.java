package com.ibm.mm.server.model.fragment.exceptions;

import com.ibm.mm.framework.exception.MashupException;

/**
 * Exception indicating a problem loading fragment model.
 * 
 * 
 */
public class CannotLoadFragmentException extends MashupException {

    private static final long serialVersionUID = 1L;

   
    /**
     * Constructor for CannotLoadFragmentException with a cause message and cause
     */
    public CannotLoadFragmentException(String causeMessage, Throwable cause) {
        super("PROBLEM_LOADING_FRAGMENT_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages",
                CannotLoadFragmentException.class.getClassLoader());
    }

    /**
     * Constructor for CannotLoadFragmentException with a cause message
     */
    public CannotLoadFragmentException(String causeMessage) {
        super("PROBLEM_LOADING_FRAGMENT_MODEL", null,
                "com.ibm.mm.server.model.resources.Messages", CannotLoadFragmentException.class.getClassLoader());
    }


}
