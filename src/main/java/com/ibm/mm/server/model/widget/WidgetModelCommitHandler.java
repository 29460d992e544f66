package com.ibm.mm.server.model.widget;

import com.ibm.mm.server.model.widget.exceptions.CannotCommitWidgetModelException;

/**
 * This interface is used to transfer the modified model to the persisting
 * provider
 */
public interface WidgetModelCommitHandler {
	/**
	 * Implementations get the proxy that holds the pending changes and must report failure only as
	 * CannotCommitWidgetModelException, as the provider does when it wraps save errors.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme, , (C) 5724-U69 Copyright Acme Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * Performing the commit on the widget model
	 * 
	 * @param proxy
	 *            The proxy holding the modified widget model onto which the
	 *            changes should be comitted
	 * @throws CannotCommitWidgetModelException
	 *             Thrown if the widget model cannot be commited
	 */
	void commitWidgetModel(WidgetModelModificationProxy proxy) throws CannotCommitWidgetModelException;
}
