/*
 * Holds a page's wire list on top of the searchable list model base class and reports the page ID
 * as its object ID. Creating nodes and looking up modifiable nodes are not done here: both throw
 * UnsupportedOperationException and point callers to the modification proxy. The commit and
 * dispose bodies are empty, so commit never actually throws CannotCommitException.
 */
package com.ibm.mm.server.model.wire;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractSearchableListModel;

/**
 * Java representation of page wire model.
 */
public class WireModelImpl extends AbstractSearchableListModel implements WireModelController {

	@SuppressWarnings("unused")
	private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Page ID given at construction and returned by getObjectID.
	 */
	private final ObjectID pageID;

	public WireModelImpl(IdentificationService aIdService, ObjectID pageID) {
		this.pageID = pageID;
	}

	/**
	 * Constructor.
	 */
	public WireModelImpl(IdentificationService aIdService, int initialCapacity, ObjectID aObjectID) {
		// The capacity goes to the base list model; the other constructor relies on the
		// no-argument base constructor instead.
		super(initialCapacity);

		this.pageID = aObjectID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mm.server.model.AbstractListModel#commit()
	 */
	public void commit() throws CannotCommitException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mm.server.model.AbstractListModel#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mashups.model.ModelController#getObjectID()
	 */
	public ObjectID getObjectID() {
		return pageID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mashups.ModifiableFactory#create(java.lang.Class,
	 * com.ibm.mashups.CreationContext)
	 */
	@SuppressWarnings("unchecked")
	public Modifiable create(Class nodeClass, CreationContext aContext) throws CannotInstantiateModifiableNodeException {
		// Always throws; wires are created through WireModelModificationProxy.create.
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mashups.ModifiableProvider#getModifiableNode(java.lang.Object)
	 */
	public Modifiable getModifiableNode(Object aNode) throws CannotInstantiateModifiableNodeException {
		// Also always throws, whatever node is passed; wrap this model in
		// WireModelModificationProxy to get modifiable wires.
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

}
