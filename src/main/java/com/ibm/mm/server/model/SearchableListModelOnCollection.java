package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;

import java.util.Collection;
import java.util.Iterator;

/**
 * A <code>Collection</code> based implementation of a <code>SearchableListModel</code>. This class delegates the node
 * management functionality to the <code>ListModelOnCollection</code> and provides the node search based on the
 * node's ID or unique name.
 */
public class SearchableListModelOnCollection extends ListModelOnCollection implements SearchableListModel, Locator
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * Constructor. Delegates to {@link ListModelOnCollection}.
	 */
	public SearchableListModelOnCollection(Collection nodes)
	{
		super(nodes);
	}

	/**
	 * Return <code>this</code> as the locator.
	 */
	public Locator getLocator()
	{
		return this;
	}

	/**
	 * Iterates through the nodes and finds the node that has the given ID.
	 */
	public Object findByID(ObjectID objectID)
	{
		// Linear scan in iteration order, so the first matching node wins and null means no match.
		// Nodes that are not Identifiable are skipped, and objectID must be non-null because
		// equals is called on it.
		for (Iterator i = delegate.iterator(); i.hasNext();)
		{
			Object node = i.next();

			if (node instanceof Identifiable && objectID.equals(((Identifiable) node).getObjectID()))
			{
				return node;
			}
		}

		return null;
	}
	
    /**
     * Iterates through the nodes and finds the node that has the given unique name.
     * 
     * Returns the identifiable based on the uniquename
     */
	public Object findByUniqueName(String uniquename) 
	{
		// Same linear scan as findByID, keyed on the unique name instead of the ID.
		for (Object node : delegate)
		{
			if (node instanceof Identifiable)
			{
				String currUniqueName = ((Identifiable) node).getObjectID().getUniqueName();
				// Nodes without a unique name never match. A null argument only fails once a node
				// that has a unique name is reached.
				if (currUniqueName != null && uniquename.equals(currUniqueName))
				{
					  return node;
				}
			}
	   }

	   return null;
	}
}
