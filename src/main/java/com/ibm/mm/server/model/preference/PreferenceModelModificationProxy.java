/*
 * Collects uncommitted edits to a preference model on top of an unchanged delegate model. New and
 * cloned nodes become PreferenceSetImpl instances. Inserts are checked against level rules: root,
 * then ADMIN, then INSTANCE, then USER. A controller for each set is created on first request and
 * cached by set ID, so repeated edits reach the same controller. getPreferenceSetModel prefers
 * these cached controllers over the delegate, so reads see pending changes. commit passes this
 * proxy and its user to the commit handler, which can read the pending controllers through
 * modifiedPreferenceSets.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.preference.PreferenceSetCreationContext;
import com.ibm.mashups.preference.exceptions.CannotInsertPreferenceSetException;
import com.ibm.mashups.preference.exceptions.WrongPreferenceSetLevelException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractTreeModelModificationProxy;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.preference.exceptions.CannotInstantiateModifiablePreferenceException;
import com.ibm.mm.server.model.preference.persist.PreferenceModelPersistenceHandler;

import java.util.HashMap;
import java.util.Map;

public class PreferenceModelModificationProxy 
		extends AbstractTreeModelModificationProxy 
		implements PreferenceModelController, PreferenceLocator
{
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";

	protected final PreferenceModelCommitHandler commitHandler;
	
    protected final PreferenceModelPersistenceHandler persistenceHandler;
	
	protected final IdentificationService idService;
	
	/**
	 * Keyed by the set's ObjectID. An entry exists for every set whose controller was requested,
	 * whether or not that controller was then changed.
	 */
	protected final Map<ObjectID, PreferenceSetModelController> modifiedPreferencSets =
		new HashMap<ObjectID, PreferenceSetModelController>();
	
	/**
	 * Unmodified source model, consulted whenever no cached controller exists for a set.
	 */
	protected final PreferenceModel delegate;
	
	protected final User user;
	
	public PreferenceModelModificationProxy( 
			PreferenceModelCommitHandler commitHandler,
			PreferenceModelPersistenceHandler persistenceHandler,
			IdentificationService idService, 
			PreferenceModel delegate,
			User user )
	{
		super( delegate );
		this.commitHandler = commitHandler;
		this.persistenceHandler = persistenceHandler;
		this.idService = idService;
		this.delegate = delegate;
		this.user = user;
	}

	public Identifiable findByName( String name )
	{
		ObjectID id = this.idService.generateID( name, null );
		return (Identifiable) this.findByID( id );
	}

	@Override
	public Modifiable create( 
			Class clazz, 
			CreationContext context )
			throws CannotInstantiateModifiableNodeException
	{
		ObjectID id = null;
		// An IdentifiableCreationContext such as PreferenceSetCreationContextAdapter2 fixes the
		// ID. Any other context, including null, gets a freshly generated ID.
		if ( context instanceof IdentifiableCreationContext )
			id = ((IdentifiableCreationContext)context).getIdentifier();
		else
	        id = idService.generateID();

		// Only PreferenceSet with a context carrying a Level is supported. For example,
		// PreferenceSetCreationContextAdapter(Level.USER) yields a USER set with a new ID, while
		// any other class or context throws.
		if ( PreferenceSet.class.equals( clazz ) )
		{
			if ( context instanceof PreferenceSetCreationContext )
			{
				Level level = ((PreferenceSetCreationContext)context).getLevel();
				return new PreferenceSetImpl( idService, id, level );
			}
			else
				throw new CannotInstantiateModifiablePreferenceException();
		}
		else
			throw new CannotInstantiateModifiablePreferenceException();
	}

	@Override
	protected Modifiable cloneNode( Object node )
			throws CannotInstantiateModifiableNodeException
	{
		assert node != null;
		// Matching is on the exact runtime class, so subclasses of these two types fall through to
		// the exception.
		Class type = node.getClass();

		if ( PreferenceSet.class.equals( type ) )
		{
			return new PreferenceSetImpl( this.idService, (PreferenceSet) node );
		}
		else if ( PreferenceSetReadOnlyProxy.class.equals( type ) )
		{
			return new PreferenceSetImpl( this.idService, (PreferenceSet) node );
		}
		else
		{
			throw new CannotInstantiateModifiablePreferenceException();
		}
	}

	@Override
	public void insert( Object node, Object parent, Object youngerSibling )
			throws ObjectNotFoundException, CannotInsertNodeException
	{
		// The parent and, when one is given, the younger sibling must already exist in this model.
		// Each is cast to Identifiable only to build the error.
		if ( !this.exists( parent ) )
			throw new IdentifiableNodeNotFoundException( (Identifiable) parent );
		if ( youngerSibling != null && !this.exists( youngerSibling ) )
			throw new IdentifiableNodeNotFoundException(
					(Identifiable) youngerSibling );
		PreferenceSet pSet = (PreferenceSet) parent;
		PreferenceSet newPSet = (PreferenceSet) node;
		// Make sure a child node won't violate the Level rules:
		// ADMIN level only under the root, INSTANCE level only under ADMIN level,
		// USER level only under INSTANCE level.
		if ( newPSet.getLevel() == Level.ADMIN && pSet != this.getRoot() ) {
			throw new WrongPreferenceSetLevelException();
		}
		if ( newPSet.getLevel() == Level.INSTANCE
				&& pSet.getLevel() != Level.ADMIN )
			throw new WrongPreferenceSetLevelException();
		// Catches a root whose own level is ADMIN, which the preceding check would let through.
		if ( newPSet.getLevel() == Level.INSTANCE && pSet == this.getRoot() )
			throw new WrongPreferenceSetLevelException();
		if ( newPSet.getLevel() == Level.USER
				&& pSet.getLevel() != Level.INSTANCE )
			throw new WrongPreferenceSetLevelException();
		//at most 1 user level
		if (newPSet.getLevel() == Level.USER && this.modifiedChildrenList(parent).iterator().hasNext()) {
			throw new CannotInsertPreferenceSetException("There is already a user preference defined for the given preference instance.");
		}
		// The superclass performs the actual insertion only after every check has passed.
		super.insert( node, parent, youngerSibling );
	}

	public PreferenceSetModelController getPreferenceSetModelController(
			PreferenceSet preferenceSet)
			throws CannotInstantiateControllerException
	{
		ObjectID id = this.getIdentifier( preferenceSet );

		PreferenceSetModelController controller = 
			this.modifiedPreferencSets.get( id );
		
		if ( controller == null )
		{
			// When the delegate has no model for the set, an empty PreferenceSetModelImpl backed
			// by the persistence handler is used instead.
			PreferenceSetModel model = this.delegate.getPreferenceSetModel( preferenceSet );
			if ( model == null )
			{
				model = new PreferenceSetModelImpl( 
						this.idService, 
						this.persistenceHandler, 
						preferenceSet );
			}
			
			controller = new PreferenceSetModelModificationProxy(
					this.idService,
                    this.persistenceHandler,
					preferenceSet,
					model );
			
			// Because of this cache, a second request for the same ID returns this same controller
			// together with its edits.
			this.modifiedPreferencSets.put( id, controller );
		}
		
		return controller;
	}
	
	public PreferenceSetModel getHierarchyPreferenceSetModel( PreferenceSet set )
	{
	    return this.delegate.getHierarchyPreferenceSetModel( set );
	}
	
	public PreferenceSetModel getPreferenceSetModel(
			PreferenceSet preferenceSet)
	{
		ObjectID id = this.getIdentifier( preferenceSet );
		
		// A cached controller also serves as the model, so reads see pending edits before commit.
		PreferenceSetModel model = this.modifiedPreferencSets.get( id );
		
		if ( model == null )
			model = this.delegate.getPreferenceSetModel( preferenceSet );
		
		return model;
	}

	public void commit() throws CannotCommitException
	{
		this.commitHandler.commitPreferenceModel( this.user, this );
	}

	public void dispose()
	{
		//nothing to do here
	}

	public Map<ObjectID, PreferenceSetModelController> modifiedPreferenceSets()
	{
		// Returns a shallow copy, so callers can change the map without affecting the cache; the
		// controllers inside are shared.
		return new HashMap<ObjectID, PreferenceSetModelController>( this.modifiedPreferencSets );
	}

	public boolean isModifiedPreferenceSet( String preferenceSetId )
	{
		// Converts the string with the same generateID(name, null) call that findByName uses, then
		// checks the cache keys.
		return this.modifiedPreferencSets.containsKey( this.idService.generateID( preferenceSetId, null ) );
	}
}
