/*
 * Exceptions signalling that a modifiable fragment could not be instantiated. Both constructors
 * pass the same message key, bundle name and class loader to the parent, so the message text is
 * resolved from that bundle.
 */
package com.ibm.mm.server.model.fragment.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

/**
 * Exception indicating a problem instantiating modifiable fragment
 * 
 * 
 */
public class CannotInstantiateModifiableFragmentException extends CannotInstantiateModifiableModelResourceException {
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor for CannotInstantiateModifiableFragmentException
     */
    public CannotInstantiateModifiableFragmentException() {
        // Null inserts and no cause, so the message is just the resolved key text.
        super("PROBLEM_INSTANTIATE_FRAGMENT_MODEL", null, "com.ibm.mm.server.model.resources.Messages",
                CannotInstantiateModifiableFragmentException.class.getClassLoader());
    }

    /**
     * Constructor for CannotInstantiateModifiableFragmentException with Throwable
     * 
     * @param mpe
     */
    public CannotInstantiateModifiableFragmentException(Throwable mpe) {
        // Chains the given throwable as the cause and still passes no insert arguments.
        super("PROBLEM_INSTANTIATE_FRAGMENT_MODEL", null, mpe, "com.ibm.mm.server.model.resources.Messages",
                CannotInstantiateModifiableFragmentException.class.getClassLoader());
    }
}
