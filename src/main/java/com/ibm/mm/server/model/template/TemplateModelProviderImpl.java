/*
 * Supplies template models and their controllers, and also serves as the commit handler for those
 * controllers. Each read builds a fresh chain: an in-memory TemplateModelImpl, wrapped in a
 * lazy-load proxy bound to the persistence handler and user, wrapped in turn in a read-only proxy.
 * A controller built here commits back through commitTemplateModel, which saves through the same
 * persistence handler.
 */
package com.ibm.mm.server.model.template;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.model.provider.TemplateModelControllerProvider;
import com.ibm.mashups.model.provider.TemplateModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.template.exceptions.CannotCommitTemplateModelException;
import com.ibm.mm.server.model.template.exceptions.CannotSaveTemplateModelException;
import com.ibm.mm.server.model.template.persist.TemplateModelPersistenceHandler;
import com.ibm.mm.server.model.template.persist.TemplateModelPersistenceHandlerImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TemplateModelProviderImpl
		extends AbstractModelProviderImpl
		implements TemplateModelControllerProvider, TemplateModelProvider, TemplateModelCommitHandler {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	protected TemplateModelPersistenceHandler persistenceHandler;
	protected final IdentificationService idService;
	
	
	/**
	 * Uses the built-in persistence handler and takes the ID service from the base class's
	 * getIdentificationService.
	 */
	public TemplateModelProviderImpl() {
		this.persistenceHandler = new TemplateModelPersistenceHandlerImpl();
		
		this.idService = getIdentificationService();
	}
	
	/**
	 * Injects every collaborator; the user model provider goes to the base class constructor.
	 */
	public TemplateModelProviderImpl(IdentificationService idService, UserModelProvider userModelProvider, TemplateModelPersistenceHandler persistenceHandler) {
		super(userModelProvider);
		
		this.persistenceHandler = persistenceHandler;
		
		this.idService = idService;
	}
	
	
	@Override
	public TemplateModelController createTemplateModelController(HttpServletRequest request, HttpServletResponse response, TemplateModel model) throws CannotInstantiateControllerException {
		User user = null;
		// With no request the user stays null, and the controller later commits with that null
		// user.
		if (request != null) user = getUserModelProvider().getCurrentUser(request);
		 
		// Passing this as the commit handler routes the controller's commit back to
		// commitTemplateModel here.
		return new TemplateModelModificationProxy(this, idService, model, user);
	}
	
	@Override
	public TemplateModel getTemplateModel(HttpServletRequest request, HttpServletResponse response) {
		TemplateModel model = null;
		
		if (model == null) {
			User user = null;
			if (request != null) user = getUserModelProvider().getCurrentUser(request);
			 
			model = getTemplateModel(user);
		}
		
		return model;
	}

	/**
	 * model starts as null, so the branch always runs and every call returns a newly built model
	 * rather than a shared one.
	 */
	public TemplateModel getTemplateModel(User user) {
		TemplateModel model = null;
		
		if (model == null) {
			model = newTemplateModel(user);
		}
		
		return model;
	}
	
	
	

	protected TemplateModel newTemplateModel(User user) {
		TemplateModelImpl templateModel = new TemplateModelImpl(idService);
		// Reads pass through the read-only proxy, then the lazy-load proxy, then the in-memory
		// model.
		TemplateModelLazyLoadProxy lazyLoad = new TemplateModelLazyLoadProxy(persistenceHandler, templateModel, user);
		return new TemplateModelReadOnlyProxy(lazyLoad);
	}

	
	


	@Override
	public void commitTemplateModel(User user, TemplateModelModificationProxy model) throws CannotCommitTemplateModelException {
		try {
			// A save failure is rethrown as CannotCommitTemplateModelException with its cause
			// kept.
			persistenceHandler.saveTemplateModel(user, model);
		} catch (CannotSaveTemplateModelException e) {
			throw new CannotCommitTemplateModelException(e);
		}
	}

}
