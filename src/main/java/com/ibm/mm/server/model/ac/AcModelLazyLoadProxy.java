package com.ibm.mm.server.model.ac;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.model.AcModel;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelLazyLoadProxy;
import com.ibm.mm.server.model.ac.exceptions.CannotLoadAcModelException;
import com.ibm.mm.server.model.ac.persist.AcModelPersistenceHandler;

import java.util.List;

/**
 * This proxy will delegate to an {@link AcModelController} and execute the {@link AcModelPersistenceHandler} whenever data is
 * lazy loaded.
 */
public class AcModelLazyLoadProxy extends AbstractListModelLazyLoadProxy implements AcModel
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	protected final AcModelPersistenceHandler persistenceHandler;
	protected final AcModelController delegate;
	protected final User user;

	private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", AcModelLazyLoadProxy.class);

	/**
	 * Constructor stores the persistence handler.
	 * 
	 * @param persistenceHandler
	 *            the <code>AcModelPersistenceHandler</code> to use for loading the model
	 * @param delegate
	 *            the model controller to delegate to
	 * @param user
	 *            the user to load the model for
	 */
	public AcModelLazyLoadProxy(AcModelPersistenceHandler persistenceHandler, AcModelController delegate, User user)
	{
		super(delegate);

		this.delegate = delegate;
		this.persistenceHandler = persistenceHandler;
		this.user = user;
	}

	protected List<Object> loadList()
	{
		try
		{
			return persistenceHandler.loadAcResources(user, delegate);
		}
		catch (CannotLoadAcModelException e)
		{
			logger.error("loadList", "PROBLEM_LOADING_ACCESSCONTROL_NODES", null, e);
			return null;
		}
	}

	protected Identifiable loadNode(ObjectID id)
	{
		if (!TypedObjectID.class.isInstance(id))
		{
			// ignore non-typed object IDs
			return null;
		}
		TypedObjectID typedOID = (TypedObjectID) id;
		try
		{
			return persistenceHandler.loadAcResource(user, typedOID, delegate);
		}
		catch (CannotLoadAcModelException e)
		{
			logger.error("loadNode", "PROBLEM_LOADING_ACCESSCONTROL_NODES", null, e);
			return null;
		}
	}

	/**
	 * Lookup by unique name is not supported; always returns <code>null</code>.
	 */
	@Override
	protected Identifiable loadNodeByUniqueName(String uniqueName)
	{
		return null;
	}

}
