/*
 * Serves widget definitions, instances and windows by ID, URL, widget ID, owner or layout control.
 * It answers from in-memory HashMaps first and asks the persistence handler only on a miss. Every
 * node loaded from the backend is put into lookupMap under its ObjectID. Windows also pass through
 * updateWindowInformation, which links each window to its instance and definition IDs, and it only
 * makes those links for objects already in lookupMap, so callers cache the instance or definition
 * before updating the window. The two hierarchy builders chain these lookups to gather the
 * definition, shared instance, personalized instance and window of one widget into a single
 * provider. Null backend results are never cached, so a miss is retried on every call.
 */
package com.ibm.mm.server.model.widget;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetLocator;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.event.ModifiableEventProvider;
import com.ibm.mashups.widget.itemset.ItemSetProvider;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WidgetModel implementation.
 */
public class WidgetModelImpl implements WidgetModelController, WidgetLocator {
	protected static final String COPYRIGHT = "Licensed Materials - Property of Acme, " + ", "
			+ "(C) 5724-U69 Copyright Acme Ltd. 2008, 2010 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with Acme Ltd.";

	private static final String LOG_CLASS = WidgetModelImpl.class.getName();
	/**
	 * FINER is the single level for entry, exit and trace messages. Each method reads isLoggable
	 * once, so argument arrays and messages are built only when this level is enabled.
	 */
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);;

	protected final Map<ObjectID, WidgetNode> parentMap;
	/**
	 * One cache for every node kind (definition, instance, window), keyed by ObjectID. Readers
	 * cast the value to the kind they expect, so asking for an ID that belongs to another kind
	 * throws ClassCastException.
	 */
	protected final Map<ObjectID, WidgetNode> lookupMap;

	/**
	 * Definitions keyed by the URL each definition reports. It is filled whenever a definition is
	 * loaded, so findWidgetDefinitionByURL can answer from memory even for definitions that were
	 * loaded by ID.
	 */
	protected final Map<String, WidgetDefinitionNode> url2DefinitionMap;

	// For fast lookups between windows and definition/instances
	protected final Map<ObjectID, WidgetWindowNode> instance2WindowMap;
	/**
	 * Holds the window most recently passed to updateWindowInformation for each definition ID.
	 * When several windows share one definition, the later one replaces the earlier.
	 */
	protected final Map<ObjectID, WidgetWindowNode> definition2WindowMap;
	/**
	 * These two maps are filled only if the instance or definition was already in lookupMap when
	 * the window was updated.
	 */
	protected final Map<ObjectID, WidgetInstanceNode> window2InstanceMap;
	protected final Map<ObjectID, WidgetDefinitionNode> window2DefinitionMap;

	// For fast lookups between shared and personalized
	protected final Map<String, WidgetInstanceNode> instance2persInstance;
	/**
	 * Maps a personalized instance's ObjectID to its shared parent instance. The String-keyed map
	 * above runs the other way, from identifier plus "+" plus user ID to the personalized
	 * instance.
	 */
	protected final Map<ObjectID, WidgetInstanceNode> instance2sharedInstance;

	private final WidgetModelPersistenceHandler persistenceHandler;
	private final IdentificationService idService;

	/**
	 * All maps start empty and are filled lazily by the lookup methods; nothing is preloaded.
	 */
	public WidgetModelImpl(final WidgetModelPersistenceHandler persistenceHandlerInput, final IdentificationService idServiceInput) {
		/*
		 * These maps are used as a local store to keep track of loaded/created objects.
		 */
		parentMap = new HashMap<ObjectID, WidgetNode>();
		lookupMap = new HashMap<ObjectID, WidgetNode>();
		url2DefinitionMap = new HashMap<String, WidgetDefinitionNode>();
		instance2WindowMap = new HashMap<ObjectID, WidgetWindowNode>();
		definition2WindowMap = new HashMap<ObjectID, WidgetWindowNode>();
		window2InstanceMap = new HashMap<ObjectID, WidgetInstanceNode>();
		window2DefinitionMap = new HashMap<ObjectID, WidgetDefinitionNode>();
		instance2persInstance = new HashMap<String, WidgetInstanceNode>();
		instance2sharedInstance = new HashMap<ObjectID, WidgetInstanceNode>();

		persistenceHandler = persistenceHandlerInput;
		idService = idServiceInput;
	}

	@Override
	public Modifiable create(final Class modifiableClass, final CreationContext creationContext) throws CannotInstantiateModifiableNodeException {
		throw new IllegalStateException("This method isn't supported here, please use create of the mod proxy");
	}

	@Override
	public void insert(final WidgetNode node, final WidgetNode parentNode) {
	}

	public void delete(final WidgetNode node) {
	}

	public void commit() throws CannotCommitException {
	}

	@Override
	public WidgetDefinitionNode getWidgetDefinition(final WidgetWindowNode widgetWindowNode) throws ObjectNotFoundException {
		// The level check runs once per call, so the same flag guards every log statement below.
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getWidgetDefinition(window)", new Object[] { widgetWindowNode });
		}
		// The assertion only runs with -ea. Without it, a window of another implementation fails
		// at the cast below with ClassCastException.
		assert widgetWindowNode instanceof WidgetWindowNodeImpl;

		final WidgetWindowNodeImpl newWidgetWindowNode = (WidgetWindowNodeImpl) widgetWindowNode;
		// The window carries its definition's ID, so the definition is found without loading the
		// instance.
		final ObjectID id = newWidgetWindowNode.getDefinitionID();
		WidgetDefinitionNode retVal = null;
		if (lookupMap.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = (WidgetDefinitionNode) lookupMap.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			// Cache miss: the backend is asked, and a null result is returned as null without
			// being cached.
			retVal = persistenceHandler.findWidgetDefinitionByID(id);
			if (retVal != null) {
				lookupMap.put(id, retVal);
				url2DefinitionMap.put(retVal.getDefinitionURL(), retVal);
				// This runs after the definition is put into lookupMap, so updateWindowInformation
				// finds it and records window2DefinitionMap for this window. On a cache hit the
				// window links are left unchanged.
				updateWindowInformation(newWidgetWindowNode);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getWidgetDefinition(window)", retVal);
		}
		return retVal;
	}

	@Override
	public WidgetDefinitionNode getWidgetDefinition(final WidgetInstanceNode widgetInstanceNode) throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getWidgetDefinition(instance)", new Object[] { widgetInstanceNode });
		}
		WidgetDefinitionNode retVal = null;

		// An instance carries no definition ID. Its window is resolved first, from
		// instance2WindowMap or the backend, and the definition ID is then read from that window.
		final WidgetWindowNode widgetWindow = getWidgetWindow(widgetInstanceNode);
		// A missing window is reported as ObjectNotFoundException, while a missing definition
		// further down is returned as null.
		if (widgetWindow == null) {
			throw new ObjectNotFoundException(new Exception("The matching widget window couldn't be found"));
		}

		assert widgetWindow instanceof WidgetWindowNodeImpl;

		final WidgetWindowNodeImpl newWidgetWindowNode = (WidgetWindowNodeImpl) widgetWindow;
		final ObjectID id = newWidgetWindowNode.getDefinitionID();

		if (lookupMap.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = (WidgetDefinitionNode) lookupMap.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			retVal = persistenceHandler.findWidgetDefinitionByID(id);
			if (retVal != null) {
				lookupMap.put(id, retVal);
				url2DefinitionMap.put(retVal.getDefinitionURL(), retVal);
				updateWindowInformation(newWidgetWindowNode);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getWidgetDefinition(instance)", retVal);
		}
		return retVal;
	}

	public ListModel getWidgetDefinitions() {
		throw new IllegalStateException("Not implemented yet");
	}

	@Override
	public WidgetInstanceNode getWidgetInstance(final WidgetWindowNode widgetWindowNode) throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getWidgetInstance(window)", new Object[] { widgetWindowNode });
		}
		assert widgetWindowNode != null;
		assert widgetWindowNode.getObjectID() != null;
		final WidgetWindowNodeImpl newWidgetWindowNode = (WidgetWindowNodeImpl) widgetWindowNode;
		// The window carries the instance ID, so the lookup needs no backend query for the window
		// itself.
		final ObjectID id = newWidgetWindowNode.getInstanceID();
		WidgetInstanceNode retVal = null;
		if (lookupMap.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = (WidgetInstanceNode) lookupMap.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			retVal = persistenceHandler.findWidgetInstance(id);
			if (retVal != null) {
				// The instance is keyed by the returned node's own ObjectID. The put comes before
				// updateWindowInformation so that window2InstanceMap gets the link for this
				// window.
				lookupMap.put(retVal.getObjectID(), retVal);
				updateWindowInformation(newWidgetWindowNode);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getWidgetInstance(window)", retVal);
		}
		return retVal;
	}

	public WidgetInstanceNode getPersonalizedInstance(final WidgetInstanceNode widgetInstanceNode, final String userid)
			throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getPersonalizedInstance(instance, ownerID)", new Object[] { widgetInstanceNode, userid });
		}
		WidgetInstanceNode retVal = null;
		// The cache key joins the shared instance's identifier and the user ID, for example
		// identifier "w1" and user "bob" give "w1+bob". String.valueOf turns a null identifier
		// into "null".
		final String key = new StringBuilder(String.valueOf(widgetInstanceNode.getObjectID().getIdentifier())).append("+").append(userid)
				.toString();

		if (instance2persInstance.containsKey(key)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = instance2persInstance.get(key);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			final ObjectID currId = widgetInstanceNode.getObjectID();
			// The backend is queried by the shared instance's ID and the user.
			retVal = persistenceHandler.getPersonalizedInstance(currId, userid);
			if (retVal != null) {
				// The personalized instance also goes into lookupMap, so findWidgetInstance by its
				// own ID hits the cache later.
				lookupMap.put(retVal.getObjectID(), retVal);
				instance2persInstance.put(key, retVal);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getPersonalizedInstance(instance, ownerID)", retVal);
		}
		return retVal;
	}

	public WidgetInstanceNode getSharedInstance(final WidgetInstanceNode persInstance) throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getSharedInstance(instance)", new Object[] { persInstance });
		}
		final ObjectID id = persInstance.getObjectID();
		WidgetInstanceNode retVal = null;
		if (instance2sharedInstance.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = instance2sharedInstance.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			// The cast requires a WidgetInstanceNodeImpl; the parent ID is the ID of the shared
			// instance this one personalizes.
			final ObjectID parentID = ((WidgetInstanceNodeImpl) persInstance).getParentID();
			// With no parent ID, null is returned without a backend call and nothing is cached.
			// This is the case when a shared instance is passed in.
			if (parentID != null) {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "Parent ID is {0}", parentID);
				}
				retVal = persistenceHandler.findWidgetInstance(parentID);
				if (retVal != null) {
					lookupMap.put(retVal.getObjectID(), retVal);
					// The result is keyed by the personalized instance's ID, so a second call with
					// the same node skips the parent lookup.
					instance2sharedInstance.put(id, retVal);
				}
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getSharedInstance(instance)", retVal);
		}
		return retVal;
	}

	@Override
	public WidgetWindowNode getWidgetWindow(final WidgetInstanceNode widgetInstanceNode) throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getWidgetWindow(instance)", new Object[] { widgetInstanceNode });
		}
		WidgetWindowNode retVal = null;
		assert widgetInstanceNode.getObjectID() != null;

		final ObjectID instanceObjectID = widgetInstanceNode.getObjectID();

		// Uses instance2WindowMap rather than lookupMap, because a window is stored there under
		// its own window ID, not the instance ID.
		if (instance2WindowMap.containsKey(instanceObjectID)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in instance2Window map");
			}
			retVal = instance2WindowMap.get(instanceObjectID);
		} else {
			// The backend finds the window by instance ID. updateWindowInformation then caches it
			// and records the instance-to-window link, so the next call hits the map above.
			retVal = persistenceHandler.getWidgetWindow(instanceObjectID);
			if (retVal != null) {
				updateWindowInformation((WidgetWindowNodeImpl) retVal);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getWidgetWindow(instance)");
		}
		return retVal;
	}

	@Override
	public WidgetWindowNode getWidgetWindow(final LayoutControl layoutControl) throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getWidgetWindow(layoutControl)", new Object[] { layoutControl });
		}
		WidgetWindowNode retVal = null;
		assert layoutControl.getObjectID() != null;
		assert layoutControl.getPageID() != null;

		// The layout control's own ObjectID is used as the window ID. The page ID is asserted but
		// not used for the lookup.
		final ObjectID id = layoutControl.getObjectID();
		if (lookupMap.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			// The cast assumes the ID in lookupMap belongs to a window.
			retVal = (WidgetWindowNode) lookupMap.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			retVal = persistenceHandler.findWidgetWindow(id);
			if (retVal != null) {
				updateWindowInformation((WidgetWindowNodeImpl) retVal);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getWidgetWindow(layoutControl)");
		}
		return retVal;
	}

	private void updateWindowInformation(final WidgetWindowNodeImpl window) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "updateWindowInformation(window)", new Object[] { window });
		}
		final ObjectID windowID = window.getObjectID();
		final ObjectID instanceID = window.getInstanceID();
		final ObjectID definitionID = window.getDefinitionID();

		if (isLoggable) {
			LOGGER.log(LOG_LEVEL, "Window ID:     {0}", windowID);
			LOGGER.log(LOG_LEVEL, "Instance ID:   {0}", instanceID);
			LOGGER.log(LOG_LEVEL, "Definition ID: {0}", definitionID);
		}

		// update the general lookup map
		if (!lookupMap.containsKey(windowID)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "Adding window to lookup map");
			}
			// An already cached window object is kept, so lookupMap may return a different object
			// than the one passed here. The link maps below still point to the passed window.
			lookupMap.put(windowID, window);
		}

		// update the instance2WindowMap and definition2WindowMap
		if (isLoggable) {
			LOGGER.log(LOG_LEVEL, "Associating instanceID and definitionID with window");
		}

		// Both maps are overwritten on every call, so the last updated window wins for a given
		// instance or definition ID.
		instance2WindowMap.put(instanceID, window);
		definition2WindowMap.put(definitionID, window);

		// If the instance is contained in the lookup map, add a fast lookup pointer of windowID->instanceObj
		if (lookupMap.containsKey(instanceID)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "Found instance Object, associating windowID with instance object");
			}
			// Which link maps are filled depends on what callers cached first. A window found by
			// ID alone gets neither pointer until its instance or definition is loaded and the
			// window is updated again.
			window2InstanceMap.put(windowID, (WidgetInstanceNode) lookupMap.get(instanceID));
		}

		// If the definition is contained in the lookup map, add a fast lookup pointer of windowID->definitionObj
		if (lookupMap.containsKey(definitionID)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "Found definition Object, associating windowID with Definition Object");
			}
			window2DefinitionMap.put(windowID, (WidgetDefinitionNode) lookupMap.get(definitionID));
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "updateWindowInformation(window)");
		}

	}

	@Override
	public WidgetLocator getLocator() {
		// Returns this object, so locator calls share the caches of this model.
		return this;
	}

	public void dispose() {
		throw new IllegalStateException("Sorry, but this method isn't implemented (yet) on the WidgetModel");
	}

	/**
	 * Builds an item set provider from the definition, shared instance, personalized instance and window
	 * that belong to the given node.
	 */
	public ItemSetProvider getItemSetHierarchy(final WidgetNode widgetNode, final String ownerID) throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getItemSetHierarchy(WidgetNode preferencesProvider)", new Object[] { widgetNode });
		}
		WidgetWindowNode widgetWindow = null;
		WidgetInstanceNode personalizedInstance = null;
		WidgetInstanceNode sharedInstance = null;
		WidgetDefinitionNode widgetDefinitionNode = null;

		// The three instanceof checks are independent, so a node that implements several of these
		// interfaces fills several slots.
		if (widgetNode instanceof WidgetWindowNode) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "EventProvider is window node");
			}
			widgetWindow = (WidgetWindowNode) widgetNode;
		}

		if (widgetNode instanceof WidgetInstanceNode) {
			final WidgetInstanceNode instanceNode = (WidgetInstanceNode) widgetNode;
			// A non-null owner ID marks a personalized instance; without one, the instance counts
			// as shared.
			if (instanceNode.getOwnerID() != null) {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "EventProvider is personalized instance node");
				}
				personalizedInstance = instanceNode;
			} else {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "EventProvider is shared instance node");
				}
				sharedInstance = instanceNode;
			}
		}

		if (widgetNode instanceof WidgetDefinitionNode) {

			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "EventProvider is definition node");
			}
			widgetDefinitionNode = (WidgetDefinitionNode) widgetNode;
		}

		if (widgetWindow != null) {
			// A window's own instance replaces any instance found above and is treated as the
			// shared one.
			sharedInstance = getWidgetInstance(widgetWindow);
		}
		// The personalized instance is looked up only when an owner is given. For example, a
		// window with owner "bob" yields its shared instance and then the cached key
		// "<identifier>+bob".
		if ((sharedInstance != null) && (ownerID != null)) {
			personalizedInstance = getPersonalizedInstance(sharedInstance, ownerID);
		}
		// When a personalized instance was passed directly, the shared one is found through its
		// parent ID.
		if ((personalizedInstance != null) && (sharedInstance == null)) {
			sharedInstance = getSharedInstance(personalizedInstance);
		}
		if (widgetDefinitionNode == null) {
			// Without a given definition, it is derived from the shared instance through that
			// instance's window. This throws ObjectNotFoundException if the window cannot be
			// found.
			widgetDefinitionNode = getWidgetDefinition(sharedInstance);
		}

		// Nodes are added from the most general to the most specific: definition, shared instance,
		// personalized instance, window. Null slots are skipped.
		final HierarchicalItemSetProvider retVal = new HierarchicalItemSetProvider();
		if (widgetDefinitionNode != null) {
			retVal.add(widgetDefinitionNode);
		}
		if (sharedInstance != null) {
			retVal.add(sharedInstance);
		}
		if (personalizedInstance != null) {
			retVal.add(personalizedInstance);
		}
		if (widgetWindow != null) {
			retVal.add(widgetWindow);
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getItemSetHierarchy(WidgetNode preferencesProvider)", retVal);
		}
		return retVal;
	}

	public EventProvider getEventHierarchy(final EventProvider eventProvider, final String ownerID) throws ObjectNotFoundException {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "getEventHierarchy(eventProvider, ownerID)", new Object[] { eventProvider, ownerID });
		}
		WidgetWindowNode widgetWindow = null;
		WidgetInstanceNode personalizedInstance = null;
		WidgetInstanceNode sharedInstance = null;
		WidgetDefinitionNode widgetDefinitionNode = null;

		if (eventProvider instanceof WidgetWindowNode) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "EventProvider is window node");
			}
			widgetWindow = (WidgetWindowNode) eventProvider;
		}

		if (eventProvider instanceof WidgetInstanceNode) {
			final WidgetInstanceNode instanceNode = (WidgetInstanceNode) eventProvider;
			if (instanceNode.getOwnerID() != null) {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "EventProvider is personalized instance node");
				}
				personalizedInstance = instanceNode;
			} else {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "EventProvider is shared instance node");
				}
				sharedInstance = instanceNode;
			}
		}

		if (eventProvider instanceof WidgetDefinitionNode) {

			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "EventProvider is definition node");
			}
			widgetDefinitionNode = (WidgetDefinitionNode) eventProvider;
		}

		// The node is classified and the related nodes are resolved in the same order as in
		// getItemSetHierarchy.
		if (widgetWindow != null) {
			sharedInstance = getWidgetInstance(widgetWindow);
		}
		// Unlike the item set version, the personalized instance is looked up even when ownerID is
		// null. That gives a cache key ending in "+null" and passes a null user to the backend.
		if (sharedInstance != null) {
			personalizedInstance = getPersonalizedInstance(sharedInstance, ownerID);
		}
		if ((personalizedInstance != null) && (sharedInstance == null)) {
			sharedInstance = getSharedInstance(personalizedInstance);
		}
		if (widgetDefinitionNode == null) {
			widgetDefinitionNode = getWidgetDefinition(sharedInstance);
		}

		final HierarchicalEventProvider retVal = new HierarchicalEventProvider();
		if (widgetDefinitionNode != null) {
			// Each collected node must also implement ModifiableEventProvider, or the cast throws
			// ClassCastException.
			retVal.add((ModifiableEventProvider) widgetDefinitionNode);
		}
		if (sharedInstance != null) {
			retVal.add((ModifiableEventProvider) sharedInstance);
		}
		if (personalizedInstance != null) {
			retVal.add((ModifiableEventProvider) personalizedInstance);
		}
		if (widgetWindow != null) {
			retVal.add((ModifiableEventProvider) widgetWindow);
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getEventHierarchy(eventProvider, ownerID)", retVal);
		}
		return retVal;
	}

	public Modifiable getModifiableNode(final Object resource) throws CannotInstantiateModifiableNodeException {
		throw new IllegalStateException("Sorry, but this method isn't implemented (yet) on the WidgetModel");
	}

	public Object resolve(final Object resource) {
		throw new IllegalStateException("Sorry, but this method isn't implemented (yet) on the WidgetModel");
	}

	/**
	 * @see com.ibm.mashups.widget.WidgetLocator#findWidgetDefinitionByID(com.ibm.mashups.ObjectID)
	 */
	@Override
	public WidgetDefinitionNode findWidgetDefinitionByID(final ObjectID id) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByID(id)", new Object[] { id });
		}
		WidgetDefinitionNode retVal = null;
		if (lookupMap.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = (WidgetDefinitionNode) lookupMap.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			retVal = persistenceHandler.findWidgetDefinitionByID(id);
			if (retVal != null) {
				// The definition is cached by ID and URL only. No window is involved here, so no
				// window links are updated.
				lookupMap.put(retVal.getObjectID(), retVal);
				url2DefinitionMap.put(retVal.getDefinitionURL(), retVal);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByID(id)", retVal);
		}
		return retVal;
	}

	/**
	 * @see com.ibm.mashups.widget.WidgetLocator#findWidgetDefinitionByURL(java.lang.String)
	 */
	@Override
	public WidgetDefinitionNode findWidgetDefinitionByURL(final String url) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByURL(url)", new Object[] { url });
		}
		WidgetDefinitionNode retVal = null;
		if (url2DefinitionMap.containsKey(url)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "URL found in lookup map");
			}
			retVal = url2DefinitionMap.get(url);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "URL not found in map, looking up on backend");
			}
			retVal = persistenceHandler.findWidgetDefinitionByURL(url);
			if (retVal != null) {
				lookupMap.put(retVal.getObjectID(), retVal);
				// The cache key is the definition's own URL, not the requested string, so a lookup
				// hits the cache only when the two are equal.
				url2DefinitionMap.put(retVal.getDefinitionURL(), retVal);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByURL(url)", retVal);
		}
		return retVal;
	}

	public WidgetDefinitionNode findWidgetDefinitionByWidgetID(final String widgetID) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByWidgetID(id)", new Object[] { widgetID });
		}
		WidgetDefinitionNode retVal = null;
		if (isLoggable) {
			LOGGER.log(LOG_LEVEL, "Looking up on backend");
		}
		// No cache exists for widget IDs, so every call goes to the backend. The result still
		// fills the ID and URL caches for later lookups.
		retVal = persistenceHandler.findWidgetDefinitionByWidgetID(widgetID);
		if (retVal != null) {
			lookupMap.put(retVal.getObjectID(), retVal);
			url2DefinitionMap.put(retVal.getDefinitionURL(), retVal);
		}

		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByWidgetID(id)", retVal);
		}
		return retVal;
	}

	/**
	 * @see com.ibm.mashups.widget.WidgetLocator#findWidgetInstance(com.ibm.mashups.ObjectID)
	 */
	@Override
	public WidgetInstanceNode findWidgetInstance(final ObjectID id) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "findWidgetInstance(id)", new Object[] { id });
		}
		WidgetInstanceNode retVal = null;
		if (lookupMap.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = (WidgetInstanceNode) lookupMap.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			retVal = persistenceHandler.findWidgetInstance(id);
			if (retVal != null) {
				// Only lookupMap is filled; the instance is not linked to any window until a
				// window lookup runs.
				lookupMap.put(retVal.getObjectID(), retVal);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "findWidgetInstance(id)", retVal);
		}
		return retVal;
	}

	/**
	 * @see com.ibm.mashups.widget.WidgetLocator#findWidgetWindow(com.ibm.mashups.ObjectID)
	 */
	@Override
	public WidgetWindowNode findWidgetWindow(final ObjectID id) {
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "findWidgetWindow(id)", new Object[] { id });
		}
		WidgetWindowNodeImpl retVal = null;
		if (lookupMap.containsKey(id)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID found in lookup map");
			}
			retVal = (WidgetWindowNodeImpl) lookupMap.get(id);
		} else {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "ObjectID not found in map, looking up on backend");
			}
			// The backend's window must be a WidgetWindowNodeImpl, both for this cast and for
			// updateWindowInformation, which records its instance and definition links.
			retVal = (WidgetWindowNodeImpl) persistenceHandler.findWidgetWindow(id);
			if (retVal != null) {
				updateWindowInformation(retVal);
			}
		}
		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "findWidgetWindow(id)", retVal);
		}
		return retVal;
	}

	/**
	 * from WidgetLocator
	 */
	@Override
	public Object findByID(final ObjectID id) {
		throw new IllegalStateException("Sorry, but this method isn't implemented (yet) on the WidgetModel");
	}

	/**
	 * from WidgetLocator
	 */
	@Override
	public Object findByUniqueName(final String uniqueName) {
		throw new IllegalStateException("Sorry, but this method isn't implemented (yet) on the WidgetModel");
	}
}
