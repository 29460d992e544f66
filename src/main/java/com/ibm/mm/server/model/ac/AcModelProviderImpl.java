package com.ibm.mm.server.model.ac;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.AcModel;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.provider.AcModelControllerProvider;
import com.ibm.mashups.model.provider.AcModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.model.InternalAcModelProvider;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.ac.exceptions.CannotCommitAcModelException;
import com.ibm.mm.server.model.ac.exceptions.CannotSaveAcModelException;
import com.ibm.mm.server.model.ac.persist.AcModelPersistenceHandler;
import com.ibm.mm.server.model.ac.persist.AcModelPersistenceHandlerImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the access control model provider that defines the default model (controller) behavior for the persisted access
 * control model. <b>This is not a client API!</b>
 */
public class AcModelProviderImpl extends AbstractModelProviderImpl implements AcModelControllerProvider, AcModelProvider,
		AcModelCommitHandler, InternalAcModelProvider
{
	/**
	 * The copyright statement.
	 */

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	private static final String LOG_CLASS = AcModelProviderImpl.class.getName();

	private static final Level LOG_LEVEL = Level.FINER;

	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

	protected AcModelPersistenceHandler persistenceHandler;
	protected final IdentificationService idService;

	/**
	 * Constructor that creates the persistence handler.
	 */
	public AcModelProviderImpl()
	{
		this.persistenceHandler = new AcModelPersistenceHandlerImpl();
		// No user model provider is passed to the superclass here. The ID service comes from the
		// inherited lookup rather than from a caller.
		this.idService = getIdentificationService();
	}

	/**
	 * Creates the <code>AcModelProviderImpl</code> with a given re-usable <code>AcModelPersistenceHandler</code>.
	 * 
	 * @param idService
	 *            identification service to generate and compare IDs
	 * @param provider
	 *            user model provider
	 * @param handler
	 *            the access control persistence handler
	 */
	public AcModelProviderImpl(IdentificationService idService, UserModelProvider provider, AcModelPersistenceHandler handler)
	{
		super(provider);
		this.persistenceHandler = handler;
		this.idService = idService;
	}

	public AcModelController createAcModelController(HttpServletRequest request, HttpServletResponse response, AcModel model) throws CannotInstantiateControllerException
	{
		User user = null;

		// Get the User from the Request
		if (request != null)
		{
			user = getUserModelProvider().getCurrentUser(request);
		}
		else
		{
			user = getUserModelProvider().getSystemUser();
		}

		// return the wrapped access control model
		return new AcModelModificationProxy(this, this.idService, model, user);
	}

	public AcModel getAcModel(HttpServletRequest request, HttpServletResponse response)
	{
		AcModel acModel = null;

		if (acModel == null)
		{
			// Get the user from the request
			if (request != null)
			{
				// Chooses the user the same way as createAcModelController: current user for a
				// request, system user without one.
				acModel = getAcModel(getUserModelProvider().getCurrentUser(request));
			}
			else
			{
				// Return administrative AccessControlModel
				acModel = getAcModel(getUserModelProvider().getSystemUser());
			}
		}
		return acModel;
	}

	public AcModel getAcModel(User user)
	{
		AcModel acModel = null;

		if (acModel == null)
		{
			// Each call builds a new model, so nothing is cached between calls and every caller
			// gets its own instance.
			acModel = newAcModel(user);
		}
		return acModel;
	}

	/**
	 * Instantiates a new access control model.
	 * 
	 * @param user
	 *            the user to create the model for
	 * @return the new access control model
	 */
	protected AcModel newAcModel(User user)
	{
		// Layers from inside out: the base model, then the lazy-load proxy holding the persistence
		// handler and user, then a read-only proxy. Callers only ever see the read-only view.
		AcModelImpl am = new AcModelImpl(idService, user);
		// Lazy loading proxy around the basic model.
		AcModelLazyLoadProxy lzm = new AcModelLazyLoadProxy(persistenceHandler, am, user);
		// wrapping of lazy proxy through read-only proxy
		return new AcModelReadOnlyProxy(lzm);
	}

	public void commitAcModel(User user, AcModelModificationProxy model) throws CannotCommitAcModelException
	{
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable)
		{
			LOGGER.entering(LOG_CLASS, "commitAcModel (user, model)", new Object[] { user, model });
		}

		// Call the persistence handler to save the model
		try
		{
			// The whole modification proxy is saved for the given user. A save failure is rethrown
			// as a commit failure with the original as cause, and the exit log is then skipped.
			persistenceHandler.saveAcModel(user, model);
		}
		catch (CannotSaveAcModelException csrme)
		{
			throw new CannotCommitAcModelException(csrme);
		}

		if (isLoggable)
		{
			LOGGER.exiting(LOG_CLASS, "commitAcModel (user, model)");
		}
	}
}
