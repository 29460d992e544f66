package com.ibm.mm.server.model;

/**
 * Resolves the dependencies of an identifiable after instantiation.
 */
public interface IdentifiableResolver
{
	/**
	 * The copyright statement.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * This method should be called after instantiation of the Node to resolve its dependencies.
	 */
	public void resolve();
}
