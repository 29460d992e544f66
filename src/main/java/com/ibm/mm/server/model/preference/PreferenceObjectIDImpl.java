/*
 * Identifies a preference by a plain string, and equals any ObjectID whose identifier string
 * matches.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.ModifiableObjectID;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;

/**
 * An implementation of an identifier (<code>ObjectID</code>) which is a
 * simple string.
 */
public class PreferenceObjectIDImpl implements ObjectID, ModifiableObjectID
{
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";

	private final String name;

	/**
	 * Package-private. The name must be non-null, because equals and hashCode dereference it.
	 */
	PreferenceObjectIDImpl( String name )
	{
		this.name = name;
	}
	
	public String getIdentifier()
	{
		return this.name;
	}
	
	/**
	 * No unique name is kept, so this always returns null.
	 */
	public String getUniqueName()
	{
		return null;
	}

	public void setUniqueName( String uniqueName )
		throws CannotModifyPropertyException
	{
	}

	public boolean equals( Object o )
	{
		// For example, an ID built from "a" equals any ObjectID, of any class, whose getIdentifier
		// returns "a".
		return o instanceof ObjectID && this.name.equals( ((ObjectID) o).getIdentifier() );
	}

	public int hashCode()
	{
		return this.name.hashCode();
	}
}
