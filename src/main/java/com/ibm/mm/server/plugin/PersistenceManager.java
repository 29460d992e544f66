/*
 * Collects persistence providers declared under the extension point
 * com.ibm.mm.server.model.persistenceprovider and indexes them by model id. The overridden
 * createExtensionInfo turns each accepted configuration element into a PersistenceProviderInfo and
 * records it in registeredByServices; getPersistenceHandlerProvider and getModels then read that
 * map. Activator constructs one per registry and calls start on it.
 */
package com.ibm.mm.server.plugin;

import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.utils.ExtensionPointManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

public class PersistenceManager extends ExtensionPointManager {
	
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private final static String PERSISTENCE_ELEMENT = "persistence";
	private final static String MODEL_ID_ATTRIBUTE = "modelId";
	private final static String TITLE_ATTRIBUTE = "title";
	private final static String PERSISTENCE_PROVIDER_CLASS = "persistenceProviderClass";
	private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", PersistenceManager.class);
	
	/**
	 * Keyed by modelId; a second element with the same modelId replaces the earlier entry, so the
	 * last one processed wins.
	 */
	private final Map<String, PersistenceProviderInfo> registeredByServices = new HashMap<String, PersistenceProviderInfo>();
	
	public PersistenceManager(IExtensionRegistry registry) {
		super(registry, "com.ibm.mm.server.model.persistenceprovider");
	}

	@Override
	protected PersistenceProviderInfo createExtensionInfo(
			IConfigurationElement element) {
		// Elements with any other name are skipped by returning null, and nothing is stored for
		// them.
		if (!PERSISTENCE_ELEMENT.equals(element.getName()))
			return null;
		
		try {
			// The provider class is instantiated before the modelId check, so an element without
			// modelId still creates its instance; a class not implementing
			// PersistenceHandlerProvider throws ClassCastException, which is not caught here.
			PersistenceHandlerProvider persistenceProvider = (PersistenceHandlerProvider) element.createExecutableExtension(PERSISTENCE_PROVIDER_CLASS);
			String modelId = element.getAttribute(MODEL_ID_ATTRIBUTE);
			if (modelId == null) {
				logger.error("createExtensionInfo", "INVALID_PERSISTENCE_EXTENSION_POINT");
				return null;
			}
			String title = element.getAttribute(TITLE_ATTRIBUTE);
			PersistenceProviderInfo providerInfo = new PersistenceProviderInfo();
			providerInfo.persistenceProvider = persistenceProvider;
			providerInfo.modelId = modelId;
			providerInfo.title = title;
			registeredByServices.put(modelId, providerInfo);
			return providerInfo;
		} catch (CoreException e) {
			// A CoreException from creating the extension is printed and the element yields no
			// entry.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Iterates the live key set rather than a copy.
	 */
	public Iterator<String> getModels() {
		return registeredByServices.keySet().iterator();
	}
	
	/**
	 * Returns null for a modelId with no registered entry.
	 */
	public PersistenceHandlerProvider getPersistenceHandlerProvider(String modelId) {
		PersistenceProviderInfo providerInfo = registeredByServices.get(modelId);
		return providerInfo != null ? providerInfo.persistenceProvider : null;
	}

}
