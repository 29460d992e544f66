package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;

/**
 * Basic identifiable node. Two instances are equal if the identifiers of their object IDs match.
 */
public class IdentifiableImpl implements Identifiable
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	private final ObjectID objectID;
	private final String id;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the ID for this node
	 */
	public IdentifiableImpl(String id)
	{
		this(new com.ibm.mashups.rest.next.ObjectIDImpl(id));
	}

	/**
	 * Constructor.
	 * 
	 * @param objectID
	 *            the object ID for this node
	 */
	public IdentifiableImpl(ObjectID objectID)
	{
		this.objectID = objectID;
		this.id = objectID.getIdentifier();
	}

	/**
	 * Returns the node's object ID.
	 * 
	 * @return ObjectID which identifies this node
	 */
	public ObjectID getObjectID()
	{
		return this.objectID;
	}

	/**
	 * Two Identity Nodes will be considered equal if their IDs match.
	 */
	public boolean equals(Object other)
	{
		if (other instanceof Identifiable)
		{
			String id = ((Identifiable) other).getObjectID().getIdentifier();
			return getObjectID().getIdentifier().equals(id);
		}

		return super.equals(other);
	}

	/**
	 * The hash code is based on the node's id.
	 */
	public int hashCode()
	{
		return id.hashCode();
	}

	/**
	 * Create a simple debug string to print the node information.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(60);
		sb.append("[IdentifiableImpl '").append(id).append("']");
		return sb.toString();
	}
}
