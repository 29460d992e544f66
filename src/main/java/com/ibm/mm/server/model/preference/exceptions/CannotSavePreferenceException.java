/*
 * Checked exception for a failure to save preferences, optionally wrapping the cause of that
 * failure.
 */
package com.ibm.mm.server.model.preference.exceptions;

public class CannotSavePreferenceException extends Exception {
	
    public CannotSavePreferenceException (String msg, Throwable cause) {
        super(cause);
    }
    
    public CannotSavePreferenceException (String rootid) {
        super();
    }
}
