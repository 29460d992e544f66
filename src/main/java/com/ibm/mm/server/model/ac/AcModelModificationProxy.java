package com.ibm.mm.server.model.ac;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcCreationContext;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.AcModel;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.ac.exceptions.CannotInstantiateModifiableAcResourceException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This implementation of {@link AcModelController} collects commands that change the model. When the model is committed,
 * the {@link #commitHandler} will be called by this proxy. The proxy itself does not know anything about the context into
 * which the model has to be committed. The commit handler will deal with these details.
 */
public class AcModelModificationProxy extends AbstractListModelModificationProxy implements AcModelController
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	private static final String LOG_CLASS = AcModelModificationProxy.class.getName();

	private static final Level LOG_LEVEL = Level.FINER;

	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

	protected final AcModelCommitHandler commitHandler;
	protected final IdentificationService idService;
	protected final User user;
	protected final AcModel delegate;

	/**
	 * See {@link #commit()}.
	 */
	private boolean committed = false;

	/**
	 * See {@link #dispose()}.
	 */
	private boolean disposed = false;

	/**
	 * Constructor.
	 * 
	 * @param commitHandler
	 *            the commit handler that will receive changes to the model
	 * @param idService
	 *            the identification service to create and compare ObjectIDs
	 * @param delegate
	 *            the model to delegate to
	 * @param user
	 *            the user to create the model for
	 */
	public AcModelModificationProxy(AcModelCommitHandler commitHandler, IdentificationService idService,
			AcModel delegate, User user)
	{
		super(delegate);

		this.commitHandler = commitHandler;
		this.idService = idService;
		this.delegate = delegate;
		this.user = user;
	}

	public Modifiable create(Class c, CreationContext context) throws CannotInstantiateModifiableNodeException
	{
		assert (c != null);
		// Only an AcCreationContext is accepted. Any other context, including null, throws.
		if (context instanceof AcCreationContext)
		{
			TypedObjectID linkedID = ((AcCreationContext) context).getLinkedResourceID();
			
			ObjectID oid = null;
			
			// An identifier supplied by the caller takes precedence. Otherwise a fresh ID is
			// generated.
			if (context instanceof IdentifiableCreationContext)
			{
				oid = ((IdentifiableCreationContext)context).getIdentifier();
			}
			else
			{
				// Generate the ID and then create the actual resource.
				oid = idService.generateID();
			}

			// The ID is resolved before this class check, so an unsupported class may already have
			// generated an ID that is then dropped.
			if (AcResource.class.isAssignableFrom(c))
			{
				return new AcResourceImpl(idService, oid, linkedID);
			}
			throw new CannotInstantiateModifiableAcResourceException();
		}
		throw new CannotInstantiateModifiableAcResourceException();
	}

	protected Modifiable cloneNode(Object node) throws CannotInstantiateModifiableNodeException
	{
		assert (node != null);

		// Determine the type of node that would be used.
		try
		{
			Class c = node.getClass();

			// Check for simple Resource
			if (AcResourceImpl.class.equals(c))
			{
				// Cache nodes need to be copied so that they can be changed
				return new AcResourceImpl(idService, (AcResourceImpl) node);
			}
			if (AcReadOnlyProxy.class.equals(c))
			{
				// This node is from the persistent model it needs to
				// be copied
				return new AcResourceImpl(idService, (AcReadOnlyProxy) node);
			}
		}
		catch (CannotModifyPropertyException e)
		{
			// A copy failure becomes an instantiation failure, with the original exception as its
			// cause.
			throw new CannotInstantiateModifiableAcResourceException(e);
		}

		throw new CannotInstantiateModifiableAcResourceException();
	}

	public void commit() throws CannotCommitException
	{
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable)
		{
			LOGGER.entering(LOG_CLASS, "commit ()", new Object[] {});
			// A repeated commit, or a commit after dispose, is not rejected. These flags only
			// produce log messages.
			if (committed)
			{
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "commit ()", "Controller already committed.");
			}
			if (disposed)
			{
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "commit ()", "Controller already disposed.");
			}
		}

		// If the handler throws, committed stays false and the exit log is skipped.
		commitHandler.commitAcModel(user, this);

		committed = true;

		if (isLoggable)
		{
			LOGGER.exiting(LOG_CLASS, "commit ()");
		}
	}

	/**
	 * Marks this controller as disposed.
	 */
	public void dispose()
	{
		disposed = true;
	}

	/**
	 * Creation is always allowed.
	 */
	protected boolean hasCreatePermission(Object node)
	{
		// Creation, modification and deletion are always allowed, so changes made through this
		// proxy reach the commit handler without permission checks.
		return true;
	}

	/**
	 * Modification is always allowed.
	 */
	protected boolean hasModifyPermission(Object node, Object changedProperty)
	{
		return true;
	}

	/**
	 * Deletion is always allowed.
	 */
	protected boolean hasDeletePermission(Object node)
	{
		return true;
	}
}
