/*
 * Serves one page's layout tree (identified by its page ID) for reading and hands out that page's
 * wire model. Tree search comes from the superclass, built on the root passed to the constructor.
 * The write operations create, getModifiableNode, commit and dispose all throw
 * UnsupportedOperationException. getWireModel gets the page's WireModelController from
 * createWireModelController, which builds it once and caches it in wireMap. It then wraps the
 * controller in a lazy-loading proxy, using the persistence handler, widget model and owner ID,
 * and wraps that in a read-only proxy.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.WidgetModel;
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

/**
 * Implementation of the layout model.
 * 
 * 
 * @see LayoutModel
 */
public class LayoutModelImpl extends AbstractSearchableTreeModel implements LayoutModel, LayoutModelController {

    /** The Page ID */
    private final ObjectID pageID;

    /** owner ID */
    private final String ownerID;

    /** The ID generation service. */
    private final IdentificationService idService;

    private static LogMgr logger = Log.get(LayoutModelImpl.class);

    private final WidgetModel widgetModel;

    /**
     * Cached wire controllers. Both methods use only this.pageID as the key, so the map holds at
     * most one entry.
     */
    private final Map<ObjectID, WireModelController> wireMap;

    /** wire model handler */
    private final WireModelPersistenceHandler wirePersistenceHandler;

    /**
     * Constructor
     * 
     * @param p_idService The ID generation service.
     * @param p_pageID The page ID.
     */
    public LayoutModelImpl(IdentificationService p_idService, ObjectID p_pageID, Object p_root,
            WireModelPersistenceHandler wirePersistenceHandler, WidgetModel widgetModel, String ownerID) {
        super(p_root);
        this.idService = p_idService;
        this.pageID = p_pageID;
        this.wirePersistenceHandler = wirePersistenceHandler;
        this.widgetModel = widgetModel;
        this.wireMap = new HashMap<ObjectID, WireModelController>();
        this.ownerID = ownerID;
    }

    /**
     * Constructor with null for model
     * 
     * @param p_idService The ID generation service.
     * @param p_pageID The page ID.
     */
    public LayoutModelImpl(IdentificationService p_idService, ObjectID p_pageID,
            WireModelPersistenceHandler wirePersistenceHandler, WidgetModel widgetModel, String ownerID) {
        // Passes a null root to the superclass.
        this(p_idService, p_pageID, null, wirePersistenceHandler, widgetModel, ownerID);
    }

    /**
     * This method should not actually be called, since we're using the ModificationProxy.
     * 
     * @see com.ibm.mashups.Model#create(java.lang.Class, com.ibm.mashups.CreationContext)
     */
    @Override
    public Modifiable create(Class clazz, CreationContext context) throws CannotInstantiateModifiableNodeException {
        // Every write operation here throws; callers must go through a modification proxy wrapping
        // this model instead.
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

    /**
     * This method should not actually be called, since we're using the ModificationProxy.
     * 
     * @see com.ibm.mashups.Model#getModifiableNode(java.lang.Object)
     */
    @Override
    public Modifiable getModifiableNode(Object obj) throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

    /**
     * @see com.ibm.mashups.Model#commit()
     */
    public void commit() throws CannotCommitException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

    /**
     * @see com.ibm.mashups.Model#dispose()
     */
    public void dispose() {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

    /**
     * @see com.ibm.mashups.locator.Locatable#getObjectID()
     */
    @Override
    public ObjectID getObjectID() {
        // The model is located by its page ID, so the page ID serves as its object ID.
        return this.pageID;
    }

    /**
     * @see com.ibm.mashups.model.LayoutModel#getWireModel()
     */
    @Override
    public WireModel getWireModel() {
        WireModelController wireModel = null;
        ObjectID objectID = this.pageID;
        wireModel = this.wireMap.get(objectID);
        if (wireModel == null) {
            // The argument is ignored by createWireModelController. If it throws, the exception is
            // dropped and wireModel stays null, which leads to the null return below.
            try {
                wireModel = this.createWireModelController(null);
            } catch (CannotInstantiateControllerException e) {
            }
        }

        // With the shown createWireModelController, the controller is null here only when its
        // creation threw.
        if (wireModel != null) {
            // wrap the wire model in a lazy loading, read only proxy
            WireModelLazyLoadProxy lazyLoadWireModel = new WireModelLazyLoadProxy(this.wirePersistenceHandler,
                    wireModel, widgetModel, ownerID);
            // Each call builds new wrapper proxies around the same cached controller. Readers
            // therefore share state but cannot modify it through the returned object.
            return new WireModelReadOnlyProxy(lazyLoadWireModel);
        }

        // No wire model found, return NULL
        if (logger.isTraceDebugEnabled()) {
            String message = StringUtil.format(
                    "No wire found for navigation page ({0}), returning NULL",
                    this.pageID);
            logger.traceDebug("getWireModel", message);
        }
        return null;
    }

    /**
     * Lazily creates and caches an empty WireModelImpl for this page; the model argument is not
     * used. For example, the first call for page P stores a new controller under P, and every
     * later call returns that same instance.
     */
    @Override
    public WireModelController createWireModelController(WireModel model) throws CannotInstantiateControllerException {
        WireModelController wireModel = null;
        ObjectID objectID = this.pageID;
        wireModel = this.wireMap.get(objectID);
        if (wireModel == null) {
            // Creation always uses this model's page ID, matching the key used for the lookup
            // above.
            wireModel = new WireModelImpl(this.idService, this.pageID);
            this.wireMap.put(this.pageID, wireModel);
        }
        return wireModel;
    }
}
