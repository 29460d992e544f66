/*
 * Exception for a failed load of communities, thrown with the load error as its cause by the
 * community persistence handler.
 */
package com.ibm.mm.server.model.community.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotLoadCommunityModelException extends MashupException {
	private static final long serialVersionUID = 1L;

	public CannotLoadCommunityModelException(Throwable cause) {
		// The cast gives the null message arguments the static type Object[], which fixes the
		// superclass constructor this call binds to.
		super("PROBLEM_LOADING_COMMUNITY_MODEL", (Object[]) null, cause, "com.ibm.mm.server.model.resources.Messages", CannotLoadCommunityModelException.class.getClassLoader());
	}

	public CannotLoadCommunityModelException() {
		super("PROBLEM_LOADING_COMMUNITY_MODEL", (Object[]) null, "com.ibm.mm.server.model.resources.Messages", CannotLoadCommunityModelException.class.getClassLoader());
	}
}
