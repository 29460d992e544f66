/*
 * Builds preference models for each request and serves as their commit handler. For reading, each
 * call builds a fresh stack: the stored root inside PreferenceModelImpl, wrapped by
 * PreferenceModelLazyLoadProxy for on-demand set loading, wrapped in turn by
 * PreferenceModelReadOnlyProxy. For writing, the caller's model is wrapped in
 * PreferenceModelModificationProxy with this provider as commit handler, so commit returns to
 * commitPreferenceModel and the shared persistence handler.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.model.provider.PreferenceModelControllerProvider;
import com.ibm.mashups.model.provider.PreferenceModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.preference.exceptions.CannotCommitPreferenceException;
import com.ibm.mm.server.model.preference.exceptions.CannotSavePreferenceException;
import com.ibm.mm.server.model.preference.persist.PreferenceModelPersistenceHandler;
import com.ibm.mm.server.model.preference.persist.PreferencePersistenceHandlerImpl;
import com.ibm.mm.server.model.preference.persist.PreferencePersistenceHandlerImplv2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PreferenceModelProviderImpl
		extends AbstractModelProviderImpl 
		implements PreferenceModelProvider,
					PreferenceModelControllerProvider,
					PreferenceModelCommitHandler
{
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Samplesoft, , (C) 5724-U69 Copyright Samplesoft 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Samplesoft.";

    protected IdentificationService idService;
    
    /**
     * Chosen once at construction and shared by every model and controller this provider creates.
     */
    protected PreferenceModelPersistenceHandler persistenceHandler;
	
   public PreferenceModelProviderImpl()
	{
		super();

		// Taken from the superclass, so super() must run first.
		this.idService = super.getIdentificationService();
		
		// choose the persistence handler according to the configured preference persistence
		if("rdbms.persistence.preference".equals(Platform.getInstance().getConfigService().getString("com.ibm.mm.framework.model.preference"))){
		    persistenceHandler = new PreferencePersistenceHandlerImplv2();
		} else {
		        persistenceHandler = new PreferencePersistenceHandlerImpl();
		}
	}

	/**
	 * Lets callers inject all collaborators, bypassing the configuration lookup.
	 */
	public PreferenceModelProviderImpl( 
	        IdentificationService idService,
			UserModelProvider userModelProvider,
			PreferenceModelPersistenceHandler persistenceHandler)
	{
		super( userModelProvider );
		this.idService = idService; 
		this.persistenceHandler = persistenceHandler;
	}

	public PreferenceModel getPreferenceModel( HttpServletRequest request,
											   HttpServletResponse response )
	{
		// The user comes from the request, so each model is bound to the user who made that
		// request.
		User user = this.getUserModelProvider().getCurrentUser( request);
		return this.newPreferenceModel( user );
	}
	
	protected PreferenceModel newPreferenceModel( User user )
	{
		// The root is loaded again on every call; nothing is cached between requests here.
		PreferenceSet root = this.persistenceHandler.loadRoot();
		PreferenceModelImpl model = new PreferenceModelImpl( root, user, this.idService, this.persistenceHandler );
		
        PreferenceModelLazyLoadProxy lazyloadModel = new PreferenceModelLazyLoadProxy(
                this.idService,
                persistenceHandler,
                model,
                user );
        
		// Callers only ever receive the read-only outer layer, never PreferenceModelImpl itself.
		return new PreferenceModelReadOnlyProxy( lazyloadModel );
	}

	public PreferenceModelController createPreferenceModelController( HttpServletRequest request,
        															  HttpServletResponse response,
        															  PreferenceModel preferenceModel )
        	throws CannotInstantiateControllerException
    {
		// The controller is bound to the request's user, independent of the user the passed model
		// was built for.
		User user = this.getUserModelProvider().getCurrentUser( request );
		return new PreferenceModelModificationProxy( 
				this,
				this.persistenceHandler,
	            this.idService, 
				preferenceModel,
				user );
    }

	public void commitPreferenceModel( User user, 
									   PreferenceModelModificationProxy preferenceModel )
			throws CannotCommitPreferenceException
	{
		try
		{
			this.persistenceHandler.savePreferenceModel( user, preferenceModel  );
		}
		catch ( CannotSavePreferenceException cannotSavePreferenceException )
		{
			// Wraps the save failure with a null message and keeps it as the cause.
			throw new CannotCommitPreferenceException( 
					null, 
					cannotSavePreferenceException );
		}
	}
}
