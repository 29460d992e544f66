package com.ibm.mm.server.model.layout;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelModificationProxy;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInstantiateModifiableModelResourceException;
import com.ibm.mm.server.model.layout.exceptions.CannotInstantiateModifiableLayoutException;
import com.ibm.mm.server.model.layout.persist.LayoutModelPersistenceHandler;
import com.ibm.mm.server.model.wire.WireModelImpl;
import com.ibm.mm.server.model.wire.WireModelModificationProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of a modification proxy for the container layout model.
 * 
 * 
 * @see com.ibm.mashups.model.LayoutModel
 */
public class LayoutModelModificationProxy extends AbstractTreeModelModificationProxy implements
        LayoutModelController {
    
    /** The class name */
    private static final String LOG_CLASS = LayoutModelModificationProxy.class.getName();

    /** The default log level */
    private static final Level LOG_LEVEL = Level.FINER;

    /** The java.util.logging logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

    /** The actual implementation of the layout model. */
    private final LayoutModel delegate;

    /** The Page ID */
    private final ObjectID pageID;

    /** The ID generation service. */
    private final IdentificationService idService;

    /** The layout model handler */
    private final LayoutModelPersistenceHandler layoutModelPersistenceHandler;

    /** The current user */
    private final User user;

    /** The modified wire models by page ID */
    private final Map<ObjectID, WireModelModificationProxy> modifiedWires;

    private final WidgetModel widgetModel;

    private NavigationModelController navigationModelController;

    private static LogMgr logger = Log.get(LayoutModelModificationProxy.class);

    /**
     * Constructor the layout model modification proxy.
     * 
     * @param layoutModelPersistenceHandler The layout model handler.
     * @param p_idService The ID generation service.
     * @param p_pageID The page ID.
     * @param p_delegate The delegate.
     * @param user The user.
     */
    public LayoutModelModificationProxy(NavigationModelController navigationModelController,
            LayoutModelPersistenceHandler layoutModelPersistenceHandler, IdentificationService p_idService,
            ObjectID p_pageID, LayoutModel p_delegate, User user, WidgetModel widgetModel) {
        super(p_delegate);
        this.delegate = p_delegate;
        this.pageID = p_pageID;
        this.layoutModelPersistenceHandler = layoutModelPersistenceHandler;
        this.idService = p_idService;
        this.user = user;
        this.modifiedWires = new HashMap<ObjectID, WireModelModificationProxy>();
        this.widgetModel = widgetModel;
        this.navigationModelController = navigationModelController;
    }

    /** @see AbstractTreeModelModificationProxy#cloneNode(Object) */
    @Override
    protected Modifiable cloneNode(Object node) throws CannotInstantiateModifiableNodeException {
        assert (node != null);
        try {
            Class nodeClass = node.getClass();
            if (LayoutContainer.class.equals(nodeClass) || LayoutContainerReadOnlyProxy.class.equals(nodeClass) || LayoutContainerImpl.class.equals(nodeClass)) {
                return new LayoutContainerImpl(this.idService, (LayoutContainer) node);
            } else if (LayoutControl.class.equals(nodeClass) || LayoutControlReadOnlyProxy.class.equals(nodeClass) || LayoutControlImpl.class.equals(nodeClass)) {
                return new LayoutControlImpl(this.idService, (LayoutControl) node);
            }
        } catch (CannotModifyPropertyException e) {
            throw new CannotInstantiateModifiableLayoutException(e);
        }
        throw new CannotInstantiateModifiableLayoutException();
    }

    /**
     * @see com.ibm.mashups.Model#create(java.lang.Class, com.ibm.mashups.CreationContext)
     */
    @Override
    public Modifiable create(Class clazz, CreationContext context) throws CannotInstantiateModifiableNodeException {
        if (!this.confirmCreate(clazz, context)) {
            // no permission to create
            throw new NoPermissionCannotInstantiateModifiableModelResourceException(clazz.getName());
        }

        ObjectID id = this.idService.generateID();
        if (LayoutContainer.class.equals(clazz)) {
            return new LayoutContainerImpl(this.idService, id, this.pageID);
        } else if (LayoutControl.class.equals(clazz)) {
            return new LayoutControlImpl(this.idService, id, this.pageID);
        } else
            throw new CannotInstantiateModifiableLayoutException();
    }

    /**
     * @see com.ibm.mashups.Model#dispose()
     */
    public void dispose() {
    }

    /**
     * @see com.ibm.mashups.locator.Locatable#getObjectID()
     */
    @Override
    public ObjectID getObjectID() {
        return this.pageID;
    }

    /**
     * @see com.ibm.mashups.model.LayoutModel#getWireModel()
     */
    @Override
    public WireModel getWireModel() {
        return this.delegate.getWireModel();
    }

    /**
     * LayoutModelController specific implementation.
     */
    @Override
    public WireModelController createWireModelController(WireModel wireModel) throws CannotInstantiateControllerException {
        WireModelController wireModelController = null;
        wireModelController = this.modifiedWires.get(this.pageID);
        if (wireModelController == null) {
            if (wireModel == null) {
                wireModel = new WireModelImpl(this.idService, this.pageID);
            }
            wireModelController = new WireModelModificationProxy(wireModel, this.navigationModelController, this.idService,
                    this.pageID, this.widgetModel, this.user);
            this.modifiedWires.put(this.pageID, (WireModelModificationProxy) wireModelController);
        }
        return wireModelController;
    }

    /**
     * Returns the modified wire models.
     * 
     * @return a copy of the map containing the models
     */
    public Map<ObjectID, WireModelModificationProxy> modifiedWireModels() {
        return new HashMap<ObjectID, WireModelModificationProxy>(this.modifiedWires);
    }

    /**
     * Indicates whether the wire model of this navigation node has been modified.
     * 
     * @param navigationNodeID The object ID of the navigation node.
     * @return <code>true</code> if the wire model has been modified, <code>false</code> otherwise.
     */
    public boolean isModifiedWireModel(String navigationNodeID) {
        return this.modifiedWires.containsKey(this.idService.generateID(navigationNodeID, null));
    }

    /** @see com.ibm.mm.server.model.AbstractTreeModelModificationProxy#hasModifyPermission(java.lang.Object, java.lang.Object, java.lang.Object) */
    @Override
    protected boolean hasModifyPermission(Object parent, Object oldNode, Object newNode) {
        return isEditorOnPage();
    }

    /** @see com.ibm.mm.server.model.AbstractTreeModelModificationProxy#hasCreatePermission(java.lang.Object) */
    @Override
    protected boolean hasCreatePermission(Object parent) {
        return isEditorOnPage();
    }

    /**
     * Checks if the user has at least editor permission on the page.
     * 
     * @return <code>true</code> if the user has editor permission on the page; <code>false</code> otherwise.
     */
    private boolean isEditorOnPage() {
        final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
        if (isLoggable) {
            LOGGER.entering(LOG_CLASS, "isEditorOnPage ()", new Object[] {});
        }

        boolean isEditor = false;
        final NavigationNode navigationNode = (NavigationNode) this.navigationModelController.getLocator().findByID(this.pageID);
        if (navigationNode != null) {
            isEditor = checkSinglePermission(navigationNode, AcPermission.EDITOR);
        }

        if (isLoggable) {
            LOGGER.exiting(LOG_CLASS, "isEditorOnPage ()", Boolean.valueOf(isEditor));
        }

        return isEditor;
    }

    /** @see com.ibm.mm.server.model.AbstractTreeModelModificationProxy#hasDeletePermission(java.lang.Object) */
    @Override
    protected boolean hasDeletePermission(Object p_node) {
        return isEditorOnPage();
    }
}
