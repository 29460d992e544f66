/*
 * Creates commit managers and also serves as their commit handler. Each manager it builds holds a
 * reference back to this provider, so a manager's commit ends in commitNavigationAndWidgetModel
 * here. That method asks the persistence handler to save both models for the navigation model's
 * user, through the widget persistence handler field, and rewraps each save exception as the
 * matching commit exception. The persistence handler and widget handler fields are shared by every
 * manager this provider creates.
 */
package com.ibm.mm.server.model.commit;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.CommitManager;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.CommitManagerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.navigation.NavigationModelModificationProxy;
import com.ibm.mm.server.model.navigation.exceptions.CannotCommitNavigationModelException;
import com.ibm.mm.server.model.navigation.exceptions.CannotSaveNavigationModelException;
import com.ibm.mm.server.model.persist.NLFModelPersistenceHandlerImpl;
import com.ibm.mm.server.model.widget.WidgetModelModificationProxy;
import com.ibm.mm.server.model.widget.exceptions.CannotCommitWidgetModelException;
import com.ibm.mm.server.model.widget.exceptions.CannotSaveWidgetModelException;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandlerImpl;

/**
 * This class contains the implementation for the
 * <code>CommitManagerProvider</code> interface. 
 */
public class CommitManagerProviderImpl extends AbstractModelProviderImpl
		implements ModelProvider, CommitManagerProvider, CommitManagerCommitHandler {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + 
    		", " +
            "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
            " with Example Corp.";

/**
 * Protected and non-final, so subclasses may reassign it.
 */
protected CommitManagerPersistenceHandler persistenceHandler;
	
	/**
	 * Assigned only in the no-argument constructor.
	 */
	protected WidgetModelPersistenceHandler widgetPersistenceHandler;

	/**
	 * Final, so each constructor must assign it exactly once.
	 */
	protected final IdentificationService idService;

	/**
	 * Creates a new <code>CommitManagerProviderImpl</code>.
	 */
	public CommitManagerProviderImpl()
	{
		// No service is supplied in this form, so it comes from the inherited
		// getIdentificationService.
		idService = getIdentificationService();
		// Default save strategy for both models, used when no handler is supplied.
		persistenceHandler = new NLFModelPersistenceHandlerImpl();
		widgetPersistenceHandler = new WidgetModelPersistenceHandlerImpl();
	}

	/**
	 * Creates a new <code>CommitManagerProviderImpl</code> configured with the
	 * given persistence handler.
	 * 
	 * @param persHandler
	 */
	public CommitManagerProviderImpl(IdentificationService idService, UserModelProvider userModel, CommitManagerPersistenceHandler persHandler)
	{
	    // Hands the user model provider to the parent before any field is set, since Java requires
	    // the super call first.
	    super(userModel);
		persistenceHandler = persHandler;
		this.idService = idService;
	}

    /* (non-Javadoc)
     * @see com.ibm.mashups.model.provider.CommitManagerProvider#createCommitManager(com.ibm.mashups.model.NavigationModelController, com.ibm.mashups.model.WidgetModelController)
     */
    public CommitManager createCommitManager(NavigationModelController navigationController, WidgetModelController widgetController) throws CannotInstantiateControllerException {
        //create the implementation
        return new CommitManagerImpl(this, navigationController, widgetController);
    }

    /* (non-Javadoc)
     * @see com.ibm.mm.server.model.commit.CommitManagerCommitHandler#commitNavigationAndWidgetModel(com.ibm.mm.server.model.navigation.NavigationModelModificationProxy, com.ibm.mm.server.model.widget.WidgetModelModificationProxy)
     */
    public void commitNavigationAndWidgetModel(NavigationModelModificationProxy navigationModel, WidgetModelModificationProxy widgetModel) throws CannotCommitNavigationModelException, CannotCommitWidgetModelException {

        // The user is read from the navigation proxy, so that model decides whose data is saved
        // for both models.
        try {
            //call the persistence handler to save the model
            persistenceHandler.saveNavigationAndWidgetModel(navigationModel.getUser(), navigationModel, widgetPersistenceHandler, widgetModel);
        } catch (CannotSaveNavigationModelException e) {
            // A navigation save failure becomes the cause of a navigation commit exception, which
            // keeps it distinct from widget failures.
            throw new CannotCommitNavigationModelException(e);
        } catch (CannotSaveWidgetModelException e) {
            // A widget save failure likewise becomes a widget commit exception. Runtime exceptions
            // from the save or from getUser propagate unwrapped.
            throw new CannotCommitWidgetModelException(e);
        }
 
    }
	
}
