/*
 * Presents a preference model as read-only. Modifiable preference sets and per-set controllers
 * coming from the delegate are wrapped in read-only proxies before being returned. Other results
 * pass through unchanged.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.ModifiablePreferenceSet;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mm.server.model.AbstractTreeModelReadOnlyProxy;

public class PreferenceModelReadOnlyProxy 
		extends AbstractTreeModelReadOnlyProxy 
		implements PreferenceModel, PreferenceLocator
{
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";

    protected final PreferenceModel delegate;

	public PreferenceModelReadOnlyProxy( PreferenceModelController delegate )
	{
		// The cast routes to the PreferenceModel constructor so both paths share one setup. It
		// throws ClassCastException if the controller is not also a PreferenceModel.
		this( (PreferenceModel) delegate );
	}
	
	public PreferenceModelReadOnlyProxy( PreferenceModel delegate )
	{
		super( delegate );
		this.delegate = delegate;
	}
	
	public Identifiable findByName( String name )
	{
		// Name lookup needs a delegate that provides a locator, otherwise the result is null. The
		// returned locator is cast to PreferenceLocator.
		if ( this.delegate instanceof LocatorProvider )
		{
			PreferenceLocator locator = (PreferenceLocator) ((LocatorProvider)this.delegate).getLocator();
			Identifiable identifiable = locator.findByName( name );
			if ( identifiable instanceof Modifiable )
				return (Identifiable) this.internalMakeReadOnly( identifiable );
			else
				return identifiable;
		}
			
		return null;
	}

    public PreferenceSetModel getHierarchyPreferenceSetModel( PreferenceSet node )
    {
	    final PreferenceSetModel model = delegate.getHierarchyPreferenceSetModel( node );
		// Only controllers are wrapped. A null or plain model is returned as is, since instanceof
		// is false for null.
		return model instanceof PreferenceSetModelController ?
				new PreferenceSetModelReadOnlyProxy( (PreferenceSetModelController) model ) :
			    model;
	}

	public PreferenceSetModel getPreferenceSetModel( PreferenceSet node )
	{
		PreferenceSetModel model = this.delegate.getPreferenceSetModel( node );
		
		return model instanceof PreferenceSetModelController ?
				new PreferenceSetModelReadOnlyProxy( (PreferenceSetModelController) model ) :
			    model;
	}
	
	@Override
	protected Object makeReadOnly( Modifiable node )
	{
		// Only ModifiablePreferenceSet is supported; any other Modifiable throws
		// IllegalArgumentException.
		if ( node instanceof ModifiablePreferenceSet )
		{
			return new PreferenceSetReadOnlyProxy(
					(ModifiablePreferenceSet)node );
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
}
