package com.ibm.mm.server.model.template.exceptions;

import com.ibm.mm.framework.exception.MashupException;

/**
 * This exception is thrown if a problem occurs while persisting the
 * Application Template Model. Typically root cause of this exception will
 * be an exception from the underlying portal model framework.
 * 
 *
 */
public class CannotSaveTemplateModelException extends MashupException {

	private static final long serialVersionUID = 1L;

/**
	 * This exception is thrown if a problem occurs while persisting the
	 * Application Template Model. Typically root cause of this exception will
	 * be an exception from the underlying portal model framework.
	 * 
	 */
	public CannotSaveTemplateModelException(Throwable rootCause) {
		super("PROBLEM_SAVING_TEMPLATE_MODEL", null, rootCause,"com.ibm.mm.server.model.resources.Messages",CannotSaveTemplateModelException.class.getClassLoader());
	}
	
/**
	 * This exception is thrown if a problem occurs while persisting the
	 * Application Template Model. Typically root cause of this exception will
	 * be an exception from the underlying portal model framework.
	 * 
	 * This form may be used to throw this exception if we are persisting
	 * a model based on some underlying logic without catching an exception
	 * (e.g. if finding an unrecoverable inconsistency)
	 * 
	 */
	public CannotSaveTemplateModelException() {
		super("PROBLEM_SAVING_TEMPLATE_MODEL", null,"com.ibm.mm.server.model.resources.Messages",CannotSaveTemplateModelException.class.getClassLoader());
	}

}
