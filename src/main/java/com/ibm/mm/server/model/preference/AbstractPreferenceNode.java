package com.ibm.mm.server.model.preference;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractIdentifiable;

/**
 * Abstract superclass for preference nodes.
 */
public abstract class AbstractPreferenceNode extends AbstractIdentifiable {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Creates a new instance of AbstractPreferenceNode.
     * 
     * @param objectID
     * @param idService
     */
    public AbstractPreferenceNode(final IdentificationService idService, final ObjectID objectID) {
        super(idService, objectID);
    }

    /**
     * Creates a new instance of AbstractPreferenceNode.
     * 
     * @param identifiable
     * @param idService
     */
    public AbstractPreferenceNode(final IdentificationService idService, final Identifiable identifiable) {
        super(idService, identifiable);
    }
}
