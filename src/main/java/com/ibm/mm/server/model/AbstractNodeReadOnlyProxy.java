/*
 * Wraps an Identifiable delegate and forwards its object ID and, when the delegate also carries
 * persistence data, its ordinal. Equality is decided by comparing object IDs with any
 * Identifiable.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mm.model.InternalPersistenceData;

/**
 * ClassName: AbstractNodeReadOnlyProxy
 */
public abstract class AbstractNodeReadOnlyProxy
	implements Identifiable, InternalPersistenceData  {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, " //$NON-NLS-1$
		+ ", (C) " //$NON-NLS-1$
		+ "5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/** the delegate we want to proxy */
	protected final Identifiable delegate;
	
	/**
	 * Constructor for <code>AbstractNodeReadOnlyProxy</code>.
	 */
	public AbstractNodeReadOnlyProxy(Identifiable delegate) {
		super();
		this.delegate = delegate;
	}

	//
	// Identifiable methods
	//
	
	public ObjectID getObjectID() {
		return this.delegate.getObjectID();
	}

	//
	// InternalPersistenceData methods
	//
	
	public int getOrdinal() {
		if (delegate instanceof InternalPersistenceData) {
			return ((InternalPersistenceData)this.delegate).getOrdinal();
		} else {
			// A delegate without persistence data reports -1 as its ordinal.
			return -1;
		}
	}

	public void setOrdinal(int ordinal) {
		// Setting an ordinal on a delegate without persistence data is silently ignored, so
		// getOrdinal keeps returning -1.
		if (delegate instanceof InternalPersistenceData) {
			((InternalPersistenceData)this.delegate).setOrdinal(ordinal);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		ObjectID id;
		if (obj instanceof Identifiable) {
			id = ((Identifiable)obj).getObjectID();
		} else {
			// For objects that are not Identifiable, the inherited Object equality, which is
			// identity, decides.
			return super.equals(obj);
		}
		// Any Identifiable with an equal object ID counts as equal, including the wrapped delegate
		// itself.
		return this.getObjectID().equals(id);
	}


}
