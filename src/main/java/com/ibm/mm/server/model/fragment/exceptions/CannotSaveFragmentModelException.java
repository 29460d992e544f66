/*
 * Exceptions signalling that a fragment model could not be saved; unlike the commit variant, it
 * extends the framework's base exception directly, and both constructors resolve one message key
 * from the Messages bundle.
 */
package com.ibm.mm.server.model.fragment.exceptions;

import com.ibm.mm.framework.exception.MashupException;

/**
 * Exception indicating a problem saving fragment model.
 * 
 * 
 */
public class CannotSaveFragmentModelException extends MashupException {

    private static final long serialVersionUID = 1L;
    
    /**
     * @param mpe
     */
    public CannotSaveFragmentModelException(Throwable mpe) {
        // Wraps the underlying failure as the cause, with no insert arguments.
        super("PROBLEM_SAVING_FRAGMENT_MODEL", null, mpe, "com.ibm.mm.server.model.resources.Messages",
                CannotSaveFragmentModelException.class.getClassLoader());
    }

    /**
     * Default constructor for CannotSaveFragmentModelException
     */
    public CannotSaveFragmentModelException() {
        super("PROBLEM_SAVING_FRAGMENT_MODEL", null,
                "com.ibm.mm.server.model.resources.Messages", CannotSaveFragmentModelException.class.getClassLoader());
    }

}
