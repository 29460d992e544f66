package com.ibm.mm.server.model;

import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.ObjectID;

/**
 * A creation context which wraps an {@link ObjectID} that identifies a node
 * that should be created or the context in which it should be created.
 */
public class IdentifiableCreationContextAdapter implements IdentifiableCreationContext {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, " //$NON-NLS-1$
			+ "," //$NON-NLS-1$
			+ " (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	private final ObjectID id;

	public IdentifiableCreationContextAdapter(ObjectID nodeId) {
		id = nodeId;
	}

	public ObjectID getIdentifier() {
		return id;
	}

}
