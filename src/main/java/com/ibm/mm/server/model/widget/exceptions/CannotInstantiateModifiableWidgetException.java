/*
 * Signals that a modifiable widget resource could not be created, handing the superclass a fixed
 * message key and bundle name so the message is resolved there; one constructor wraps a cause and
 * one does not.
 */
package com.ibm.mm.server.model.widget.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableWidgetException extends CannotInstantiateModifiableModelResourceException
{
	private static final String COPYRIGHT ="Licensed Materials - Property of Acme Systems, " //$NON-NLS-1$
		+", " //$NON-NLS-1$
		+"(C) 5724-U69 Copyright Acme Systems 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
		+"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;

	public CannotInstantiateModifiableWidgetException()
	{
		super("PROBLEM_LOADING_WIRE_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableWidgetException.class.getClassLoader()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public CannotInstantiateModifiableWidgetException(final Throwable e)
	{
		// Same arguments as the no-argument form, except that the cause goes in third position,
		// just before the bundle name.
		super("PROBLEM_LOADING_WIRE_MODEL", null, e, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableWidgetException.class.getClassLoader()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
