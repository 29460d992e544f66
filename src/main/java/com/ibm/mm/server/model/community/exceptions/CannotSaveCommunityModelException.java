/*
 * Exception for a failed save of community changes, built on the message key
 * PROBLEM_SAVING_COMMUNITY_MODEL.
 */
package com.ibm.mm.server.model.community.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotSaveCommunityModelException extends MashupException {
	private static final long serialVersionUID = 1L;

	public CannotSaveCommunityModelException(Throwable cause) {
		// The cast types the null message arguments as Object[], so the call binds to the
		// superclass constructor that takes that array.
		super("PROBLEM_SAVING_COMMUNITY_MODEL", (Object[]) null, cause, "com.ibm.mm.server.model.resources.Messages", CannotSaveCommunityModelException.class.getClassLoader());
	}

	public CannotSaveCommunityModelException() {
		super("PROBLEM_SAVING_COMMUNITY_MODEL", (Object[]) null, "com.ibm.mm.server.model.resources.Messages", CannotSaveCommunityModelException.class.getClassLoader());
	}
}
