package com.ibm.mm.server.model.widget;

import com.ibm.mashups.AllowedAccessProvider;
import com.ibm.mashups.CreationContext;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.UserModel;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetLocator;
import com.ibm.mashups.widget.WidgetModelCreationContext;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.itemset.ItemSetProvider;
import com.ibm.mm.server.model.exceptions.CannotDeleteModelException;
import com.ibm.mm.server.model.exceptions.CannotInsertModelNodeException;
import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotDeleteNodeException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInsertModelNodeException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInstantiateModifiableModelResourceException;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This widget model proxy is meant to only perform modifications on the actual
 * backend model. To perform modifications we need to make sure we maintain a
 * consistency between the items that get added and deleted. We keep a map of items
 * that get added, modified and removed so they can be easily retrieved and/or
 * updated.
 * 
 * Supported widget paths are:
 * 
 * Definition > Instance > Instance
 * Definition > Instance > Window
 * 
 */
public class WidgetModelModificationProxy implements WidgetModelController, WidgetLocator {

    /**
     * The copyright information of this class.
     */
    protected static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , "
            + "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with Example Corp.";

    /** The class name of this class. */
    private static final String LOG_CLASS = WidgetModelModificationProxy.class.getName();

    /** The logger level used. */
    private static final Level LOG_LEVEL = Level.FINER;

    /** The logger used for tracing. */
    private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

    /** Constant used in getModifications, a new entry. */
    public static final String MOD_ADDED = "added";

    /** Constant used in getModifications, a modified entry. */
    public static final String MOD_MODIFIED = "modified";

    /** Constant used in getModifications, a deleted entry. */
    public static final String MOD_DELETED = "deleted";

    /** Markers for deleted nodes inside the modified Map here for convenience. */
    protected static final Object DELETED_WID_WINDOW = new Object() {
        public String toString() {
            return "Deleted WidgetWindow";
        }
    };

    /** Marker for deleted instances. */
    protected static final Object DELETED_WID_INSTANCE = new Object() {
        public String toString() {
            return "Deleted WidgetInstance";
        }
    };

    /** Marker for deleted definitions. */
    protected static final Object DELETED_WID_DEFINITION = new Object() {
        public String toString() {
            return "Deleted WidgetDefinition";
        }
    };

    /** Unwrap a node, returns null for a deleted marker. */
    private WidgetNode unwrapNode(Object node) {
        if ((DELETED_WID_WINDOW != node) && (DELETED_WID_INSTANCE != node)
                && (DELETED_WID_DEFINITION != node)) {
            
            if(!(node instanceof WidgetNode)){
                throw new IllegalStateException("The provided node is not an instance of WidgetNode");
            }else{
                return (WidgetNode)node;
            }
        } else {
            return null;
        }
    }

    /** The handler for committing the widget model to the backend store. */
    private final WidgetModelCommitHandler commitHandler;

    /** The delegate model from where the current definition of the model is taken. */
    private final WidgetModel delegate;

    /** The identification service, used for generating object id's. */
    private final IdentificationService idService;

    /**
     * The map which contains all elements modified, this is: added, modified and deleted.
     */
    protected final Map<ObjectID, Object> modifiedMap;

    protected final Map<String, WidgetDefinitionNode> url2DefinitionMap;

    protected final Map<ObjectID, WidgetWindowNode> instance2WindowMap;

    protected final Map<ObjectID, WidgetWindowNode> definition2WindowMap;

    protected final Map<ObjectID, WidgetDefinitionNode> instance2DefinitionMap;

    protected final Map<ObjectID, WidgetInstanceNode> window2InstanceMap;

    protected final Map<ObjectID, WidgetDefinitionNode> window2DefinitionMap;

    protected final Map<ObjectID, WidgetInstanceNode> instance2persInstanceMap;

    protected final Map<ObjectID, WidgetInstanceNode> persInstance2instanceMap;

    /** The user model used for the group membership checks. */
    private final UserModel userModel;

    /** The user for who we are modifying. */
    private final User user;

    /** The navigation model used to look up pages for the permission checks. */
    private final NavigationModel navModel;

