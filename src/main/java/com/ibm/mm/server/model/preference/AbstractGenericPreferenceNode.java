package com.ibm.mm.server.model.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.ModifiableGenericPreferenceNode;
import com.ibm.mashups.service.IdentificationService;

/**
 * Abstract superclass for modifiable generic preference nodes.
 */
public abstract class AbstractGenericPreferenceNode extends AbstractPreferenceNode implements
                                                                               ModifiableGenericPreferenceNode {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    protected boolean        readOnly;

    /**
     * Creates a new instance of AbstractGenericPreferenceNode.
     * 
     * @param idService the IdentificationService to use when creating ObjectIDs
     */
    public AbstractGenericPreferenceNode(
    		final IdentificationService idService,
    		final ObjectID objectID) {
        super(idService, objectID);
    }

    /**
     * Creates a new instance of AbstractGenericPreferenceNode.
     * 
     * @param idService the IdentificationService to use when creating ObjectIDs
     */
    public AbstractGenericPreferenceNode(
    		final IdentificationService idService,
    		final GenericPreferenceNode node) {
        super(idService, node);
        readOnly = node.isReadOnly();
    }

    /**
     * @see ModifiableGenericPreferenceNode#getName()
     */
    public String getName() {
        return getObjectID().getIdentifier();
    }

    /**
     * @see ModifiableGenericPreferenceNode#isReadOnly()
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * @see ModifiableGenericPreferenceNode#setReadOnly(boolean)
     */
    public void setReadOnly(final boolean readOnly) throws IllegalStateException {
        this.readOnly = readOnly;
    }
}
