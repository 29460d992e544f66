package com.ibm.mm.server.model.template.exceptions;

import com.ibm.mm.framework.exception.MashupException;

/**
 * This exception is thrown if problem happens while loading template model.
 * Typically root cause of the will be an Exception from the underlying
 * portal model framework.
 *
 */
public class CannotLoadTemplateModelException extends MashupException {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of the <code>CannotLoadTemplateModelException</code> class.
	 * 
	 * This exception is thrown if problem happens while loading template model.
	 * Typically root cause of this will be an Exception from the underlying
	 * portal model framework.
	 * 
	 * @param rootCause - Exception that caused template model load to fail, may be null
	 */
	public CannotLoadTemplateModelException(Throwable rootCause) {
		super("PROBLEM_LOADING_TEMPLATE_MODEL", null, rootCause,"com.ibm.mm.server.model.resources.Messages",CannotLoadTemplateModelException.class.getClassLoader());
	}
	
	/**
	 * Creates a new instance of the <code>CannotLoadTemplateModelException</code> class.
	 * 
	 * This exception is thrown if problem happens while load template model so
	 * it may be thrown with no root cause exception.
	 *
	 */
	public CannotLoadTemplateModelException() {
		super("PROBLEM_LOADING_TEMPLATE_MODEL", null,"com.ibm.mm.server.model.resources.Messages",CannotLoadTemplateModelException.class.getClassLoader());
	}

}
