package com.ibm.mm.server.model.space;

import com.ibm.mashups.BatchLocator;
import com.ibm.mashups.BatchLocatorProvider;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.SpaceModel;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.AdminUser;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelLazyLoadProxy;
import com.ibm.mm.server.model.space.exceptions.CannotLoadSpaceModelException;
import com.ibm.mm.server.model.space.persist.SpaceModelPersistenceHandler;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * The <code>SpaceModelLazyLoadProxy</code> class is an implementation of the <code>SpaceModel</code> interface.
 * It is a lazy loading proxy around another implementation of the <code>SpaceModel</code> interface.
 * <p>
 * The proxy will load all space nodes, associated with a single user in a single call.
 * <p>
 * 
 * @see SpaceModel
 * 
 */
public class SpaceModelLazyLoadProxy extends AbstractListModelLazyLoadProxy implements SpaceModel, BatchLocator {
    
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, "
        + ", "
        + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights "
        + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * The persistence handler that this proxy uses to load space nodes.
     */
    protected final SpaceModelPersistenceHandler persistenceHandler;

    protected final SpaceModelController delegate;
    
    /**
     * Passed to the persistence handler on every load, so a proxy serves one user only.
     */
    protected final User user;
    /**
     * Paging window fixed when the proxy is built. Only the admin path uses it.
     */
    protected final int start;
    protected final int num;
    
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",SpaceModelLazyLoadProxy.class);

    /**
     * Creates a new lazy load proxy around an underlying space model and an associated
     * persistence handler.
     * 
     * @param persistenceHandler the persistence handler
     * @param delegate the underlying space model
     */
    public SpaceModelLazyLoadProxy(SpaceModelPersistenceHandler persistenceHandler, SpaceModelController delegate, User user, int start, int num) {
        super(delegate);
        this.delegate = delegate;
        this.persistenceHandler = persistenceHandler;
        this.user=user;        
        this.start=start;
        this.num=num;        
    }

    /**
     * Loads the space nodes of the user, or all system spaces for an admin user.
     */
    protected List<Object> loadList() {
        // Failures are logged and turned into a null list, so callers must handle null instead of
        // an exception.
        try {
            //if the user is the admin user, they should see all system spaces not just the ones they can REALLY see
            //(system spaces belong to the system user, not the admin user, so users would not see them themselves)
            if (user instanceof AdminUser)
            {
                // Admin users get the start/num page of all system spaces. Other users get all of
                // their own nodes, unpaged.
                return persistenceHandler.loadAllSystemSpaces(user,this.delegate,start,num);
            }
            else
                return persistenceHandler.loadSpaceNodes(user,this.delegate);
        }
        catch (CannotLoadSpaceModelException e) {
            logger.error("loadList", "PROBLEM_LOADING_SPACE_NODES",null, e);
            return null;
        }
    }

    /**
     * Loads a particular space node specified by its object ID.
     */
    protected Identifiable loadNode(ObjectID id) {
        try {
            // Loads with this proxy's user. A load failure is logged and yields null, the same as
            // a missing node.
            return persistenceHandler.loadNode(user,id,this.delegate);
        }
        catch (CannotLoadSpaceModelException e) {
            logger.error("loadNode", "PROBLEM_LOADING_SPACE_NODES",null, e);
            return null;
        }
    }
    
    /**
     * Loading by unique name is not supported; always returns null.
     */
    protected Identifiable loadNodeByUniqueName(String uniqueName)
    {
        // Lookup by unique name is never served by this proxy.
        return null;
    }


    /**
     * Batch lookup is offered only when the wrapped model supports it. Otherwise callers get null
     * and must fetch nodes one by one.
     */
    public BatchLocator getBatchLocator() {
        if ( !(this.delegate instanceof BatchLocatorProvider) ) {
            return null;
        }
        
        return this;
    }

    @SuppressWarnings("unchecked")
    public Collection<Object> findByIDs(Collection<ObjectID> ids) {
        try {
            // The result may be shorter than ids or null. Null is returned unchanged.
            Collection spaceNodes = persistenceHandler.batchLoadNodes(user, ids, this.delegate);
            // add all space nodes to map
            if (spaceNodes != null) {
                Iterator<SpaceNode> itr =  spaceNodes.iterator();
                while (itr.hasNext()) {
                    SpaceNode spaceNode = itr.next();
                    // Loaded nodes are cached by object ID, so later single lookups need no extra
                    // persistence call.
                    this.lookupMap.put(spaceNode.getObjectID(), spaceNode);
                }
            }
            return spaceNodes;
        }
        catch (CannotLoadSpaceModelException e) {
            logger.error("loadList", "PROBLEM_LOADING_SPACE_NODES",null, e);
            return null;
        }
    }
    
}
