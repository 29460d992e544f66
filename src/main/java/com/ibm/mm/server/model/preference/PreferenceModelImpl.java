package com.ibm.mm.server.model.preference;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.PreferenceModelController;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.preference.persist.PreferenceModelPersistenceHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of a PreferenceModelController.
 * 
 * Preference set model controllers are created on demand and cached per preference set.
 */

public class PreferenceModelImpl extends AbstractSearchablePreferenceTreeModel implements PreferenceModelController, PreferenceLocator {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    protected final IdentificationService idService;

    protected final PreferenceModelPersistenceHandler persistenceHandler;

    protected final Map<ObjectID, PreferenceSetModelController> preferenceSetMap;
    
	protected final User user;

    private static LogMgr logger = Log.get(PreferenceModelImpl.class);

    /**
     * Creates a new instance of PreferenceModelImpl.
     */
    public PreferenceModelImpl(PreferenceSet preferenceSet, User user, IdentificationService idService, PreferenceModelPersistenceHandler handler) {
        // The preference set is the tree root and is searched by findByID and findByName.
        super(preferenceSet, idService);
        this.idService = idService;
        this.persistenceHandler = handler;
        this.user = user;
        // Controllers are cached by preference set object ID. The map is not synchronized, so one
        // instance must not be shared across threads without outside locking.
        preferenceSetMap = new HashMap();
    }

    /**
     * Not supported here; always throws UnsupportedOperationException.
     */
    @Override
    public Modifiable create(Class modifiableClass, CreationContext context) throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

    /**
     * Not supported here; always throws UnsupportedOperationException.
     */
    @Override
    public Modifiable getModifiableNode(Object readOnlyNode) throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }
    
    public PreferenceSetModel getPreferenceSetModel(PreferenceSet preferenceSet) {
        // This only finds controllers already created by getPreferenceSetModelController. It never
        // creates one, so it returns null for a set whose controller has not been requested yet.
        PreferenceSetModel psm = preferenceSetMap.get(preferenceSet.getObjectID());
        if (psm != null) {
            // Each call returns a new read-only wrapper around the cached controller, so callers
            // cannot modify through it.
            return new PreferenceSetModelReadOnlyProxy((PreferenceSetModelController) psm);
        }
        if (logger.isTraceDebugEnabled()) logger.traceDebug("getPreferenceSetModel", "No preference set model");
        return null;
    }

    /**
     * Returns a hierarchy model for a given preference set. Preference nodes from all ancestors are 
     * listed in this hierarchy (unless overriden further below in the hierarchy..)
     * 
     * @param preferenceSet
     * @return the preference set model for the given preference set
     */
    public PreferenceSetModel getHierarchyPreferenceSetModel( PreferenceSet preferenceSet ) {
        // psm is the preference set model for the given preference set
        PreferenceSetModel psm = getPreferenceSetModel( preferenceSet );
        // Null from the lookup above is passed through, and no hierarchy view is built in that
        // case.
        if ( psm != null ) {
        	return new PreferenceSetModelHierarchyProxy(idService, this, preferenceSet, psm);
        }
        if (logger.isTraceDebugEnabled()) logger.traceDebug("getHierarchyPreferenceSetModel", "No preference set model for getHierarchy"); 
        return null;
    }

    /**
     * @see PreferenceModelController#getPreferenceSetModelController(PreferenceSet)
     */
    public PreferenceSetModelController getPreferenceSetModelController(PreferenceSet set)
            throws CannotInstantiateControllerException {
       // The controller is created lazily and cached, so repeated calls for sets with the same
       // object ID return the same controller. This holds even when the sets are different
       // PreferenceSet objects.
       PreferenceSetModelController preferenceSetModelController = preferenceSetMap.get(set.getObjectID());
       if (preferenceSetModelController == null) {
          preferenceSetModelController = new PreferenceSetModelImpl(idService, this.persistenceHandler, set);
          // Caching here is what makes the set visible to getPreferenceSetModel afterwards.
          preferenceSetMap.put(set.getObjectID(), preferenceSetModelController);
       }
       return preferenceSetModelController;
    }

   /**
     * Commit changes. Does nothing in this implementation.
     * 
     * @throws CannotCommitException
     */
    public void commit() throws CannotCommitException {

    }

    /**
     * Dispose this controller. Does nothing in this implementation.
     */
    public void dispose() {

    }
}
