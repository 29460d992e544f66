package com.ibm.mm.server.model;

/**
 * This interface should be implemented by clients who wish to be notified when a <code>Node</code> property changes.
 */
public interface NodeListener
{
	/**
	 * The copyright statement.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * This callback method will be called after a property of the node changes.
	 * 
	 * @param node
	 *            the node that changed
	 * @param propertyName
	 *            the name of the property that changed
	 */
	public void onChange(Object node, String propertyName);
}
