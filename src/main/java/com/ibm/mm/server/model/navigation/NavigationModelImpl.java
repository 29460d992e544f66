/*
 * Navigation model for one user that caches fragment and layout controllers per page ID and view
 * markup controllers per view markup ID. Each controller getter creates a controller on the first
 * request for an ID and stores it in the matching map, so later calls get the same instance. The
 * model getters only look in those maps and wrap a hit in a read-only proxy, so a model is found
 * only after its controller getter has run for that ID. Creation, modification, commit,
 * shared-root lookup and dispose all throw UnsupportedOperationException here.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.LayoutViewMarkupModel;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.navigation.NavigationLocator;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.SharedNavigationRoot;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.AbstractSearchableTreeModel;
import com.ibm.mm.server.model.fragment.FragmentModelImpl;
import com.ibm.mm.server.model.fragment.FragmentModelReadOnlyProxy;
import com.ibm.mm.server.model.layout.LayoutModelImpl;
import com.ibm.mm.server.model.layout.LayoutModelReadOnlyProxy;
import com.ibm.mm.server.model.layout.LayoutViewMarkupModelImpl;
import com.ibm.mm.server.model.layout.LayoutViewMarkupModelReadOnlyProxy;
import com.ibm.mm.server.model.wire.persist.WireModelPersistenceHandler;

import java.util.HashMap;
import java.util.Map;

public class NavigationModelImpl extends AbstractSearchableTreeModel implements NavigationModelController, NavigationLocator {

    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    
	/**
	 * Handed to each new fragment and layout controller and not used otherwise in this class.
	 */
	private final WireModelPersistenceHandler wireModelPersistenceHandler;
	/**
	 * Passed only to new layout controllers.
	 */
	private final WidgetModel widgetModel;
	/**
	 * Maps each page ID to the controller made by getFragmentModelController. It is a plain
	 * HashMap that only the controller getters write to.
	 */
	private final Map<ObjectID, FragmentModelController> fragmentMap;
	private final Map<ObjectID, LayoutModelController> layoutMap;
	/**
	 * Keyed by view markup ID rather than by page ID.
	 */
	private final Map<ObjectID, LayoutViewMarkupModelController> layoutViewMarkupMap;
	private final IdentificationService idService;
	/**
	 * The identifier from this user's object ID is given to each fragment and layout controller
	 * this model creates.
	 */
	private final User user;
	
	private static LogMgr logger = Log.get(NavigationModelImpl.class);

	/**
	 * Constructor.
	 * 
	 * @param idService the identification service
	 * @param root the root node
	 */
	public NavigationModelImpl(IdentificationService idService, NavigationNode root, User user, WireModelPersistenceHandler wireModelPersistenceHandler,
			WidgetModel widgetModel) {
		super(root);
		this.idService = idService;
		fragmentMap = new HashMap<ObjectID, FragmentModelController>();
		layoutMap = new HashMap<ObjectID, LayoutModelController>();
		layoutViewMarkupMap = new HashMap<ObjectID, LayoutViewMarkupModelController>();
		this.user = user;
		this.wireModelPersistenceHandler = wireModelPersistenceHandler;
		this.widgetModel = widgetModel;
	}

	/**
	 * Creation and modification go through the modification proxy, so calling them on this class
	 * always throws.
	 */
	public Modifiable create(Class c, CreationContext ctx) throws CannotInstantiateModifiableNodeException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	/**
	 * Gets the fragment model for the specified page ID, or
	 * <code>null</code> if no model exists.
	 */
	public FragmentModel getFragmentModel(ObjectID pageID) {
		// Only looks the page up, because the map is filled by getFragmentModelController and
		// never here.
		FragmentModelController fragmentModelController = fragmentMap.get(pageID);
		if(fragmentModelController != null) {
		    return new FragmentModelReadOnlyProxy(fragmentModelController);
		} else {
			// Formats the message only when trace debugging is on, which avoids the string work
			// otherwise.
			if (logger.isTraceDebugEnabled()) {
				String f = StringUtil.format("No fragment found for navigation page ({0}), returning NULL", pageID);
				logger.traceDebug("getFragmentModel", f);
			}
			
			return null;
		}
	}

    public FragmentModelController getFragmentModelController( ObjectID pageID) throws CannotInstantiateControllerException {
        
        // For example, the first call for page P finds nothing, builds a FragmentModelImpl for P
        // with the user's identifier, and stores it; a second call for P returns that same
        // instance without building a new one.
        FragmentModelController ctrl = this.fragmentMap.get(pageID);
        if (ctrl == null) {
            ctrl = new FragmentModelImpl(this.idService,
                    pageID, this.wireModelPersistenceHandler, this.user.getObjectID().getIdentifier());
            this.fragmentMap.put(pageID,  ctrl);
        } 
        return ctrl;
    }

	public LayoutModel getLayoutModel(ObjectID pageID) {
		// Only looks the page up; layoutMap is filled by getLayoutModelController.
		LayoutModelController layoutModelController = layoutMap.get(pageID);
		if(layoutModelController != null) {
		    return new LayoutModelReadOnlyProxy(layoutModelController);
		} else {
			if (logger.isTraceDebugEnabled()) {
				String f = StringUtil.format("No fragment found for navigation page ({0}), returning NULL", pageID);
				logger.traceDebug("getFragmentModel", f);
			}
			
			return null;
		}
	}

    public LayoutModelController getLayoutModelController( ObjectID pageID) throws CannotInstantiateControllerException {
        
        // Uses the same lazy create-and-cache pattern as getFragmentModelController, but also
        // passes the widget model to the new controller.
        LayoutModelController ctrl = this.layoutMap.get(pageID);
        if (ctrl == null) {
            ctrl = new LayoutModelImpl(this.idService,
                    pageID,
                    this.wireModelPersistenceHandler,
                    this.widgetModel,
                    this.user.getObjectID().getIdentifier());
            this.layoutMap.put(pageID,  ctrl);
        } 
        return ctrl;
    }

	/**
	 * Finds the shared navigation root node.
	 */
	public SharedNavigationRoot findSharedNavigationRoot() {
		// The shared root is not resolved in this class, so any call throws.
		throw new UnsupportedOperationException("This is implemented in the lazy load proxy");
	}

	/**
	 * Commits the model.
	 * @throws CannotCommitException 
	 */
	public void commit() throws CannotCommitException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	public void dispose() {
		// Throws without a message, unlike the other unsupported operations in this class.
		throw new UnsupportedOperationException();
	}

	public LayoutViewMarkupModelController getLayoutViewMarkupModelController(ObjectID viewMarkupID) throws CannotInstantiateControllerException{
		LayoutViewMarkupModelController ctrl = this.layoutViewMarkupMap.get(viewMarkupID);
        if (ctrl == null) {
            // Only the identification service is given, so the view markup ID serves solely as the
            // cache key.
            ctrl = new LayoutViewMarkupModelImpl(this.idService);
            layoutViewMarkupMap.put(viewMarkupID, ctrl);
        } 
        return ctrl;
	}
	
	public LayoutViewMarkupModel getLayoutViewMarkupModel(ObjectID viewMarkupID) {
		// Returns null for a view markup ID whose controller has not yet been created by
		// getLayoutViewMarkupModelController.
		LayoutViewMarkupModelController ctrl = this.layoutViewMarkupMap.get(viewMarkupID);
		if (ctrl != null) {
			return new LayoutViewMarkupModelReadOnlyProxy(ctrl);
		} else {
			  if (logger.isTraceDebugEnabled()) {
	            String f = StringUtil.format("No fragment found for navigation page ({0}), returning NULL", viewMarkupID);
	            logger.traceDebug("getFragmentModel", f);
	        }
	        
	        return null;
		}
	}

}
