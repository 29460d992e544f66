package com.ibm.mm.server.model.template;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelLazyLoadProxy;
import com.ibm.mm.server.model.template.exceptions.CannotLoadTemplateModelException;
import com.ibm.mm.server.model.template.persist.TemplateModelPersistenceHandler;

import java.util.List;

public class TemplateModelLazyLoadProxy extends AbstractListModelLazyLoadProxy implements TemplateModel {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	protected final TemplateModelPersistenceHandler persistenceHandler;
	protected final TemplateModelController delegate;
	protected final User user;
	
	private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", TemplateModelLazyLoadProxy.class);
	
	
	/**
	 * Creates a {@link TemplateModelLazyLoadProxy} that uses the given {@link TemplateModelPersistenceHandler} protocol for data
	 * access and stores the data in the given {@link TemplateModelController}. A reference to the given user is stored for later
	 * access by the persistence handler protocol.
	 * 
	 * @param persistenceHandler Given {@link TemplateModelPersistenceHandler} protocol. May not be <code>null</code>.
	 * @param delegate Given delegate model to store the template nodes in. May not be <code>null</code>.
	 * @param user Given user that is used to access the template nodes. User may be <code>null</code> if no user is available.
	 */
	public TemplateModelLazyLoadProxy(TemplateModelPersistenceHandler persistenceHandler, TemplateModelController delegate, User user) {
		super(delegate);
		
		this.delegate = delegate;
		this.persistenceHandler = persistenceHandler;
		this.user = user;
	}
	
	
	@Override
	protected List<Object> loadList() {
		try {
			return persistenceHandler.loadTemplateNodes(user, delegate);
		} catch (CannotLoadTemplateModelException e) {
			logger.error("loadList", "PROBLEM_LOADING_TEMPLATE_NODES", null, e);
			return null;
		}
	}

	@Override
	protected Identifiable loadNode(ObjectID id) {
		try {
			return persistenceHandler.loadNode(user, id, delegate);
		} catch (CannotLoadTemplateModelException e) {
			logger.error("loadNode", "PROBLEM_LOADING_TEMPLATE_NODES", null, e);
			return null;
		}
	}
	
	@Override
	protected Identifiable loadNodeByUniqueName(String name) {
		// No unique name in template model
		return null;
	}
}
