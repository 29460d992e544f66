/*
 * Wraps a preference model so that each preference set's model is read from the persistence
 * handler the first time it is requested, and is served by the wrapped controller after that.
 * getPreferenceSetModel drives the load. It checks the proxy's list of loaded set IDs, asks the
 * delegate for that set's controller, hands the controller and the current user to the persistence
 * handler, and then records the ID. The superclass's child, node and parent loading hooks also go
 * to the persistence handler with the same user. Load failures are logged and become a null
 * result.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.AbstractTreeModelLazyLoadProxy;
import com.ibm.mm.server.model.preference.exceptions.CannotLoadPreferenceException;
import com.ibm.mm.server.model.preference.persist.PreferenceModelPersistenceHandler;

import java.util.ArrayList;
import java.util.List;

public class PreferenceModelLazyLoadProxy
		extends AbstractTreeModelLazyLoadProxy 
		implements PreferenceModel, PreferenceLocator
{
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";

	private static LogMgr logger = Log.get( PreferenceModelLazyLoadProxy.class );
	
	private final IdentificationService idService;
	
	protected final PreferenceModelPersistenceHandler persistenceHandler;
	
	protected final PreferenceModelController delegate;
	
	/**
	 * Contains a {@link List} of all {@link PreferenceSet}s, for which the
	 * corresponding {@link PreferenceSetModel} have already been loaded.
	 */
	protected final List<ObjectID> loadedPreferenceSets;
	
	/**
	 * Owner of this view; every persistence call passes this user.
	 */
	protected final User user;
	
	public PreferenceModelLazyLoadProxy(
			IdentificationService idService, 
			PreferenceModelPersistenceHandler persistenceHandler,
			PreferenceModelController delegate,
			User user )
	{
		super( delegate );
		this.idService = idService;
		this.delegate = delegate;
		this.persistenceHandler = persistenceHandler;
		this.loadedPreferenceSets = new ArrayList<ObjectID>();
		this.user = user;
	}

	/**
	 * Turns the name into an ID through generateID with a null second argument and then looks up
	 * that ID. The cast requires the found object to be Identifiable.
	 */
	public Identifiable findByName( String name )
	{
		ObjectID id = this.idService.generateID( name, null );
		return (Identifiable) this.findByID( id );
	}

	public PreferenceSetModel getHierarchyPreferenceSetModel( PreferenceSet set )
	{
 	    // A null model, as after a failed load, yields null instead of a hierarchy wrapper.
 	    // Otherwise the wrapper receives this proxy so it can resolve further sets.
 	    final PreferenceSetModel preferenceSetModel = getPreferenceSetModel( set );
 	    return preferenceSetModel == null ? null : new PreferenceSetModelHierarchyProxy( 
 	            this.idService,
 	            this,
 	            set,
 	            preferenceSetModel );
	}

	public PreferenceSetModel getPreferenceSetModel( PreferenceSet set )
	{
		// The delegate's model is fetched first and is the result whenever the set was loaded
		// before.
		PreferenceSetModel model = this.delegate.getPreferenceSetModel( set );

		// For a set with ID X, the first call finds X absent, loads the set and adds X. A second
		// call sees X and returns the delegate's model without touching persistence.
		boolean loadSubtree =  !this.isPreferenceSetModelLoaded( set );
		
		if ( loadSubtree )
		{
			try
			{
				PreferenceSetModelController controller = 
					this.delegate.getPreferenceSetModelController( set );
				
				model = this.persistenceHandler.loadPreferenceSetModel(
						this.user, set, controller);
				
				// Marked only after the load returns, so an exception leaves the set unmarked and
				// a later call retries.
				this.markPreferenceSetModelAsLoaded( set );
			}
			catch ( CannotInstantiateControllerException cannotInstantiateControllerException )
			{
				if ( logger.isErrorEnabled() )
				{
					String message = StringUtil.format(
							"Caught CannotInstantiateControllerException ({0}) while getting preference set model; continuing... returning NULL",
							cannotInstantiateControllerException.getMessage() );
					logger.error( "getPreferenceSetModel", message, null, cannotInstantiateControllerException );
				}
				// Returns null, not the delegate's model fetched above.
				return null;
			}
			catch ( CannotLoadPreferenceException cannotLoadPreferenceException )
			{
				if ( logger.isErrorEnabled() )
				{
					String message = StringUtil.format(
							"Caught CannotLoadPreferenceException ({0}) while getting preference set model; continuing... returning NULL",
							cannotLoadPreferenceException.getMessage() );
					logger.error( "getPreferenceSetModel", message, null, cannotLoadPreferenceException );
				}
				return null;
			}
		}

		return model;
	}

	protected boolean isPreferenceSetModelLoaded( PreferenceSet set )
	{
		// Linear List.contains, so the cost grows with the number of loaded sets; matching relies
		// on ObjectID.equals.
		return this.loadedPreferenceSets.contains( 
				this.getIdentifier( set ) );
	}

	protected void markPreferenceSetModelAsLoaded( PreferenceSet set )
	{
		this.loadedPreferenceSets.add( this.getIdentifier( set ) );
	}

	@Override
	protected List<Object> loadChildren( Object node )
	{
		// The cast requires a PreferenceSet; any other node throws ClassCastException.
		return this.persistenceHandler.loadChildren( this.user, (PreferenceSet) node );
	}

	@Override
	protected Identifiable loadNode( ObjectID id )
	{
		return this.persistenceHandler.loadNode( this.user, id );
	}

	@Override
	protected Identifiable loadParent( Identifiable node )
	{
		// Only the node's ID is passed to the persistence handler.
		return this.persistenceHandler.loadParent( this.user, node.getObjectID() );
	}

	@Override
	protected Identifiable loadNodeByUniqueName( String uniqueName )
	{
		// Lookup by unique name always yields null in this proxy.
		return null;
	}
}
