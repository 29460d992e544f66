package com.ibm.mm.server.model;

/**
 * A visitor to filter nodes while traversing a graph.
 */
public interface NodeVisitor
{
	/**
	 * The copyright statement.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * Called for each visited node.
	 * 
	 * @param node
	 *            node that has been visited
	 */
	public void onNode(Object node);
}
