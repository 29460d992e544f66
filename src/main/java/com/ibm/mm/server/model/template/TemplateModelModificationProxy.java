/*
 * Wraps a template model as a controller that records node creations, edits and deletions over the
 * delegate list, then passes itself to a commit handler on commit. create chooses how to build a
 * TemplateNodeImpl from the kind of creation context. cloneNode turns an existing node into an
 * editable copy. Every permission check allows the operation. The user fixed at construction is
 * the one handed to the commit handler.
 */
package com.ibm.mm.server.model.template;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.navigation.PageExportCreateContext;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceExportCreateContext;
import com.ibm.mashups.template.TemplateImportCreateContext;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.template.exceptions.CannotInstantiateModifiableTemplateException;

public class TemplateModelModificationProxy extends AbstractListModelModificationProxy implements TemplateModelController {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	protected final TemplateModelCommitHandler commitHandler;
	protected final IdentificationService idService;
	protected final User user;
	protected final TemplateModel delegate;
	
	
	public TemplateModelModificationProxy(TemplateModelCommitHandler commitHandler, IdentificationService idService, TemplateModel delegate, User user) {
		super(delegate);
		
		this.commitHandler = commitHandler;
		this.idService = idService;
		this.delegate = delegate;
		this.user = user;
	}
	
	@Override
	public Modifiable create(Class type, CreationContext context) throws CannotInstantiateModifiableNodeException {
		// The assert runs only with assertions enabled; otherwise a null type fails every
		// TemplateNode check below and ends in CannotInstantiateModifiableTemplateException.
		assert type != null;
		
		// Each special branch needs both the TemplateNode type and a matching context, so a
		// SpaceExportCreateContext paired with any other type falls through to the last branch and
		// is rejected there.
		if (TemplateNode.class.equals(type) && context instanceof SpaceExportCreateContext) {
			// Export a space node
			SpaceExportCreateContext spaceContext =  (SpaceExportCreateContext) context;
			return new TemplateNodeImpl(spaceContext.getUser(), spaceContext.getSpaceNode(), spaceContext.isSpaceInstanceExport(), spaceContext.isSaveAsTemplate());
		} else if (TemplateNode.class.equals(type) && context instanceof PageExportCreateContext) {
			// Export a page node
			PageExportCreateContext pageContext = (PageExportCreateContext) context;
			return new TemplateNodeImpl(pageContext.getUser(), pageContext.getNavigationNode());
		} else if (TemplateNode.class.equals(type) && context instanceof TemplateImportCreateContext) {
			// Import a template into a new node
			TemplateImportCreateContext importContext = (TemplateImportCreateContext) context;
			
			ObjectID nodeID;
			// An identifier supplied by the context wins; only contexts without one get a fresh ID
			// from the identification service.
			if (context instanceof IdentifiableCreationContext)
				nodeID = ((IdentifiableCreationContext) context).getIdentifier();
			else
				nodeID = idService.generateID();
			
			TemplateNodeImpl result = new TemplateNodeImpl(idService, nodeID);
			result.setContent(importContext.getTemplateContent());
			result.importFromContent();
			
			return result;
		} else {
			// Reached for any other context, including null; the ID is worked out before the type
			// check, so a rejected type still triggers generateID when no identifier was given.
			ObjectID nodeID;
			if (context instanceof IdentifiableCreationContext)
				nodeID = ((IdentifiableCreationContext) context).getIdentifier();
			else
				nodeID = idService.generateID();
			
			if (TemplateNode.class.equals(type)) return new TemplateNodeImpl(idService, nodeID);
			else throw new CannotInstantiateModifiableTemplateException();
		}
	}
	
	@Override
	protected Modifiable cloneNode(Object node) throws CannotInstantiateModifiableNodeException {
		assert node != null;
		
		try {
			Class type = node.getClass();
			// Only exact runtime-class matches are copied, so even a subclass of
			// TemplateNodeReadOnlyProxy is rejected.
			if (TemplateNode.class.equals(type))
				return new TemplateNodeImpl(idService, (TemplateNode) node);
			else if (TemplateNodeReadOnlyProxy.class.equals(type))
				return new TemplateNodeImpl(idService, (TemplateNode) node);
			else
				throw new CannotInstantiateModifiableTemplateException();
		} catch (CannotModifyPropertyException e) {
			// A property that cannot be set during the copy is reported as an instantiation
			// failure, with the original exception kept as the cause.
			throw new CannotInstantiateModifiableTemplateException(e);
		}
	}

	public void commit() throws CannotCommitException {
		// The user may be null when the provider built this proxy without a request.
		commitHandler.commitTemplateModel(user, this);
	}

	public void dispose() {
	}
	
	
	/**
	 * Create, modify and delete checks all return true regardless of node or params, so this proxy
	 * refuses no change.
	 */
	@Override
	protected boolean hasCreatePermission(Object params) {
		return true;
	}
	
	@Override
	protected boolean hasModifyPermission(Object node, Object params) {
		return true;
	}
	
	@Override
	protected boolean hasDeletePermission(Object node) {
		return true;
	}
}
