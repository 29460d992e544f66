/*
 * Reports a failure to save the space model, using one fixed message key from the model's message
 * bundle.
 */
package com.ibm.mm.server.model.space.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotSaveSpaceModelException extends MashupException {

	private static final long serialVersionUID = 1L;

	public CannotSaveSpaceModelException(Throwable cause) {
		 // The cause is passed through with no message arguments, under the same key as the
		 // no-cause form.
		 super("PROBLEM_SAVING_SPACE_MODEL", (Object[])null, cause, "com.ibm.mm.server.model.resources.Messages", CannotSaveSpaceModelException.class.getClassLoader());
	}
	public CannotSaveSpaceModelException() {
		 super("PROBLEM_SAVING_SPACE_MODEL", (Object[])null, "com.ibm.mm.server.model.resources.Messages", CannotSaveSpaceModelException.class.getClassLoader());
	}
	
}
