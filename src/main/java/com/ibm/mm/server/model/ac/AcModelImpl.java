package com.ibm.mm.server.model.ac;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractSearchableListModel;

/**
 * The main purpose of this class is to define a delegate by which the {@link AcModelLazyLoadProxy} can do its job.
 * {@link AbstractSearchableListModel} provides also an implementation of the {@link SearchableListModel} interface.
 */
public class AcModelImpl extends AbstractSearchableListModel implements AcModelController
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	protected final IdentificationService idService;
	protected final User user;

	/**
	 * Constructor stores the identification service and the user.
	 */
	public AcModelImpl(IdentificationService idService, User user)
	{
		this.idService = idService;
		this.user = user;
	}

	public Modifiable create(Class c, CreationContext context) throws CannotInstantiateModifiableNodeException
	{
		// This is implemented in the AcModelModificationProxy and this
		// method call should therefore never end up here
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException
	{
		// This is implemented in the AcModelModificationProxy and this
		// method call should therefore never end up here
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	/**
	 * Does nothing.
	 */
	public void commit() throws CannotCommitException
	{
	}

	/**
	 * Does nothing.
	 */
	public void dispose()
	{
	}
}
