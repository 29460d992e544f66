/*
 * Exposes a template model without edit access by wrapping each modifiable template node it
 * returns in a TemplateNodeReadOnlyProxy. A node of any other kind is logged as an error and
 * replaced by null.
 */
package com.ibm.mm.server.model.template;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

public class TemplateModelReadOnlyProxy extends AbstractListModelReadOnlyProxy implements TemplateModel {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	protected final TemplateModel delegate;
	
	private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", TemplateModelReadOnlyProxy.class);
	
	
	public TemplateModelReadOnlyProxy(TemplateModelController controller) {
		// The controller must also implement TemplateModel; otherwise this cast throws
		// ClassCastException.
		this((TemplateModel) controller);
	}

	public TemplateModelReadOnlyProxy(TemplateModel delegate) {
		super(delegate);
		this.delegate = delegate;
	}


	@Override
	protected Object makeReadOnly(Modifiable node) {
		if (node instanceof ModifiableTemplateNode) return new TemplateNodeReadOnlyProxy((ModifiableTemplateNode) node);
		else {
			// The error is logged only when error logging is on, with the node's class name as the
			// message argument; null is returned either way, so callers must handle a null node.
			if (logger.isErrorEnabled()) logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] {node.getClass().getName()}); 
			return null;
		}
	}
}
