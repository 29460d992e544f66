/*
 * Signals that committing preference changes failed, as a CannotCommitException subtype that can
 * carry the underlying cause.
 */
package com.ibm.mm.server.model.preference.exceptions;

import com.ibm.mashups.exceptions.CannotCommitException;

public class CannotCommitPreferenceException extends CannotCommitException {
	
    public CannotCommitPreferenceException (String rootid) {
        super();
    }

    public CannotCommitPreferenceException (String rootid, Throwable cause) {
        super(cause);
    }

}
