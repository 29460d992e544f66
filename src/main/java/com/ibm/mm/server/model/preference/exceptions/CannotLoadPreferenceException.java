/*
 * Checked exception for a failure to load preferences, optionally wrapping the cause of that
 * failure.
 */
package com.ibm.mm.server.model.preference.exceptions;

public class CannotLoadPreferenceException extends Exception {
	
    public CannotLoadPreferenceException (String msg, Throwable cause) {
        super(cause);
    }
    
    public CannotLoadPreferenceException (String rootid) {
        super();
    }
}
