/*
 * Read-only view of a fragment model controller that overrides the parent's makeReadOnly hook for
 * fragment nodes. Modifiable fragment nodes are wrapped in FragmentNodeReadOnlyProxy. Any other
 * node type is logged as an error and yields null. The model's own ID is read straight from the
 * delegate.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelReadOnlyProxy;

public class FragmentModelReadOnlyProxy extends AbstractTreeModelReadOnlyProxy implements FragmentModel {

	/** The copyright notice. **/
	private static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use,"
					+
					" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	protected final FragmentModel delegate;
	
	/**
	 * The logger is bound to the named message resource; the error below passes a message key with
	 * the class name as insert, not literal text.
	 */
	private static LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", FragmentModelReadOnlyProxy.class);

	public FragmentModelReadOnlyProxy(final FragmentModelController delegate) {
		super(delegate);
		this.delegate = delegate;
	}

	@Override
	protected Object makeReadOnly(final Modifiable modifiable) {
		if (modifiable instanceof ModifiableFragmentNode){
			return new FragmentNodeReadOnlyProxy((ModifiableFragmentNode) modifiable);
		} else {
			if (logger.isErrorEnabled()) {
				Object[] inserts = { modifiable.getClass().getName() };
				logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", inserts);
			}
			// Unsupported node types produce null, so callers must check the result before use.
			return null;
		}
	}

	public ObjectID getObjectID() {
		return delegate.getObjectID();
	}
}
