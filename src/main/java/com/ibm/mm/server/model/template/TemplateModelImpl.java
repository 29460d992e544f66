/*
 * Holds template nodes in an in-memory searchable list and forms the plain model at the bottom of
 * the template model chain, but cannot create or modify nodes itself. Creating and editing nodes
 * is left to the modification proxy, so create and getModifiableNode throw
 * UnsupportedOperationException. Commit and dispose do nothing because this class keeps no pending
 * changes.
 */
package com.ibm.mm.server.model.template;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractSearchableListModel;

public class TemplateModelImpl extends AbstractSearchableListModel implements TemplateModelController {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	protected final IdentificationService idService;
	
	
	public TemplateModelImpl(IdentificationService idService) {
		this.idService = idService;
	}
	
	/**
	 * Works like the one-argument constructor but hands initialCapacity to the base list so it can
	 * be sized up front.
	 */
	public TemplateModelImpl(IdentificationService idService, int initialCapacity) {
		super(initialCapacity);
		this.idService = idService;
	}
	
	
	public void commit() throws CannotCommitException {
		// Nothing to commit
	}

	public void dispose() {
	}

	@Override
	public Modifiable create(Class type, CreationContext context) throws CannotInstantiateModifiableNodeException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	@Override
	public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}
}
