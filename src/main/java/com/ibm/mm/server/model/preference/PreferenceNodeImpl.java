package com.ibm.mm.server.model.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.service.IdentificationService;

/**
 * This class stores the values of a preference node as a String array.
 */
public class PreferenceNodeImpl
		extends AbstractGenericPreferenceNode
		implements ModifiablePreferenceNode
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";
    
    protected String[] values;

	/**
	 * Constructor for an empty <code>PreferenceNodeImpl</code> with the given
	 * id.
	 * 
	 * @param idService
	 *            the id service for this <code>PreferenceNodeImpl</code>.
	 * @param id
	 *            the given id for the <code>PreferenceNodeImpl</code>.
	 */
	public PreferenceNodeImpl( IdentificationService idService, ObjectID id)
	{
		super( idService, id );
	}

    /**
     * Constructor for a <code>PreferenceNodeImpl</code> that is a copy of the
     * given <code>PreferenceNode</code>.
     * 
     * @param idService the id service for this
     *             <code>PreferenceNodeImpl</code>.
     * @param target the target <code>PreferenceNode</code> to copy the id and
     *            values from.
    */
   public PreferenceNodeImpl( IdentificationService idService,
   						   PreferenceNode target )
	{
		super( idService, target );
		this.values = target.getValues();
	}

	public void setValue( String value )
	{
	    this.values = new String[1];
	    this.values[0] = value;
	}

	public void setValues( String[] values )
	{
	    this.values = values;
	}
	
	public String getValue()
	{
	    return values == null ? null : values[0];
	}

	public String[] getValues()
	{
	    return this.values;
	}	
}
