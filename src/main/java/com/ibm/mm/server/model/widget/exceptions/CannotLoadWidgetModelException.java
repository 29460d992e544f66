/*
 * Raised when a widget model cannot be loaded; both constructors give the superclass the same
 * message key, bundle name and class loader, and differ only in whether a cause is wrapped.
 */
package com.ibm.mm.server.model.widget.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotLoadWidgetModelException extends MashupException
{
	private static final long serialVersionUID = 1L;
	private static final String COPYRIGHT ="Licensed Materials - Property of Acme Systems, " //$NON-NLS-1$
		+", " //$NON-NLS-1$
		+"(C) 5724-U69 Copyright Acme Systems 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
		+"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	public CannotLoadWidgetModelException(final Throwable e)
	{
		// The cause sits between the null slot and the bundle name, so the key and bundle stay the
		// same as in the no-argument form.
		super("PROBLEM_LOADING_WIDGET_MODEL", null, e, "com.ibm.mm.server.model.resources.Messages", CannotLoadWidgetModelException.class.getClassLoader()); //$NON-NLS-1$ //$NON-NLS-2$
	}
	public CannotLoadWidgetModelException()
	{
		super("PROBLEM_LOADING_WIDGET_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotLoadWidgetModelException.class.getClassLoader()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
