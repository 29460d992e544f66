/*
 * Wraps a navigation model controller so that page fragment models, layout models and layout view
 * markup models are fetched from their persistence handlers the first time each ID is requested.
 * The IDs of successful loads are kept in three lists, so later requests return the delegate's
 * model without reloading. Tree navigation is filled lazily by the superclass through the
 * loadChildren, loadNode and loadParent hooks, and each hook asks the navigation persistence
 * handler with the same user. Child counts come from a count stored on the node when it has one.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.LayoutViewMarkupModel;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationLocator;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.SharedNavigationRoot;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelLazyLoadProxy;
import com.ibm.mm.server.model.fragment.FragmentModelPersistenceHandler;
import com.ibm.mm.server.model.fragment.exceptions.CannotLoadFragmentException;
import com.ibm.mm.server.model.layout.exceptions.CannotLoadLayoutException;
import com.ibm.mm.server.model.layout.persist.LayoutModelPersistenceHandler;

import java.util.ArrayList;
import java.util.List;

public class NavigationModelLazyLoadProxy extends AbstractTreeModelLazyLoadProxy implements NavigationModel, NavigationLocator {

    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    

    
	
    /**
     * Source of navigation nodes, children, parents and the shared root; every call on it passes
     * the proxy's user.
     */
    protected final NavigationModelPersistenceHandler persistenceHandler;
    
    protected final FragmentModelPersistenceHandler fragmentModelHandler;
    protected final LayoutModelPersistenceHandler layoutModelHandler;
    /**
     * The same controller handed to the superclass; its per-page controllers receive the loaded
     * fragment, layout and view markup models.
     */
    protected final NavigationModelController delegate;
    

    /**
     * An ID is added only after its load returns a non-null model, and nothing is ever removed, so
     * a page is loaded at most once for the life of this proxy; lookups scan the list linearly.
     */
    protected final List<ObjectID> loadedLayouts;
    protected final List<ObjectID> loadedFragments;
    protected final List<ObjectID> loadedLayoutViewMarkups;
    /**
     * Identity passed to every persistence handler call, so all lazily loaded data is read for
     * this one user.
     */
    protected final User user;
    private static LogMgr logger = Log.get(NavigationModelLazyLoadProxy.class);
    /**
     * Constructor.
     * 
     * @param persistenceHandler the persistence handler
     * @param model the navigation model to proxy
     */
    public NavigationModelLazyLoadProxy(NavigationModelPersistenceHandler persistenceHandler, LayoutModelPersistenceHandler layoutModelHandler, FragmentModelPersistenceHandler fragmentModelHandler, NavigationModelController model, User user) {
        // Gives the tree superclass the controller whose nodes it navigates and expands.
        super(model);
        this.delegate = model;
        this.persistenceHandler = persistenceHandler;
        this.fragmentModelHandler = fragmentModelHandler;
        this.layoutModelHandler = layoutModelHandler;
        this.loadedLayouts = new ArrayList<ObjectID>();
        this.loadedFragments = new ArrayList<ObjectID>();
        this.loadedLayoutViewMarkups = new ArrayList<ObjectID>();
        this.user = user;
    }
    
    /**
     * Starts from the model the delegate already holds; on the first request for a page it loads
     * through the fragment handler and returns that result instead. If the load returns null, the
     * page is not marked and the next call tries again, but this call returns null. If getting the
     * controller or loading throws, the exception is only traced at debug level and the delegate's
     * model is returned.
     */
    public FragmentModel getFragmentModel(ObjectID pageID) {
        FragmentModel m = this.delegate.getFragmentModel(pageID);
        if (!isFragmentLoaded(pageID)) {
            try {
                FragmentModelController ctrl = this.delegate.getFragmentModelController(pageID);
                m = this.fragmentModelHandler.loadFragmentModel(user, pageID, ctrl);
                if (m != null) {
                    markFragmentAsLoaded(pageID);
                }
            } catch (CannotInstantiateControllerException e) {
                logger.traceDebug("getFragmentModel", "Exception happend that MUST not happen.", e);
            } catch (CannotLoadFragmentException e) {
                logger.traceDebug("getFragmentModel", "Exception happend that MUST not happen.", e);
            }
        }
        
        return m;
    }
    
    /**
     * Follows the same first-request load and fallback rules as getFragmentModel, using the layout
     * handler and the loaded-layouts list.
     */
    public LayoutModel getLayoutModel(ObjectID pageID) {
        LayoutModel m = this.delegate.getLayoutModel(pageID);
        if (!isLayoutLoaded(pageID)) {
            try {
                LayoutModelController ctrl = this.delegate.getLayoutModelController(pageID);
                m = this.layoutModelHandler.loadLayoutModel(user, pageID, ctrl);
                if (m != null) {
                    markLayoutAsLoaded(pageID);
                }
            } catch (CannotInstantiateControllerException e) {
                logger.traceDebug("getLayoutModel", "Exception happend that MUST not happen.", e);
            } catch (CannotLoadLayoutException e) {
                logger.traceDebug("getLayoutModel", "Exception happend that MUST not happen.", e);
            }
        }
        
        return m;
    }
    
    
    /**
     * Follows the same load and fallback rules, keyed by view markup ID rather than page ID and
     * loaded through the layout handler.
     */
    public LayoutViewMarkupModel getLayoutViewMarkupModel(
			ObjectID viewMarkupID) {
        LayoutViewMarkupModel m = this.delegate.getLayoutViewMarkupModel(viewMarkupID);
        if (!isLayoutViewMarkupLoaded(viewMarkupID)) {
            try {
                LayoutViewMarkupModelController ctrl = this.delegate.getLayoutViewMarkupModelController(viewMarkupID);
                m = this.layoutModelHandler.loadLayoutViewMarkupModel(user, viewMarkupID, ctrl);
                if (m != null) {
                    markLayoutViewMarkupAsLoaded(viewMarkupID);
                }
            } catch (CannotInstantiateControllerException e) {
                logger.traceDebug("getLayoutModel", "Exception happend that MUST not happen.", e);
            } catch (CannotLoadLayoutException e) {
                logger.traceDebug("getLayoutModel", "Exception happend that MUST not happen.", e);
            }
        }
        
        return m;
	}

	/**
	 * Only successful, non-null loads are recorded, so false here also covers earlier failed
	 * attempts.
	 */
	protected boolean isFragmentLoaded(ObjectID pageID) {
        return this.loadedFragments.contains(pageID);
    }

    protected void markFragmentAsLoaded(ObjectID pageID) {
        this.loadedFragments.add(pageID);        
    }
    
    protected boolean isLayoutLoaded(ObjectID pageID) {
        return this.loadedLayouts.contains(pageID);
    }

    protected void markLayoutAsLoaded(ObjectID pageID) {
        this.loadedLayouts.add(pageID);        
    }

    protected boolean isLayoutViewMarkupLoaded(ObjectID viewMarkupID) {
        return this.loadedLayoutViewMarkups.contains(viewMarkupID);
    }

    protected void markLayoutViewMarkupAsLoaded(ObjectID viewMarkupID) {
        this.loadedLayoutViewMarkups.add(viewMarkupID);        
    }


    
    /**
     * Superclass hook for expanding a node; the node must be a NavigationNode, or the cast throws
     * ClassCastException.
     */
    protected List<Object> loadChildren(Object node) {
        NavigationNode parent = (NavigationNode) node;
        return persistenceHandler.loadChildren(this.user, parent);
    }

    /**
     * Returns null when the handler finds no shared root for the user. Otherwise the children of
     * the model's root, not of the shared root, are loaded before returning. The loaded node is
     * cast to SharedNavigationRoot.
     */
    public SharedNavigationRoot findSharedNavigationRoot() {
        ModifiableNavigationNode _shared = persistenceHandler.loadSharedRoot(this.user);
        if (_shared == null) {
            return null;
        }

        // load the children too
        //
        try {
            getChildren(getRoot());
        }
        catch (ObjectNotFoundException e) {
            // ignored, the shared root is returned anyway
        }
        return (SharedNavigationRoot) _shared;
    }

    protected Identifiable loadNode(ObjectID nodeID) {
        return persistenceHandler.loadNode(this.user, nodeID);
    }
    
    /**
     * Always returns null, so lookups by unique name find no node through this proxy.
     */
    protected Identifiable loadNodeByUniqueName(String uniqueNodeName) {
        return null;
    }
            

    protected Identifiable loadParent(Identifiable node) {
        return persistenceHandler.loadParent(this.user, (NavigationNode) node);
    }
                

    /**
     * A stored count of -1 means the count is unknown. For example, a NavigationNodeImpl storing 3
     * returns 3 without loading its children, while one storing -1, or any other object, is
     * counted by the superclass.
     */
    public int getChildrenCount(Object obj) throws ObjectNotFoundException {
        if (obj instanceof NavigationNodeImpl) {
            NavigationNodeImpl navNode = (NavigationNodeImpl) obj;
            final int numChildren = navNode.getNumChildren();
            if (numChildren != -1) {
              // we can return the real count which is saved
              // in the variable 'numChildren'
              //
              return numChildren;
            }
        }
        
        // we have to return the real count dynamically
        //
        return super.getChildrenCount(obj);
    }
}
