package com.ibm.mm.server.model.template.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

/**
 * This exception is thrown if a problem occurs while committing the 
 * application template model.  Typically the root cause of this
 * exception will be a commit exception thrown by the underlying 
 * Application Model infrastructure.
 * 
 * This is thrown by methods of the ApplicationTemplateModelManager
 *
 */
public class CannotCommitTemplateModelException extends CannotCommitModelException {

	private static final long serialVersionUID = 1L;

/**
	 * This is thrown by methods of the ApplicationTemplateModelManager
	 */
	public CannotCommitTemplateModelException() {
		super("PROBLEM_COMMITTING_TEMPLATE_MODEL",null,"com.ibm.mm.server.model.resources.Messages",CannotCommitTemplateModelException.class.getClassLoader());
	}
	
	/**
	 * This exception is thrown if a problem occurs while committing the 
	 * application template model.  Typically the root cause of this
	 * exception will be a commit exception thrown by the underlying 
	 * Application Model infrastructure.
	 * 
	 * This is thrown by methods of the ApplicationTemplateModelManager
	 * 
	 * @param rootCause
	 */
	public CannotCommitTemplateModelException(Throwable rootCause) {
		super("PROBLEM_COMMITTING_TEMPLATE_MODEL",null,rootCause,"com.ibm.mm.server.model.resources.Messages",CannotCommitTemplateModelException.class.getClassLoader());
	}
}
