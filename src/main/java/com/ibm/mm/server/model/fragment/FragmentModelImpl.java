/*
 * Keeps the wire model for one page and hands out read-only views of it. The page ID is both this
 * model's object ID and the only key ever used in the wire map, so the map holds at most one
 * controller. createWireModelController builds that controller on first request and reuses it
 * afterwards. getWireModel wraps the controller in a lazy-load proxy backed by the wire
 * persistence handler and the owner ID, then wraps that in a read-only proxy. The Modifiable and
 * lifecycle methods all throw UnsupportedOperationException, so edits cannot go through this
 * class.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.AbstractSearchableTreeModel;
import com.ibm.mm.server.model.wire.WireModelImpl;
import com.ibm.mm.server.model.wire.WireModelLazyLoadProxy;
import com.ibm.mm.server.model.wire.WireModelReadOnlyProxy;
import com.ibm.mm.server.model.wire.persist.WireModelPersistenceHandler;

import java.util.HashMap;
import java.util.Map;

public class FragmentModelImpl extends AbstractSearchableTreeModel implements FragmentModel, FragmentModelController{
	
	// Static Variables
	/** The copyright notice. **/
	private static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. " +
			"US Government Users Restricted Rights - Use, duplication or " +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static LogMgr logger = Log.get(FragmentModelImpl.class);
	
	// Instance Variables
	
	private final Map<ObjectID, WireModelController> wireMap;
	
	private final ObjectID pageID;
	
	// Handler
	private final WireModelPersistenceHandler wirePersistenceHandler;
	
	private final IdentificationService idService;
	
	/**
	 * User ID handed to the lazy-load proxy on every getWireModel call.
	 */
	private final String ownerID;
	
	
	// Constructors
	
	public FragmentModelImpl(	final IdentificationService idService,
								final ObjectID pageID,
								final Object locator,
								final WireModelPersistenceHandler wirePersistenceHandler,
								final String ownerID ) {
		// The locator goes to the searchable tree base class; the four-argument constructor passes
		// null here.
		super(locator);
		this.idService = idService;
		this.pageID = pageID;
		this.wirePersistenceHandler = wirePersistenceHandler;
		this.wireMap = new HashMap<ObjectID, WireModelController>();
		this.ownerID = ownerID;
	}
	
	public FragmentModelImpl( 	final IdentificationService objectIDFactory,
								final ObjectID pageID,
								final WireModelPersistenceHandler wirePersistenceHandler,
								final String ownerID) {
		this(objectIDFactory, pageID, null, wirePersistenceHandler, ownerID);
	}


	// Inherited Methods
	
	public Modifiable create(final Class type, final CreationContext context) throws CannotInstantiateModifiableNodeException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	public Modifiable getModifiableNode(final Object baseNode) throws CannotInstantiateModifiableNodeException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	public void commit() throws CannotCommitException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	public void dispose() {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

	public ObjectID getObjectID() {
		return pageID;
	}
	
	/**
	 * Each call builds a fresh proxy pair around the same cached controller, so callers never
	 * share proxy objects but do share the underlying wire model.
	 */
	public WireModel getWireModel() {
        ObjectID navPageID = pageID;
        String userID = ownerID;
  	  
        WireModelController wireModel = wireMap.get(navPageID);
        
        // On a cache miss the controller is created and cached as a side effect; if creation
        // throws, the exception is swallowed and the method falls through to return null.
        if (wireModel == null) {
        	try {
	        	wireModel = createWireModelController(null);
	        } catch (CannotInstantiateControllerException e){
	        	// do nothing
	        }
        }
        
        if (wireModel != null) {
			WireModelLazyLoadProxy lazyLoadProxy = new WireModelLazyLoadProxy(wirePersistenceHandler,
																				wireModel,
																				null,
																				userID );
			
			// The read-only wrapper keeps callers from changing the cached controller through this
			// view.
			return new WireModelReadOnlyProxy(lazyLoadProxy);
		} else {

			if (logger.isTraceDebugEnabled()) {
				Object[] inserts = { pageID };
				String message = StringUtil.format("No wire found for navigation page ({0}), returning NULL",inserts);
				logger.traceDebug("getWireModel", message);
				
			}
			return null;
		}
	}
	
	/**
	 * The template argument is never read. The first call creates a WireModelImpl for the page and
	 * stores it, and later calls return that same instance, so two calls yield one object.
	 */
	public WireModelController createWireModelController(final WireModel template) throws CannotInstantiateControllerException {   
       	ObjectID navPageID = pageID;
        WireModelController wireModel = wireMap.get(navPageID);

		if (wireModel == null) {
			wireModel = new WireModelImpl(idService, navPageID);
			wireMap.put(pageID, wireModel);
		}
		

		return wireModel;
	}
}
