/*
 * Reports a failure to commit the space model, using a fixed message key that is resolved from the
 * model's message bundle and class loader.
 */
package com.ibm.mm.server.model.space.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

public class CannotCommitSpaceModelException extends CannotCommitModelException {
	private static final long serialVersionUID = 1L;

	public CannotCommitSpaceModelException() {
		 // No message arguments are passed, so the message text must need no placeholders.
		 super("PROBLEM_COMMITTING_SPACE_MODEL", (Object[])null, "com.ibm.mm.server.model.resources.Messages", CannotCommitSpaceModelException.class.getClassLoader());
	}
	
	public CannotCommitSpaceModelException(Throwable cause) {
		 // The cause is kept for the caller while the key and bundle stay the same.
		 super("PROBLEM_COMMITTING_SPACE_MODEL", (Object[])null, cause, "com.ibm.mm.server.model.resources.Messages", CannotCommitSpaceModelException.class.getClassLoader());
	}

}
