/*
 * Signals that a modifiable template model could not be built, with or without a wrapped cause;
 * both constructors pass the key PROBLEM_INSTANTIATE_TEMPLATE_MODEL, no message arguments, the
 * Messages bundle name and this class's own class loader.
 */
package com.ibm.mm.server.model.template.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableTemplateException extends CannotInstantiateModifiableModelResourceException {
	private static final long serialVersionUID = 1L;

	public CannotInstantiateModifiableTemplateException() {
		super("PROBLEM_INSTANTIATE_TEMPLATE_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableTemplateException.class.getClassLoader());
	}

	public CannotInstantiateModifiableTemplateException(Throwable cause) {
		super("PROBLEM_INSTANTIATE_TEMPLATE_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableTemplateException.class.getClassLoader());
	}
}
