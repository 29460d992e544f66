/*
 * Exception for a failed commit of the community model, identified by the message key
 * PROBLEM_COMMITTING_COMMUNITY_MODEL in the server model messages bundle.
 */
package com.ibm.mm.server.model.community.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

public class CannotCommitCommunityModelException extends CannotCommitModelException {
	private static final long serialVersionUID = 1L;

	public CannotCommitCommunityModelException() {
		super("PROBLEM_COMMITTING_COMMUNITY_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotCommitCommunityModelException.class.getClassLoader());
	}

	/**
	 * Same key, bundle and loader as the no-argument form, plus the given cause.
	 */
	public CannotCommitCommunityModelException(Throwable cause) {
		super("PROBLEM_COMMITTING_COMMUNITY_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotCommitCommunityModelException.class.getClassLoader());
	}
}
