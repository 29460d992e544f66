/*
 * Collects user-model persistence handlers declared under
 * com.ibm.mm.server.model.userpersistenceprovider and indexes them by model id, mirroring
 * PersistenceManager but with FINER tracing through java.util.logging. createExtensionInfo accepts
 * only persistence elements, instantiates the handler class and stores a
 * UserPersistenceProviderInfo under its modelId; getUserPersistenceHandler reads that map.
 * Activator builds one per registry, calls start, and forwards its static lookup here.
 */
package com.ibm.mm.server.plugin;

import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.utils.ExtensionPointManager;
import com.ibm.mm.server.model.user.persist.UserModelPersistenceHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

public class UserPersistenceManager extends ExtensionPointManager {
	
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final String LOG_CLASS = UserPersistenceManager.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	private final static String PERSISTENCE_ELEMENT = "persistence";
	private final static String MODEL_ID_ATTRIBUTE = "modelId";
	private final static String TITLE_ATTRIBUTE = "title";
	private final static String PERSISTENCE_PROVIDER_CLASS = "persistenceProviderClass";
	private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", UserPersistenceManager.class);
	
	/**
	 * Same modelId twice: the later put overwrites the earlier handler.
	 */
	private final Map<String, UserPersistenceProviderInfo> registeredByServices = new HashMap<String, UserPersistenceProviderInfo>();
	
	public UserPersistenceManager(IExtensionRegistry registry) {
		super(registry, "com.ibm.mm.server.model.userpersistenceprovider");
	}

	@Override
	protected UserPersistenceProviderInfo createExtensionInfo(
			IConfigurationElement element) {
		
		// Checked once per call so that, with FINER disabled, no argument arrays or message
		// strings are built for the trace calls.
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		
		if (isLoggable)
			LOGGER.entering(LOG_CLASS, "createExtensionInfo (element)", new Object[] {element});
		
		// Returning null tells the caller the element produced no entry; nothing is stored.
		if (!PERSISTENCE_ELEMENT.equals(element.getName())) {
			if (isLoggable)
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "createExtensionInfo (element)", "ConfigurationElement found but element name not equals with name "+PERSISTENCE_ELEMENT+".");
			
			return null;
		}
		
		try {
			// Instantiated before modelId is validated, so a missing modelId discards an already
			// created handler; a class that is not a UserModelPersistenceHandler fails the cast
			// with an uncaught ClassCastException.
			UserModelPersistenceHandler userPersistenceHandler = (UserModelPersistenceHandler) element.createExecutableExtension(PERSISTENCE_PROVIDER_CLASS);
			String modelId = element.getAttribute(MODEL_ID_ATTRIBUTE);
			if (modelId == null) {
				logger.error("createExtensionInfo", "INVALID_PERSISTENCE_EXTENSION_POINT");
				return null;
			}
			// title may be null; it is stored as given.
			String title = element.getAttribute(TITLE_ATTRIBUTE);
			UserPersistenceProviderInfo providerInfo = new UserPersistenceProviderInfo();
			providerInfo.userPersistenceHandler = userPersistenceHandler;
			providerInfo.modelId = modelId;
			providerInfo.title = title;
			
			if (isLoggable)
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "createExtensionInfo (element)", "Register UserPersistenceProviderInfo [{0}] with modelId [{1}].", new Object[] {providerInfo, modelId});
			
			registeredByServices.put(modelId, providerInfo);
			return providerInfo;
		} catch (CoreException e) {
			// A CoreException from creating the extension is printed and the element is skipped
			// rather than rethrown.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns an iterator over the live key set, not a snapshot.
	 */
	public Iterator<String> getModels() {
		return registeredByServices.keySet().iterator();
	}
	
	public UserModelPersistenceHandler getUserPersistenceHandler(String modelId) {
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		
		if (isLoggable)
			LOGGER.entering(LOG_CLASS, "getUserPersistenceHandler (modelId)", new Object[] {modelId});
		
		// A null modelId never matches, since elements without a modelId are rejected before
		// anything is stored.
		UserPersistenceProviderInfo providerInfo = registeredByServices.get(modelId);
		if (providerInfo != null) {
			if (isLoggable)
				LOGGER.exiting(LOG_CLASS, "getUserPersistenceHandler (modelId)", providerInfo.userPersistenceHandler);

			return providerInfo.userPersistenceHandler;
		} else {
			if (isLoggable)
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "getUserPersistenceHandler (modelId)", "UserPersistenceProviderInfo for modelId [{0}] cannot be found.", new Object[] {modelId});
		}
		
		if (isLoggable)
			LOGGER.exiting(LOG_CLASS, "getUserPersistenceHandler (modelId)");
		
		// This null reaches Activator.getUserPersistenceHandler unchanged; its default handler is
		// used only when no manager exists at all.
		return null;
	}

}
