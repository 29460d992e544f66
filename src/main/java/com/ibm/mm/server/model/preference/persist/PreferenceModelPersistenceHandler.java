/*
 * Defines the storage contract for the preference model. Implementations load the root set, find
 * the sets around a given set or ID, fill a model controller for a set, and save changes collected
 * in a modification proxy. Of these methods, only the model load and the save declare checked
 * exceptions. The lookups therefore cannot report a failure as CannotLoadPreferenceException.
 */
package com.ibm.mm.server.model.preference.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.preference.PreferenceModelModificationProxy;
import com.ibm.mm.server.model.preference.exceptions.CannotLoadPreferenceException;
import com.ibm.mm.server.model.preference.exceptions.CannotSavePreferenceException;

import java.util.List;

public interface PreferenceModelPersistenceHandler {
    final static String COPYRIGHT =
        "Licensed Materials - Property of Acme Software, , " +
        "(C) 5724-U69 Copyright Acme Software Ltd. 2008" +
        " - All Rights reserved. US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software Ltd."; //$NON-NLS-1$

    public PreferenceSet loadRoot( );
    
    /**
     * Returns a raw List, so callers must cast its elements, because no element type is declared.
     */
    public List loadChildren( User user, 
                              PreferenceSet prefset );
    
    public PreferenceSet loadNode( User user, 
                                   ObjectID id );
    
    public PreferenceSet loadParent(User user, 
                                    ObjectID id );
    
    /**
     * Takes a controller and returns a controller, and the signature does not say whether the two
     * are the same instance.
     */
    public PreferenceSetModelController loadPreferenceSetModel( User user, 
                                                                PreferenceSet prefset,
                                                                PreferenceSetModelController model ) throws CannotLoadPreferenceException;

    public void savePreferenceModel( User user, 
                                     PreferenceModelModificationProxy modelproxy ) throws CannotSavePreferenceException;
}
