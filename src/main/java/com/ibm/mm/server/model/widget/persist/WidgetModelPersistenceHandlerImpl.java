/*
 * Maps the in-memory widget model (definition, instance and window nodes) to and from persistent
 * instances kept by a widget resource home. saveWidgetModel takes the added, modified and deleted
 * lists from a modification proxy and applies them. For each node it finds or creates the matching
 * backend instance, copies the node's data into it through WidgetModelPersistenceHelper, then
 * calls delete or store. The lookup methods work the other way: they query the resource home and
 * convert any hit back into a node. All backend access goes through getWidgetResourceHome, which
 * resolves the home lazily and caches it in a field.
 */
package com.ibm.mm.server.model.widget.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.itemset.ItemSet;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.widget.WidgetDefinitionInstance;
import com.ibm.mm.framework.persistence.widget.WidgetInstanceInstance;
import com.ibm.mm.framework.persistence.widget.WidgetNodeInstance;
import com.ibm.mm.framework.persistence.widget.WidgetResourceHome;
import com.ibm.mm.framework.persistence.widget.WidgetWindowInstance;
import com.ibm.mm.server.model.catalog.exceptions.ActivatorIsNullException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;
import com.ibm.mm.server.model.widget.WidgetDefinitionNodeImpl;
import com.ibm.mm.server.model.widget.WidgetInstanceNodeImpl;
import com.ibm.mm.server.model.widget.WidgetModelModificationProxy;
import com.ibm.mm.server.model.widget.WidgetWindowNodeImpl;
import com.ibm.mm.server.model.widget.exceptions.CannotLoadWidgetModelException;
import com.ibm.mm.server.model.widget.exceptions.CannotSaveWidgetModelException;
import com.ibm.mm.util.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WidgetModelPersistenceHandlerImpl extends AbstractPersistenceHandlerImpl implements
		WidgetModelPersistenceHandler {
	
	protected final static String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + "" + ", "
			+ "(C) " + "5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication " + "or "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * The class name doubles as the logger name and as the source class in the entering and
	 * exiting trace records, so the trace output matches the logger.
	 */
	private static final String LOG_CLASS = WidgetModelPersistenceHandlerImpl.class.getName();
	/**
	 * All tracing in this class is at FINER, so the entry, exit and step records appear only when
	 * this logger is configured at FINER or finer.
	 */
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	/**
	 * Set by the three-argument constructor, or filled on first use by getWidgetResourceHome when
	 * the no-arg constructor was used.
	 */
	private WidgetResourceHome widgetHome;
	/**
	 * Key passed to Activator.getPersistenceHandlerProvider to pick the persistence provider that
	 * supplies the widget resource home.
	 */
	private static final String WIDGET_MODEL = "com.ibm.mm.framework.model.widget";
	
	
	
	
	/**
	 * Create a new instance using an existing {@link WidgetResourceHome}, {@link IdentificationService}
	 * and {@link UserModelProvider}
	 * 
	 * @param home the widget resource home to use
	 * @param ids the identification service
	 * @param ums the user model provider
	 */
	public WidgetModelPersistenceHandlerImpl(WidgetResourceHome home, IdentificationService ids, UserModelProvider ums) {
		super(ids, ums);
		this.widgetHome = home;
	}
	
	/**
	 * Leaves widgetHome null, so the home is looked up through the Activator on the first call
	 * that needs it.
	 */
	public WidgetModelPersistenceHandlerImpl(){
		super();
	}
	/* (non-Javadoc)
	 * @see com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler#getWidgetResourceHome()
	 */
	public WidgetResourceHome getWidgetResourceHome(){
		// Lazy lookup: the provider is asked only once, and later calls return the cached home. A
		// home passed to the constructor skips this lookup entirely.
		if(this.widgetHome == null){
			PersistenceProvider persistenceProvider = Activator.getPersistenceHandlerProvider(WIDGET_MODEL);
			// With no provider registered under WIDGET_MODEL there is no home to return, so the
			// caller gets an ActivatorIsNullException instead of a null home.
			if (persistenceProvider == null)
				throw new ActivatorIsNullException();
			widgetHome = (WidgetResourceHome) persistenceProvider.getResourceHome();
		}
		return widgetHome;
	}

	/**
	 * Encodes the given path (URL) using UTF-8 encoding.
	 * 
	 * @param path the path (URL) to encode
	 * 
	 * @return the encoded path
	 *
	 * @category Helper
	 */
	public static String encodePath(final String path) { 
		String encodedPath = null;
		try {
			// The checked encoding exception is rethrown as an unchecked IllegalStateException, so
			// callers such as createURI need no throws clause for it.
			encodedPath = URLEncoder.encode(path, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return encodedPath;
	}
	
	
	/**
	 * Creates a new URI from the given path. The path gets automatically encoded with UTF-8.
	 * 
	 * @param path the path (URL) to create the URI from
	 * 
	 * @return a URI for the given path (URL), or null if the path is null
	 *
	 * @category Helper
	 */
	public static URI createURI(final String path) { 
		URI uri = null;
		// A null path gives a null URI without encoding. Any other path is encoded first and then
		// parsed, and a parse failure is rethrown as IllegalStateException.
		if (path != null) {
			try {
				uri = new URI(encodePath(path));
			}
			catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}
		return uri;
	}
	


	/**
	 * Saves the modifications that were applied to a widget model. This map contains three lists: added, modified and deleted.
	 * 
	 * @param proxy the {@link WidgetModelModificationProxy} representing all modifications done to the model
	 */
	public void saveWidgetModel(WidgetModelModificationProxy proxy) throws CannotSaveWidgetModelException {
		
		// The level check is done once and reused, so each trace call below costs only a boolean
		// test when tracing is off.
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "saveWidgetModel(widgetModel)", new Object[]{proxy});
		
		// The proxy keys its lists by the strings "added", "modified" and "deleted". A missing key
		// gives a null list, and iterating it throws inside the try, so the error surfaces as
		// CannotSaveWidgetModelException.
		Map<String, List<WidgetNode>> modifications = proxy.getModifications();	
		List<WidgetNode> nodeList;
		
		List<WidgetNode> added = modifications.get("added");
		List<WidgetNode> modified = modifications.get("modified");
		List<WidgetNode> deleted = modifications.get("deleted");
		
		WidgetNodeInstance instance = null;
		
		// The three passes run in a fixed order: deletes first, then adds, then modifications. If
		// a pass fails, delete or store has already been called for every node before the failing
		// one.
		try {
			if(traceLoggable) LOGGER.log(LOG_LEVEL, "Processing deleted nodes");
			nodeList = deleted;
			// Each deleted node must already exist in the backend. A lookup that finds nothing
			// aborts the save with IdentifiableNodeNotFoundException, which ends up wrapped by the
			// catch below.
			for(WidgetNode node : nodeList){ // process deleted nodes
				if(node instanceof WidgetDefinitionNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Deleting WidgetDefinition {0}", node);
					
					instance = this.getWidgetResourceHome().findWidgetDefinitionByID(node.getObjectID());
					
					if (instance == null)
					{
						throw new IdentifiableNodeNotFoundException(node);
					}
					
				}else if(node instanceof WidgetInstanceNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Deleting WidgetInstance {0}", node);
					
					instance = this.getWidgetResourceHome().findWidgetInstance(node.getObjectID());
					
					if (instance == null)
					{
						throw new IdentifiableNodeNotFoundException(node);
					}
					
				}else if(node instanceof WidgetWindowNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Deleting WidgetWindow {0}", node);
					
					instance = this.getWidgetResourceHome().findWidgetWindow(node.getObjectID());
					
					if (instance == null)
					{
						throw new IdentifiableNodeNotFoundException(node);
					}						
				}					

				// The instance found for this node's type is removed from the backend.
				instance.delete();					
				
			}
			
			if(traceLoggable) LOGGER.log(LOG_LEVEL, "Processing new nodes");
			nodeList = added;
			// Added nodes get a fresh backend instance from the matching create method. The node's
			// data is then copied into it before it is stored.
			for(WidgetNode node : nodeList){ // process new nodes
				
				if(node instanceof WidgetDefinitionNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Processing new WidgetDefinition {0}", node);
					
					// Definitions are validated before anything is created, so a definition
					// lacking an ID, definition URL or widget ID never reaches the backend.
					checkWidgetDefinitionNode((WidgetDefinitionNode)node);
					
					instance = this.getWidgetResourceHome().createWidgetDefinition();
					WidgetModelPersistenceHelper.definitionNode2DefinitionInstance((WidgetDefinitionNodeImpl)node, (WidgetDefinitionInstance)instance);
					
				} 
				else if (node instanceof WidgetInstanceNode){
					
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Processing new WidgetInstanceNode {0}", node);

					instance = this.getWidgetResourceHome().createWidgetInstance();
					WidgetModelPersistenceHelper.instanceNode2InstanceInstance((WidgetInstanceNodeImpl)node, (WidgetInstanceInstance)instance);
				
				}
				else if (node instanceof WidgetWindowNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Processing new WidgetWindowNode {0}", node);

					instance = this.getWidgetResourceHome().createWidgetWindow();
					WidgetModelPersistenceHelper.windowNode2WindowInstance((WidgetWindowNodeImpl)node, (WidgetWindowInstance)instance);
					
					// The check runs on the backend instance after the copy, so it tests the IDs
					// the helper actually set. A window without both a definition and an instance
					// ID is rejected before it is stored.
					WidgetWindowInstance widgetWindow = (WidgetWindowInstance) instance;
					if (widgetWindow.getDefinitionObjectID() == null ||
							widgetWindow.getInstanceObjectID() == null)
						throw new IllegalStateException("The provided widget window is not associated with an instance / definition");
				}
				if(traceLoggable) LOGGER.log(LOG_LEVEL, "Storing added node");
				// Persists the newly created instance. Without this call the copied data would
				// stay only on the unsaved instance.
				instance.store();
			}
			
			if(traceLoggable) LOGGER.log(LOG_LEVEL, "Processing modified nodes");
			nodeList = modified;
			
			// Modified nodes must already exist. Each one's backend instance is looked up by
			// object ID, overwritten from the node, and stored again.
			for(WidgetNode node : nodeList){
				if(node instanceof WidgetDefinitionNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Processing modified WidgetDefinitionNode {0}", node);
					
					// Applies the same rules as for added definitions, so an update cannot clear
					// the ID, definition URL or widget ID.
					checkWidgetDefinitionNode((WidgetDefinitionNode)node);
					
					instance = this.getWidgetResourceHome().findWidgetDefinitionByID(node.getObjectID());
					
					if (instance == null)
					{
						throw new IdentifiableNodeNotFoundException(node);
					}
					
					// The found instance is overwritten in place with the node's current values,
					// and the store call after the type branches writes it back.
					WidgetModelPersistenceHelper.definitionNode2DefinitionInstance((WidgetDefinitionNodeImpl)node, (WidgetDefinitionInstance)instance);
			
				} 
				else if(node instanceof WidgetInstanceNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Processing modified WidgetInstanceNode {0}", node);

					instance = this.getWidgetResourceHome().findWidgetInstance(node.getObjectID());
					if (instance == null)
					{
						throw new IdentifiableNodeNotFoundException(node);
					}
					
					WidgetModelPersistenceHelper.instanceNode2InstanceInstance((WidgetInstanceNodeImpl)node, (WidgetInstanceInstance)instance);
				
				}
				else if(node instanceof WidgetWindowNode){
					if(traceLoggable)
						LOGGER.log(LOG_LEVEL, "Processing modified WidgetWindowNode {0}", node);

					instance = this.getWidgetResourceHome().findWidgetWindow(node.getObjectID());
					if (instance == null)
					{
						throw new IdentifiableNodeNotFoundException(node);
					}
					
					WidgetModelPersistenceHelper.windowNode2WindowInstance((WidgetWindowNodeImpl)node, (WidgetWindowInstance)instance);
					
					// As with added windows, the link to a definition and an instance is checked
					// after copying. This way an update cannot leave a stored window detached.
					WidgetWindowInstance window = (WidgetWindowInstance) instance;
					if (window.getDefinitionObjectID() == null ||
							window.getInstanceObjectID() == null)
						throw new IllegalStateException("The provided widget window is not associated with an instance / definition");
				}
				
				if(traceLoggable) LOGGER.log(LOG_LEVEL, "Storing modified node");
				instance.store();
			}
		
		} catch (Exception e) {
			// Every failure in the three passes, checked or unchecked, reaches the caller as this
			// single exception type with the original as its cause. Validation errors and
			// missing-node errors are included.
			throw new CannotSaveWidgetModelException(e);
		} 
		
		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "saveWidgetModel(widgetModel)");
		
	}

	/**
	 * Checks, in order, the object ID and its identifier, then the definition URL, then the widget
	 * ID. The first missing value decides which IllegalArgumentException message is thrown.
	 */
	private void checkWidgetDefinitionNode(WidgetDefinitionNode node) throws IllegalArgumentException {
		if (node.getObjectID() == null || node.getObjectID().getIdentifier() == null)
			throw new IllegalArgumentException("The objectID needs to be specified for a widget definition.");
		if (node.getDefinitionURL() == null)
			throw new IllegalArgumentException("A definition URL needs to be specified for a widget definition.");
		if (node.getWidgetID() == null)
			throw new IllegalArgumentException("A widget ID needs to be specified for a widget definition.");
		
	}

	/**
	 * Not implemented; always throws an {@link IllegalStateException}.
	 * 
	 * @param instanceID the persistent ID from the widget instance
	 * 
	 * @throws IllegalStateException always
	 */
	public ItemSet getPreferencesHierarchy(final String instanceID) throws CannotLoadWidgetModelException {
		throw new IllegalStateException("Not implemented yet");
	}

	/**
	 * Not implemented; always throws an {@link IllegalStateException}.
	 * 
	 * @param instanceID the persistent ID from the widget instance
	 * 
	 * @throws IllegalStateException always
	 */
	public EventProvider getEventHierarchy(final String instanceID) throws CannotLoadWidgetModelException {
		throw new IllegalStateException("Not implemented yet");
	}

	
	
	
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler#findWidgetDefinitionByID(com.ibm.mashups.ObjectID)
	 */
	public WidgetDefinitionNode findWidgetDefinitionByID(final ObjectID id)
	{
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "findWidgetDefinition(id)", new Object[]{id});
		
		WidgetDefinitionNodeImpl definitionNode = null;
		WidgetDefinitionInstance definitionInstance;
		try
		{
			// A null result from the home means no definition has this object ID, and the method
			// then returns null without converting.
			definitionInstance = this.getWidgetResourceHome().findWidgetDefinitionByID(id);
			if ( definitionInstance != null )
			{
				definitionNode = WidgetModelPersistenceHelper.definitionInstance2DefinitionNode(definitionInstance, this.getIdentificationService());
			}
				
		}
		catch (DataBackendException e)
		{
			// A backend failure is only traced, never rethrown. The caller gets null either way,
			// so null can mean "not found" or "lookup failed".
			if (traceLoggable)
				LOGGER.log(LOG_LEVEL, "An exception occured while fetching the widget definition", e);
		}
		

		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "findWidgetDefinition(id)", definitionNode);
		
		return definitionNode;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler#findWidgetDefinitionByURL(java.lang.String)
	 */
	public WidgetDefinitionNode findWidgetDefinitionByURL(final String url)
	{
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByURL(url)", new Object[]{url});
		
		WidgetDefinitionNodeImpl definitionNode = null;
		WidgetDefinitionInstance definitionInstance;
		try
		{
			// Same flow as findWidgetDefinitionByID, but the home is queried by definition URL. A
			// miss or a DataBackendException both yield null.
			definitionInstance = this.getWidgetResourceHome().findWidgetDefinitionByURL(url);
			if ( definitionInstance != null )
			{
				definitionNode = WidgetModelPersistenceHelper.definitionInstance2DefinitionNode(definitionInstance, this.getIdentificationService());
			}
				
		}
		catch (DataBackendException e)
		{
			if (traceLoggable)
				LOGGER.log(LOG_LEVEL, "An exception occured while fetching the widget definition", e);
		}
		

		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByURL(url)", definitionNode);
		
		return definitionNode;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler#findWidgetDefinitionByWidgetID(java.lang.String)
	 */
	public WidgetDefinitionNode findWidgetDefinitionByWidgetID(final String id)
	{
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "findWidgetDefinitionByWidgetID(id)", new Object[]{id});
		
		WidgetDefinitionNodeImpl definitionNode = null;
		WidgetDefinitionInstance definitionInstance;
		try
		{
			// Same flow again, with the lookup keyed by widget ID rather than object ID or URL.
			definitionInstance = this.getWidgetResourceHome().findWidgetDefinitionByWidgetID(id);
			if ( definitionInstance != null )
			{
				definitionNode = WidgetModelPersistenceHelper.definitionInstance2DefinitionNode(definitionInstance, this.getIdentificationService());
			}
				
		}
		catch (DataBackendException e)
		{
			if (traceLoggable)
				LOGGER.log(LOG_LEVEL, "An exception occured while fetching the widget definition", e);
		}
		

		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "findWidgetDefinitionByWidgetID(id)", definitionNode);
		
		return definitionNode;
	}

	
	public WidgetInstanceNode findWidgetInstance(final ObjectID id) {
		
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "findWidgetInstance(id)", new Object[]{id});
		
		WidgetInstanceNodeImpl instanceNode = null;
		WidgetInstanceInstance instanceInstance;
		try
		{
			// Found instances are converted with the identification service, as for definitions.
			// Errors are swallowed the same way, so null covers both not found and backend
			// failure.
			instanceInstance = this.getWidgetResourceHome().findWidgetInstance(id);
			if ( instanceInstance != null )
			{
				instanceNode = WidgetModelPersistenceHelper.instanceInstance2InstanceNode(instanceInstance, getIdentificationService());
			}
				
		}
		catch (DataBackendException e)
		{
			if (traceLoggable)
				LOGGER.log(LOG_LEVEL, "An exception occured while fetching the widget instance", e);
		}
		

		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "findWidgetInstance(id)", instanceNode);
		
		return instanceNode;
	}

	public WidgetWindowNode findWidgetWindow(final ObjectID id) {
		
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "findWidgetWindow(id)", new Object[]{id});
		
		WidgetWindowNodeImpl windowNode = null;
		WidgetWindowInstance windowInstance;
		try
		{
			// Looks up the window by its own object ID, unlike getWidgetWindow, which is keyed by
			// an instance ID.
			windowInstance = this.getWidgetResourceHome().findWidgetWindow(id);
			if ( windowInstance != null )
			{
				windowNode = WidgetModelPersistenceHelper.windowInstance2WindowNode(windowInstance, getIdentificationService());
			}
				
		}
		catch (DataBackendException e)
		{
			if (traceLoggable)
				LOGGER.log(LOG_LEVEL, "An exception occured while fetching the widget window", e);
		}
		

		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "findWidgetWindow(id)", windowNode);
		
		return windowNode;
	}

	
	public WidgetWindowNode getWidgetWindow(final ObjectID instanceID) {
		
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "getWidgetWindow(instanceID)", new Object[]{instanceID});
		
		WidgetWindowNodeImpl windowNode = null;
		WidgetWindowInstance windowInstance;
		try
		{
			// The home is asked for the window that belongs to the given widget instance ID. The
			// result is converted the same way as in findWidgetWindow.
			windowInstance = this.getWidgetResourceHome().getWidgetWindow(instanceID);
			if ( windowInstance != null )
			{
				windowNode = WidgetModelPersistenceHelper.windowInstance2WindowNode(windowInstance, getIdentificationService());
			}
				
		}
		catch (DataBackendException e)
		{
			if (traceLoggable)
				LOGGER.log(LOG_LEVEL, "An exception occured while fetching the widget window", e);
		}
		

		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "getWidgetWindow(instanceID)", windowNode);
		
		return windowNode;
	}

	
	public WidgetInstanceNode getPersonalizedInstance(final ObjectID instanceID, final String ownerID)
	{
		
		boolean traceLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(traceLoggable)
			LOGGER.entering(LOG_CLASS, "getPersonalizedInstance(instanceID, ownerID)", new Object[]{instanceID, ownerID});
		
		WidgetInstanceNodeImpl instanceNode = null;
		WidgetInstanceInstance instanceInstance;
		try
		{
			// The home resolves the copy of the instance held for the given owner ID. A null from
			// the home, or a swallowed DataBackendException, makes this method return null.
			instanceInstance = this.getWidgetResourceHome().getPersonalizedInstance(instanceID, ownerID);
			if ( instanceInstance != null )
			{
				instanceNode = WidgetModelPersistenceHelper.instanceInstance2InstanceNode(instanceInstance, this.getIdentificationService());
			}
				
		}
		catch (DataBackendException e)
		{
			if (traceLoggable)
				LOGGER.log(LOG_LEVEL, "An exception occured while fetching the personalized instance", e);
		}
		

		if(traceLoggable)
			LOGGER.exiting(LOG_CLASS, "getPersonalizedInstance(instanceID, ownerID)", instanceNode);
		
		return instanceNode;
	}
	
	
	
}
