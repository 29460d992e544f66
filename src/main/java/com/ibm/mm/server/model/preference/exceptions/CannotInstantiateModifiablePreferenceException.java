/*
 * Signals that a modifiable preference node could not be created, optionally wrapping the cause.
 * Callers that catch the node-level CannotInstantiateModifiableNodeException also catch this one.
 */
package com.ibm.mm.server.model.preference.exceptions;

import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;

public class CannotInstantiateModifiablePreferenceException extends CannotInstantiateModifiableNodeException {
	
	private static final long serialVersionUID = 1L;

    public CannotInstantiateModifiablePreferenceException() {
        super();
    }
    
    public CannotInstantiateModifiablePreferenceException(Throwable cause) {
        super(cause);
    }    
}
