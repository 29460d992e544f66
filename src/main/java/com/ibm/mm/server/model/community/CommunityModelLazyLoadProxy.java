package com.ibm.mm.server.model.community;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelLazyLoadProxy;
import com.ibm.mm.server.model.community.exceptions.CannotLoadCommunityModelException;
import com.ibm.mm.server.model.community.persist.CommunityModelPersistenceHandler;

import java.util.List;

/**
 * <p>
 * Default lazy load proxy class of the community model.
 * </p>
 * 
 */
public class CommunityModelLazyLoadProxy extends AbstractListModelLazyLoadProxy implements CommunityModel  {

    /** Copyright. */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /** {@link CommunityModelPersistenceHandler} to be used for loading the model. */
    protected final CommunityModelPersistenceHandler persistenceHandler;
    
    /** {@link CommunityModelController} delegate whose data will be loaded by a {@link CommunityModelLazyLoadProxy}. */
    protected final CommunityModelController delegate;
    
    /** {@link User} who is going to load the {@link CommunityModelLazyLoadProxy}. */
    protected final User user;

    /** Trace component. */
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", CommunityModelLazyLoadProxy.class);

    /**
     * <p>
     * Constructs a new {@link CommunityModelLazyLoadProxy}.
     * </p>
     * 
     * @param persistenceHandler {@link CommunityModelPersistenceHandler} to be used for loading the model
     * @param delegate
     *            {@link CommunityModelController} delegate whose data will be loaded by the {@link CommunityModelLazyLoadProxy}
     * @param user
     *            {@link User} who is going to load the {@link CommunityModelLazyLoadProxy}
     */
    public CommunityModelLazyLoadProxy(CommunityModelPersistenceHandler persistenceHandler, CommunityModelController delegate, User user) {

        // The same controller goes to the superclass as the proxied target and is kept here as a
        // CommunityModelController, the type the persistence handler calls take.
        super(delegate);
        this.delegate = delegate;
        this.persistenceHandler = persistenceHandler;
        this.user = user;
        
    }
    
    /**
     * @see AbstractListModelLazyLoadProxy#loadList()
     */
    protected List<Object> loadList() {
        // A load failure is logged and null is returned instead of an exception being thrown.
        // Callers of loadList therefore cannot tell a failed load from a null result of the
        // handler.
        List<Object> result = null;
        try {

            result = persistenceHandler.loadCommunityNodes(user, delegate);
            
        } catch (CannotLoadCommunityModelException e) {
            logger.error("loadList", "PROBLEM_LOADING_COMMUNITY_NODES", null, e);
        }
        return result;
    }

    /**
     * @see AbstractListModelLazyLoadProxy#loadNode(com.ibm.mashups.ObjectID)
     */
    protected Identifiable loadNode(ObjectID objectId) {
        Identifiable result = null;
        try {

            // Nodes load with the same user and delegate as the list. On
            // CannotLoadCommunityModelException this returns null after logging, just like
            // loadList.
            result = persistenceHandler.loadNode(user, objectId, delegate);
            
        } catch (CannotLoadCommunityModelException e) {
            logger.error("loadNode", "PROBLEM_LOADING_COMMUNITY_NODES", null, e);
        }
        return result;
    }
    
    /**
     * @see AbstractListModelLazyLoadProxy#loadNodeByUniqueName(java.lang.String)
     */
    protected Identifiable loadNodeByUniqueName(String uniqueName) {
        return null;
    }

}
