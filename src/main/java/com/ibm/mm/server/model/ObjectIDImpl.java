package com.ibm.mm.server.model;

import com.ibm.mashups.ModifiableObjectID;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;

/**
 * Modifiable object ID made of an identifier and an optional unique name. Two object IDs are equal if their identifiers
 * match.
 */
public class ObjectIDImpl implements ObjectID, ModifiableObjectID
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	private String id;
	private String uniqueName;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the ID for this object ID
	 */
	public ObjectIDImpl(String id)
	{
		this(id, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the ID for this object ID
	 * @param uniqueName
	 *            the unique name for this object ID
	 */
	public ObjectIDImpl(String id, String uniqueName)
	{
		this.id = id;
		this.uniqueName = uniqueName;
	}

	/**
	 * Returns the identifier.
	 * 
	 * @return the identifier
	 */
	public String getIdentifier()
	{
		return this.id;
	}

	public void setIdentifier(String id)
	{
		this.id = id;
	}

	/**
	 * Returns the unique string name. This can be null.
	 * 
	 * @return the name
	 */
	public String getUniqueName()
	{
		return this.uniqueName;
	}

	public void setUniqueName(String uniqueName) throws CannotModifyPropertyException
	{
		this.uniqueName = uniqueName;
	}

	/**
	 * Two object IDs will be considered equal if their identifiers match.
	 */
	public boolean equals(Object other)
	{
		if (other instanceof ObjectID)
		{
			String id = ((ObjectID) other).getIdentifier();
			return getIdentifier().equals(id);
		}

		return super.equals(other);
	}

	/**
	 * The hash code is based on the id.
	 */
	public int hashCode()
	{
		return id.hashCode();
	}

	/**
	 * Create a simple debug string to print the object ID information.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(60);
		sb.append("[ObjectIDImpl '").append(this.id).append("', '").append(this.uniqueName).append("']");
		return sb.toString();
	}
}
