/*
 * Adds lookup by name to a searchable list model of preferences. The identification service turns
 * a name into an ID, and the inherited findByID result for that ID is returned. The service is
 * fixed at construction and shared by every lookup.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractSearchableListModel;

/**
 * Abstract superclass for searchable preference list models
 */

public abstract class AbstractSearchablePreferenceListModel extends AbstractSearchableListModel implements PreferenceLocator {
    
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private final IdentificationService idService;

    public AbstractSearchablePreferenceListModel (final IdentificationService idService) {
        this.idService = idService;
    }

    /**
     * @see com.ibm.mashups.preference.PreferenceLocator#findByName(java.lang.String)
     */
    public Identifiable findByName( final String name ) {
        // The cast assumes findByID returns an Identifiable; any other object causes a
        // ClassCastException.
        return (Identifiable) findByID( idService.generateID(name,null));
    }
}