    /**
     * Constructor for this model.
     * 
     * @param handler
     *            - the persistence handler, not used by this proxy.
     */
    public WidgetModelModificationProxy(WidgetModelPersistenceHandler handler,
            WidgetModelCommitHandler commitHandler, IdentificationService idService,
            WidgetModel delegate, User user, UserModel userModel,
            NavigationModel navigationModel) {
        // Initialize the map which is holding all the modified elements.
        this.commitHandler = commitHandler;
        this.delegate = delegate;
        this.idService = idService;
        this.modifiedMap = new LinkedHashMap<ObjectID, Object>();
        this.url2DefinitionMap = new HashMap<String, WidgetDefinitionNode>();
        this.instance2WindowMap = new HashMap<ObjectID, WidgetWindowNode>();
        this.instance2DefinitionMap = new HashMap<ObjectID, WidgetDefinitionNode>();
        this.definition2WindowMap = new HashMap<ObjectID, WidgetWindowNode>();
        this.window2InstanceMap = new HashMap<ObjectID, WidgetInstanceNode>();
        this.window2DefinitionMap = new HashMap<ObjectID, WidgetDefinitionNode>();
        this.instance2persInstanceMap = new HashMap<ObjectID, WidgetInstanceNode>();
        this.persInstance2instanceMap = new HashMap<ObjectID, WidgetInstanceNode>();
        
        this.user = user;
        this.userModel = userModel;
        this.navModel = navigationModel;

    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public Modifiable create(@SuppressWarnings("rawtypes") Class nodeClass,
            CreationContext creationContext) throws CannotInstantiateModifiableNodeException {
        // Check if this is a new window or instance or definition
        if (WidgetWindowNode.class.equals(nodeClass)
                && creationContext instanceof WidgetModelCreationContext) {
            WidgetModelCreationContext ctx = (WidgetModelCreationContext) creationContext;
            // Yes, it is a window.
            return new WidgetWindowNodeImpl(idService, ctx.getLayoutControlObjectID(), ctx
                    .getPageObjectID());
        } else {
            // It isn't a window, it is an instance or definition.
            ObjectID resID = null;
            // If we have an IdentifiableCreationContext then the caller wants to use this ID
            if (creationContext instanceof IdentifiableCreationContext) {
                resID = ((IdentifiableCreationContext) creationContext).getIdentifier();
            }
            // If we still don't have an id, create one.
            if (resID == null) {
                resID = idService.generateID();
            }
            // Create the requested node type.
            if (WidgetInstanceNode.class.equals(nodeClass)) {
                return new WidgetInstanceNodeImpl(idService, resID);
            } else if (WidgetDefinitionNode.class.equals(nodeClass)) {
                return new WidgetDefinitionNodeImpl(idService, resID);
            } else {
                // An unknown node type was provided.
                throw new CannotInstantiateModifiableModelResourceException("The node type specified is unknown");
            }
        }
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public void insert(WidgetNode newNode, WidgetNode parentNode) throws ObjectNotFoundException,
            CannotInsertNodeException {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "insert(node, parentNode)", new Object[] { newNode,
                    parentNode });
        }

        // The object ID for this new node.
        ObjectID objectID = newNode.getObjectID();

        // First check what type of node it is and what should be added.
        WidgetDefinitionNode oldDefinitionNode = null; // The old node and possible
                                                        // a new one also.
        WidgetInstanceNode oldInstanceNode = null;
        WidgetWindowNode oldWindowNode = null;

        // Now find out which type of node it is and what needs to done.
        // This could be an added or modified definition.
        if (newNode instanceof WidgetDefinitionNode) {

            if (loggable) {
                LOGGER.log(LOG_LEVEL, "Node is of widget definition type.");
            }
            // A definition must not have a parent.
            if (parentNode != null) {
                throw new CannotInsertModelNodeException("A WidgetDefinition must not have a parent.");
            }

            // Now try and find a definition by id so we now what to do.
            oldDefinitionNode = findWidgetDefinitionByID(objectID);

            // Now check if we have an old model resource
            if (oldDefinitionNode == null) {
                if(!hasCreateDefinitionPermission(oldDefinitionNode)){
                    throw new NoPermissionCannotInsertModelNodeException(newNode);
                }
            }else{
                // It seems that we found an definition so we require the permission to modify this
                // definition.
                if(!hasModifyDefinitionPermission(oldDefinitionNode, parentNode)){
                    throw new NoPermissionCannotInsertModelNodeException(newNode);
                }
            }

            // Add the new definition node as modified if it isn't yet in the map.
            if (!modifiedMap.containsKey(objectID)) {
                modifiedMap.put(objectID, newNode);
            }

            // Now fill the url definitions map so we can get a definition by its url later on.
            WidgetDefinitionNode wdn = (WidgetDefinitionNode) newNode;
            url2DefinitionMap.put(wdn.getDefinitionURL(), wdn);

            // We found a widget instance, so link this up.
        } else if (newNode instanceof WidgetInstanceNode) {
            if (loggable) {
                LOGGER.log(LOG_LEVEL, "Node is of widget instance type.");
            }

            // If there is no parent node defined then we can't connect with nothing
            // so raise an error
            if (parentNode == null) {
                throw new CannotInsertModelNodeException("A WidgetInstance can only be added to a definition or another instance");
            }

            // Find an old instance, if possible.
            oldInstanceNode = findWidgetInstance(objectID);
            if (oldInstanceNode == null) {
                // The instance doesn't exist yet, check if we have the permission to create the this
                // instance.
                if(!hasCreateInstancePermission(oldInstanceNode)){
                    throw new NoPermissionCannotInsertModelNodeException(newNode);
                }
            }else{
                // Ok, we found an instance so now we need to check if we have permission to modify
                // this.
                if(!hasModifyInstancePermission(oldInstanceNode,parentNode)){
                    throw new NoPermissionCannotInsertModelNodeException(newNode);
                }
            }

            // It is possible that the parent is an definition, a regular instance.
            if (parentNode instanceof WidgetDefinitionNode) {
                if (!modifiedMap.containsKey(objectID)) {
                    modifiedMap.put(objectID, newNode);
                }

                // Add the instance to definition link.
                instance2DefinitionMap.put(objectID, (WidgetDefinitionNode) parentNode);

                // Check if we have an window associated with this instance, if we do we need to update
                // the window with this new parent also.
                if (instance2WindowMap.containsKey(objectID)) {
                    if (loggable) {
                        LOGGER.log(LOG_LEVEL, "This instance is associated with an window, updating window to definition association.");
                    }
                    // Get the window and update it to a new definition.
                    ObjectID windowID = instance2WindowMap.get(objectID).getObjectID();
                    window2DefinitionMap.put(windowID, (WidgetDefinitionNode) parentNode);
                }

            } else if (parentNode instanceof WidgetInstanceNode) {
                if (!modifiedMap.containsKey(objectID)) {
                    modifiedMap.put(objectID, newNode);
                }

                // Connect this instance up as a personalization with the given instance.
                instance2persInstanceMap.put(parentNode.getObjectID(), (WidgetInstanceNode) newNode);
                persInstance2instanceMap.put(newNode.getObjectID(), (WidgetInstanceNode) parentNode);

            } else {
                throw new CannotInsertModelNodeException("The specified parentNode for this instance is incompatible.");
            }

            // A widget window was added. We should add this to a parent instance.
        } else if (newNode instanceof WidgetWindowNode) {
            if (loggable) {
                LOGGER.log(LOG_LEVEL, "Node is of widget window type.");
            }

            // A upper level parent is required, raise an exception if none was found.
            if (parentNode == null) {
                throw new CannotInsertModelNodeException("A WidgetWindow can only be added to a instance");
            }

            // Find an old window, if possible.
            oldWindowNode = findWidgetWindow(objectID);

            // Check if we have an old window, if we do then we need to check if
            // we have permission to modify.
            if (oldWindowNode == null) {
                if(!hasCreateWindowPermission(oldWindowNode)){
                    throw new NoPermissionCannotInsertModelNodeException(newNode);
                }
            }else{
                if(!hasModifyWindowPermission(oldWindowNode,parentNode)){
                    throw new NoPermissionCannotInsertModelNodeException(newNode);
                }
            }

            // We accept the instance parent here only, any other parent node raises an error.
            if (parentNode instanceof WidgetInstanceNode) {

                if (!modifiedMap.containsKey(objectID)) {
                    modifiedMap.put(objectID, newNode);
                }

                // Connect up the instance and the window.
                instance2WindowMap.put(parentNode.getObjectID(), (WidgetWindowNode) newNode);
                window2InstanceMap.put(objectID, (WidgetInstanceNode) parentNode);

                // Now if the parent has a definition we need to add this window to the definition
                // also.
                if (instance2DefinitionMap.containsKey(parentNode.getObjectID())) {
                    if (loggable) {
                        LOGGER.log(LOG_LEVEL, "The parent instance is associated with an definition, updating window to definition association.");
                    }
                    // Add the window to the definition also.
                    window2DefinitionMap.put(objectID, instance2DefinitionMap.get(parentNode.getObjectID()));
                }

            } else {
                throw new CannotInsertModelNodeException("The specified parentNode for this window is incompatible.");
            }
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "insert(node, parentNode)");
        }
    }

    /**
     * {@inheritDoc}}
     */
    public void delete(WidgetNode node) throws CannotDeleteNodeException {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "delete(node)", new Object[] { node });
        }

        ObjectID oid = node.getObjectID();
        // Now separate the current object so we can check if it is a window an instance or an
        // definition.
        Object delete = null;

        // This node is a window node, delete it.
        if (node instanceof WidgetWindowNode) {
            if(!hasDeleteWindowPermission((WidgetWindowNode)node)){
                throw new NoPermissionCannotDeleteNodeException(node);
            }
            delete = DELETED_WID_WINDOW;
            // This node is an instance, delete it.
        } else if (node instanceof WidgetInstanceNode) {
            if(!hasDeleteInstancePermission((WidgetInstanceNode)node)){
                throw new NoPermissionCannotDeleteNodeException(node);
            }
            delete = DELETED_WID_INSTANCE;
            // This node is a definition, lets delete this.
        } else if (node instanceof WidgetDefinitionNode) {
            if(!hasDeleteDefinitionPermission((WidgetDefinitionNode)node)){
                throw new NoPermissionCannotDeleteNodeException(node);
            }
            delete = DELETED_WID_DEFINITION;
        } else {
            throw new CannotDeleteModelException("The provided WidgetNode is of an unknown type and can't be deleted");
        }

        // now put the current node in the modifiedMap as an deleted node.
        modifiedMap.put(oid, delete);

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "delete(node)");
        }
    }

    /**
     * {@inheritDoc}}
     */
    public void commit() throws CannotCommitException {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "commit()", new Object[] {});
        }

        // This controller performs a persist of the current state.
        commitHandler.commitWidgetModel(this);

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "commit()");
        }
    }

    /**
     * {@inheritDoc}}
     */
    public void dispose() {
        // We don't support this method yet.
        throw new IllegalStateException("This method isn't implemented");
    }

    /**
     * {@inheritDoc}}
     */
    public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
        WidgetNode wn = (WidgetNode)node;
        
        // Check the modify permission for the node type, definitions are also registered by URL.
        if(node instanceof WidgetDefinitionNode){
            WidgetDefinitionNode wdn = (WidgetDefinitionNode)node;
            if(!hasModifyDefinitionPermission(wdn,null)){
                throw new NoPermissionCannotInstantiateModifiableModelResourceException(node);
            }
            url2DefinitionMap.put(wdn.getDefinitionURL(), wdn);
        }else if(node instanceof WidgetInstanceNode){
            if(!hasModifyInstancePermission((WidgetInstanceNode)node,null)){
                throw new NoPermissionCannotInstantiateModifiableModelResourceException(node);
            }
        }else if(node instanceof WidgetWindowNode){
            if(!hasModifyWindowPermission((WidgetWindowNode)node,null)){
                throw new NoPermissionCannotInstantiateModifiableModelResourceException(node);
            }
        }
        // We need to put this node on the modified map so we can
        // check if it was an deleted node.
        Object current = modifiedMap.get(wn.getObjectID());
        if (current == null || current instanceof WidgetNode) {
            modifiedMap.put(wn.getObjectID(), wn);
        }
        return (Modifiable)node;
    }

    /**
     * {@inheritDoc}}
     */
    public Object resolve(Object object) {
        // Objects are returned as they are, no resolving is done.
        return object;
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetDefinitionNode findWidgetDefinitionByID(ObjectID oid) {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByID(id)", new Object[] { oid });
        }

        WidgetDefinitionNode result = null;

        // Check the modified map for nodes.
        if (modifiedMap.containsKey(oid)) {
            result = (WidgetDefinitionNode) unwrapNode(modifiedMap.get(oid));
        } else {
            // Get it from the parent model.
            result = delegate.getLocator().findWidgetDefinitionByID(oid);
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByID(id)");
        }
        return result;
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetDefinitionNode findWidgetDefinitionByURL(String url) {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByURL(url)", new Object[] { url });
        }

        WidgetDefinitionNode result = null;
        // Check the map for the url and return it if needed.
        if (url2DefinitionMap.containsKey(url)) {
            result = (WidgetDefinitionNode) unwrapNode(url2DefinitionMap.get(url));
        } else {
            // We didn't find the definition in the current session, look for it on the server.
            result = delegate.getLocator().findWidgetDefinitionByURL(url);
        }
        if (result != null && DELETED_WID_DEFINITION == modifiedMap.get(result.getObjectID())) {
            result = null;
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByURL(url)");
        }
        return result;
    }

    /**
     * Finds a definition by its widget id, looking at the definitions of the current
     * session first and at the backend otherwise.
     */
    public WidgetDefinitionNode findWidgetDefinitionByWidgetID(String id) {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByWidgetID(id)", new Object[] { id });
        }

        WidgetDefinitionNode result = null;
        boolean found = false;
        // iterate over the items in the url map.
        Iterator<WidgetDefinitionNode> i = url2DefinitionMap.values().iterator();
        while (i.hasNext()) {
            // Check if the definition has an ID, and check if this id is equal to te provided one.
            WidgetDefinitionNode n = i.next();
            if (n.getWidgetID().equals(id)) {
                // This seems to be the definition node we are looking for.
                result = (WidgetDefinitionNode) unwrapNode(n);
                if (loggable) {
                    LOGGER.log(LOG_LEVEL, "Found definition in the map");
                }
                found = true;
                break;
            }
        }

        // We didn't find the definition in the current session, look for it on the server.
        if (!found) {
            if (loggable) {
                LOGGER.log(LOG_LEVEL, "Looking for definition on backend");
            }
            result = delegate.getLocator().findWidgetDefinitionByWidgetID(id);
        }
        if (result != null && DELETED_WID_DEFINITION == modifiedMap.get(result.getObjectID())) {
            result = null;
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByWidgetID(id)");
        }

        return result;
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetInstanceNode findWidgetInstance(ObjectID oid) {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "findWidgetInstance(id)", new Object[] { oid });
        }

        WidgetInstanceNode result = null;

        if (modifiedMap.containsKey(oid)) {
            result = (WidgetInstanceNode) unwrapNode(modifiedMap.get(oid));
        } else {
            // Look up the backend instance.
            result = delegate.getLocator().findWidgetInstance(oid);
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "findWidgetInstance(id)", result);
        }
        return result;
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetWindowNode findWidgetWindow(ObjectID oid) {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "findWidgetWindow(id)", new Object[] { oid });
        }

        WidgetWindowNode result = null;

        if (modifiedMap.containsKey(oid)) {
            result = (WidgetWindowNode) unwrapNode(modifiedMap.get(oid));
        } else {
            // Look up the backend object.
            result = delegate.getLocator().findWidgetWindow(oid);
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "findWidgetWindow(id)", result);
        }
        return result;
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public Object findByID(ObjectID oid) {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public Object findByUniqueName(String uid) {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    public WidgetInstanceNode getSharedInstance(WidgetInstanceNode wdi) throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetDefinitionNode getWidgetDefinition(WidgetWindowNode wn) throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetDefinitionNode getWidgetDefinition(WidgetInstanceNode wdi) throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    public ListModel getWidgetDefinitions() {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetInstanceNode getWidgetInstance(WidgetWindowNode wn) throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetWindowNode getWidgetWindow(WidgetInstanceNode wdi) throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetWindowNode getWidgetWindow(LayoutControl node) throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    @Override
    public WidgetLocator getLocator() {
        return this;
    }

    /**
     * {@inheritDoc}}
     */
    public EventProvider getEventHierarchy(EventProvider model, String eventID)
            throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    public WidgetInstanceNode getPersonalizedInstance(WidgetInstanceNode node, String name)
            throws ObjectNotFoundException {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * {@inheritDoc}}
     */
    public ItemSetProvider getItemSetHierarchy(WidgetNode node, String itemSetID) {
        throw new IllegalStateException(
                "Sorry, but this method isn't implemented (yet) on the controller, please use this method on WidgetModel");
    }

    /**
     * Returns the list of modifications which have been done to persist them on the
     * backend so the model implementation really knows what is going on. The return
     * type is a map which contains: added, modified and deleted types. These contain a
     * collection of the actual nodes of this type so they can, per type, be processed
     * accordingly.
     * 
     * @return the list of modifications done on this model, a map with the keys
     *         MOD_ADDED, MOD_MODIFIED and MOD_DELETED.
     */
    public Map<String, List<WidgetNode>> getModifications() {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "getModifications()", new Object[] { });
        }
        
        // Prepare the result objects.
        List<WidgetNode> added = new ArrayList<WidgetNode>();
        List<WidgetNode> modified = new ArrayList<WidgetNode>();
        List<WidgetNode> deleted = new ArrayList<WidgetNode>();

        // Let's start processing the current modifications, loop through the keys.
        for (ObjectID key : modifiedMap.keySet()) {
            if(loggable){
                LOGGER.log(LOG_LEVEL,"Processing key {0}",key);
            }
            // Get the new object, this can be a model node or a deleted marker.
            Object newObject = modifiedMap.get(key);
            Object oldObject = null;

            if (DELETED_WID_WINDOW == newObject || DELETED_WID_INSTANCE == newObject
                    || DELETED_WID_DEFINITION == newObject) {
                // Mark this as a deleted object
                if(loggable){
                    LOGGER.log(LOG_LEVEL,"Found deleted node for key {0}",key);
                }
                if (DELETED_WID_WINDOW == newObject) {
                    oldObject = delegate.getLocator().findWidgetWindow(key);
                } else if (DELETED_WID_INSTANCE == newObject) {
                    oldObject = delegate.getLocator().findWidgetInstance(key);
                } else if (DELETED_WID_DEFINITION == newObject) {
                    oldObject = delegate.getLocator().findWidgetDefinitionByID(key);
                }

                // Add it to the delete list so the delete call on the model can be done later on.
                if (oldObject != null) {
                    deleted.add((WidgetNode) oldObject);
                }
            } else {
                // Now check if it is in the old model, if it is, this is a modification, otherwise it
                // is an added node.
                ObjectID objectID = ((WidgetNode) newObject).getObjectID();
                if (newObject instanceof WidgetWindowNode) {
                    oldObject = delegate.getLocator().findWidgetWindow(key);
                    if(loggable){
                        LOGGER.log(LOG_LEVEL,"Processing possible hierarchy information of window");
                    }
                    // This is a window, to make life easy we connect it up with the definition or
                    // instance.
                    WidgetWindowNodeImpl n = (WidgetWindowNodeImpl) newObject;
                    if (window2DefinitionMap.containsKey(objectID)) {
                        if(loggable){
                            LOGGER.log(LOG_LEVEL,"Found window to definition association.");
                        }
                    	n.setDefinitionID(window2DefinitionMap.get(objectID).getObjectID());
                    }
                    if (window2InstanceMap.containsKey(objectID)) {
                        if(loggable){
                            LOGGER.log(LOG_LEVEL,"Found window to instance association.");
                        }
                    	n.setInstanceID(window2InstanceMap.get(objectID).getObjectID());
                    }
                } else if (newObject instanceof WidgetInstanceNode) {
                    
                    oldObject = delegate.getLocator().findWidgetInstance(key);
                    
                    if (persInstance2instanceMap.containsKey(objectID)) {
                        // This instance has a parent instance, update the current object.
                        if(loggable){
                            LOGGER.log(LOG_LEVEL,"Found parent association for this instance.");
                        }
                        ((WidgetInstanceNodeImpl)newObject).setParentID(persInstance2instanceMap.get(objectID).getObjectID());
                        
                    }
                } else if (newObject instanceof WidgetDefinitionNode) {
                    oldObject = delegate.getLocator().findWidgetDefinitionByID(key);
                } else {
                    throw new IllegalStateException("An unknow nodetype was found in the modification map for key: " +key);
                }

                if (oldObject != null) {
                    // Modified node.
                    if(loggable){
                        LOGGER.log(LOG_LEVEL,"Found an modified node for key {0}",key);
                    }
                    modified.add((WidgetNode)newObject);
                    
                } else {
                    // It is a new node.
                    if(loggable){
                        LOGGER.log(LOG_LEVEL,"Found an new node for key {0}",key);
                    }
                    // We add it to the added list.
                    // We can cast to WidgetNode here.
                    added.add((WidgetNode)newObject);
                }
            }
        }

        // Finally construct the result map and return it.
        Map<String, List<WidgetNode>> result = new HashMap<String, List<WidgetNode>>();
        result.put(MOD_ADDED, added);
        result.put(MOD_MODIFIED, modified);
        result.put(MOD_DELETED, deleted);

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "getModifications()", result);
        }

        return result;
    }

    /**
     * This method checks the permission for a user to modify a window.
     * @param resolved the window
     * @return true if the user has the permission to modify this window
     */
    private boolean hasModifyWindowPermission(WidgetWindowNode resolved, WidgetNode parentNode) {
        boolean retvalue = true;
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "hasModifyWindowPermission (resolved, parentNode)", new Object[] {
                    resolved, parentNode });
        }

        if (resolved instanceof WidgetWindowNodeImpl && navModel != null) {
            WidgetWindowNodeImpl ww = (WidgetWindowNodeImpl) resolved;

            ObjectID pageID = ww.getPageID();
            if (pageID != null) {
                NavigationPage page = (NavigationPage)navModel.getLocator().findByID(pageID);
                if(page != null){
                    retvalue = checkSinglePermission(page, AcPermission.USER);
                }else{
                   retvalue = false;
                }
            }
        }
    
        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "hasModifyWindowPermission (resolved, parentNode)",
                    retvalue);
        }
    
        return retvalue;
    }


    /**
     * This method checks the permission for a user to create a window, at the moment it always
     * returns true.
     * @param resolved the window
     * @return true if the user has the permission to create this window.
     */
    private boolean hasCreateWindowPermission(WidgetWindowNode resolved) {
        return true;
    }

    /**
     * This method checks the permission for a user to modify a instance.
     * @param resolved the instance
     * @return true if the user has the permission to modify this instance.
     */
    private boolean hasModifyInstancePermission(WidgetInstanceNode resolved, WidgetNode parentNode) {
        boolean retvalue = true;
          final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
          if (loggable) {
              LOGGER.entering(LOG_CLASS, "hasModifyInstancePermission (resolved, parentNode)", new Object[] {
                      resolved, parentNode });
        }

        WidgetWindowNode wn = null;
        try {
            wn = delegate.getWidgetWindow(resolved);
        } catch (ObjectNotFoundException e) {
            if (loggable) {
                LOGGER.logp(LOG_LEVEL, LOG_CLASS, "hasModifyInstancePermission (resolved, parentNode)", "WidgetWindowNode for WidgetInstance cannot be found.", e);
            }
        }

        if (wn != null && wn instanceof WidgetWindowNode && navModel != null) {
            WidgetWindowNodeImpl ww = (WidgetWindowNodeImpl) wn;
            
            ObjectID pageID = ww.getPageID();
            if (pageID != null) {
                NavigationPage page = (NavigationPage)navModel.getLocator().findByID(pageID);
                if(page != null){
                    retvalue = checkSinglePermission(page, AcPermission.EDITOR);
                }else{
                    retvalue = false;
                }
            }
        }else{
            if(loggable){
                LOGGER.logp(LOG_LEVEL, LOG_CLASS, "hasModifyInstancePermission (resolved, parentNode)", "Permission check disabled [{0}, {1}]", new Object[] { wn, navModel });
            }
        }
        
        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "hasModifyInstancePermission (resolved, parentNode)", retvalue);
        }

        return retvalue;
    }

    /**
     * This method checks the permission for a user to create an instance, at the moment it
     * always returns true.
     * @param resolved the instance
     * @return true if the user has the permission to create this instance.
     */
    private boolean hasCreateInstancePermission(WidgetInstanceNode resolved) {
        return true;
    }

    /**
     * This method checks the permission for a user to modify a definition.
     * @param resolved the definition
     * @return true if the user has the permission to modify this definition.
     */
    private boolean hasModifyDefinitionPermission(WidgetDefinitionNode resolved, WidgetNode parentNode) {
        return userIsInAllAuthenticatedGroup(user);
    }

    /**
     * This method checks the permission for a user to create a definition, at the moment it
     * always returns true.
     * @param resolved the definition
     * @return true if the user has the permission to create this definition.
     */
    private boolean hasCreateDefinitionPermission(WidgetDefinitionNode resolved) {
        return true;
    }
    
    /**
     * This method checks the permission for the user to delete a widget definition this
     * permission depends on the modify permission.
     * @param resolved the definition
     * @return true if the user has the permission to delete this definition.
     */
    private boolean hasDeleteDefinitionPermission(WidgetDefinitionNode resolved) {
        return hasModifyDefinitionPermission(resolved, null);
    }

    /**
     * This method checks the permission for the user to delete a widget instance, this
     * permission depends on the modify permission.
     * @param resolved the instance
     * @return true if the user has the permission to delete this instance.
     */
    private boolean hasDeleteInstancePermission(WidgetInstanceNode resolved) {
        return hasModifyInstancePermission(resolved, null);
    }

    /**
     * This method checks the permission for the user to delete a widget window, this
     * permission depends on the modify permission.
     * @param resolved the window
     * @return true if the user has the permission to delete this window.
     */
    private boolean hasDeleteWindowPermission(WidgetWindowNode resolved) {
        return hasModifyWindowPermission(resolved, null);
    }
    
    private boolean userIsInAllAuthenticatedGroup(User user) {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "userIsInAllAuthenticatedGroup (user)", new Object[] { user });
        }

        boolean retvalue = true;

        if (user != null && userModel != null) {

            Group allAuthenticatedGroup = userModel.getAllAuthenticatedGroup();
            if (allAuthenticatedGroup != null) {
                ListModel membergroups = userModel.getMembership(user);

                retvalue = false;
                Iterator iter = membergroups.iterator();
                while (iter.hasNext() && !retvalue) {
                    retvalue = iter.next().equals(allAuthenticatedGroup);
                }

                if (loggable && !retvalue) {
                    LOGGER.logp(Level.WARNING, LOG_CLASS, "userIsInAllAuthenticatedGroup (user)", "User {0} has no Configure Widget Permission[Membergroups={1}, allAuthenticatedGroup={2}]",
                            new Object[] { user, membergroups, allAuthenticatedGroup });
                }
            }
        } else {
            if (loggable) {
                LOGGER.logp(LOG_LEVEL, LOG_CLASS, "userIsInAllAuthenticatedGroup (user)", "Permission check disabled [{0}, {1}]", new Object[] { user, userModel });
            }
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "userIsInAllAuthenticatedGroup (user)", retvalue);
        }
        return retvalue;

    }

    private boolean userIsInAllowedConfigureGroup(User user) {
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "userIsInAllowedConfigureGroup (user)", new Object[] { user });
        }

        boolean retvalue = true;

        if (user != null && userModel != null) {
            Set allowConfigureGroups = userModel.getAllowConfigureGroups();
            ListModel membergroups = userModel.getMembership(user);

            boolean allowed = false;
            Iterator iter = membergroups.iterator();
            while (iter.hasNext() && !allowed) {
                allowed = allowConfigureGroups.contains(iter.next());
            }

            if (!allowed) {
                LOGGER.logp(Level.WARNING, LOG_CLASS, "userIsInAllowedConfigureGroup (user)", "User has no Configure Widget Permission[Membergroups={0}, allowConfigureGroups={1}", new Object[] {
                        membergroups, allowConfigureGroups });
            }
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "userIsInAllowedConfigureGroup (user)", retvalue);
        }

        return retvalue;

    }


    /**
     * Checks the permission on a single node.
     * 
     * @param item The NavigationNode.
     * @param permission The permission as AcPermission
     * @return True if current user has the permission, otherwise false.
     */
    protected boolean checkSinglePermission(AllowedAccessProvider item,
        AcPermission permission) {
        boolean enabled = true;
        final boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
        if (loggable) {
            LOGGER.entering(LOG_CLASS, "checkSinglePermission (node, permission)",
                new Object [] {item, permission});
        }

        Collection accesslist = item.getAllowedAccess();
        if (accesslist != null) {
            if (!accesslist.contains(permission)) {
                enabled = false;
            }
        }

        if (loggable) {
            LOGGER.exiting(LOG_CLASS, "checkSinglePermission (node, permission)", enabled);
        }
        return enabled;
    } // checkSinglePermission ()

}
