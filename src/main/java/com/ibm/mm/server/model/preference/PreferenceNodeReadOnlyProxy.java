/*
 * Read-only view of a single preference node that forwards getValue and getValues to the
 * modifiable node it wraps. The typed delegate field is kept alongside the superclass reference so
 * these value getters can be called on it.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.PreferenceNode;

public class PreferenceNodeReadOnlyProxy
		extends AbstractGenericPreferenceNodeReadOnlyProxy
		implements PreferenceNode
{
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";

	protected ModifiablePreferenceNode delegate;

	public PreferenceNodeReadOnlyProxy( ModifiablePreferenceNode delegate )
	{
		super( delegate );
		this.delegate = delegate;
	}
	
	public String getValue()
	{
		return this.delegate.getValue();
	}

	public String[] getValues()
	{
		return this.delegate.getValues();
	}
}
