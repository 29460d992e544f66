/*
 * Exceptions signalling that a fragment model could not be committed. Every constructor hands its
 * parent the same message key, the Messages bundle name and this class's loader, so the message
 * text is looked up from that bundle; they differ only in whether a cause text, a cause throwable
 * or both are attached.
 */
package com.ibm.mm.server.model.fragment.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

/**
 * Exception indicating a problem committing fragment model.
 * 
 * 
 */
public class CannotCommitFragmentModelException extends CannotCommitModelException {

    private static final long serialVersionUID = 1L;
    
    /**
     * @param mpe
     */
    public CannotCommitFragmentModelException(Throwable mpe) {
        // No insert arguments are given, so the message carries only the wrapped throwable.
        super("PROBLEM_COMMITTING_FRAGMENT_MODEL", null, mpe, "com.ibm.mm.server.model.resources.Messages",
                CannotCommitFragmentModelException.class.getClassLoader());
    }

    /**
     * Constructor for CannotCommitFragmentModelException with a cause message
     */
    public CannotCommitFragmentModelException(String causeMessage) {
        // The cause text becomes the single insert for the message key, and no throwable is
        // chained.
        super("PROBLEM_COMMITTING_FRAGMENT_MODEL", new Object[] {causeMessage},
                "com.ibm.mm.server.model.resources.Messages",
                CannotCommitFragmentModelException.class.getClassLoader());
    }

    /**
     * Constructor for CannotCommitFragmentModelException with a cause message and Throwable
     */
    public CannotCommitFragmentModelException(String causeMessage, Throwable mpe) {
        super("PROBLEM_COMMITTING_FRAGMENT_MODEL", new Object[] {causeMessage}, mpe,
                "com.ibm.mm.server.model.resources.Messages", CannotCommitFragmentModelException.class
                        .getClassLoader());
    }

}
