/*
 * Bundle activator that waits for the extension registry service and builds the two persistence
 * managers from it. start opens a ServiceTracker on IExtensionRegistry with this object as
 * customizer, so addingService and removedService receive registry arrivals and departures; those
 * callbacks create and start, or stop and drop, the PersistenceManager and UserPersistenceManager.
 * The static plugin field, set in the constructor and cleared in stop, lets the static lookup
 * methods reach the current instance; when it or a manager is missing,
 * getPersistenceHandlerProvider yields null and getUserPersistenceHandler yields a default
 * handler.
 */
package com.ibm.mm.server.plugin;

import com.ibm.mm.framework.Platform;
import com.ibm.mm.server.model.user.persist.UserModelPersistenceHandler;
import com.ibm.mm.server.model.user.persist.UserModelPersistenceHandlerImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class Activator implements BundleActivator, ServiceTrackerCustomizer
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final String LOG_CLASS = Activator.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	public static final String PLUGIN_ID = "com.ibm.mm.server.model";
	/**
	 * Held between start and stop; addingService and removedService use it to get and unget the
	 * tracked service.
	 */
	private BundleContext context = null;

	private ServiceTracker registryTracker;
	private IExtensionRegistry registry;

	private PersistenceManager persistenceManager;
	private UserPersistenceManager userPersistenceManager;
	private static Activator plugin;

	/**
	 * True only when start opened the tracker, so stop closes it only in that case.
	 */
	private boolean bStarted = false;

	public Activator()
	{
		super();
		// Publishes this instance for the static lookup methods before start runs.
		plugin = this;
	}

	/**
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception 
	{
		this.context = context;
        // When the platform is not valid, no tracker opens and the managers are never created,
        // leaving the static lookups on their fallbacks.
        if (Platform.getInstance().isValid()) {
			bStarted = true;
			registryTracker = new ServiceTracker(context, IExtensionRegistry.class.getName(), this);
			registryTracker.open();
		}
	}

	/**
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception 
	{
		plugin = null;		
        // Both branches drop the context; only a started bundle has a tracker to close.
        if (Platform.getInstance().isValid() && bStarted) {
			if (registryTracker != null) {
				registryTracker.close();
				registryTracker = null;
			}
			this.context = null;
			bStarted = false;
		} else
			this.context = null;
	}

	// See ServiceTrackerCustomizer
	public Object addingService(ServiceReference reference)
	{
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		
		if (isLoggable)
			LOGGER.entering(LOG_CLASS, "addingService (reference)", new Object[] {reference});
		
		Object service = context.getService(reference);
		// Only the first registry is stored; while one is held, each call builds and starts fresh
		// managers from the stored registry.
		if (service instanceof IExtensionRegistry && registry == null)
			registry = (IExtensionRegistry) service;		
		if (registry != null) {
			persistenceManager = new PersistenceManager(registry);
			persistenceManager.start();
			userPersistenceManager = new UserPersistenceManager(registry);
			userPersistenceManager.start();
		}
		
		if (isLoggable)
			LOGGER.exiting(LOG_CLASS, "addingService (reference)", service);
		
		return service;
	}

	// See ServiceTrackerCustomizer
	public void modifiedService(ServiceReference reference, Object service) {
		return;
		
	}

	// See ServiceTrackerCustomizer
	public void removedService(ServiceReference reference, Object service) {
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		
		if (isLoggable)
			LOGGER.entering(LOG_CLASS, "removedService (reference, service)", new Object[] {reference, service});
		
		// Identity comparison: only removal of the stored registry clears it, so removal of any
		// other tracked registry leaves the managers running.
		if (service == registry)
			registry = null;
		
		if (registry == null) {
			if (persistenceManager != null) {
				if (isLoggable)
					LOGGER.logp(LOG_LEVEL, LOG_CLASS, "removedService (reference, service)", "Stop persistenceManager.");
					
				persistenceManager.stop();
				persistenceManager = null;
			}
			
			if (userPersistenceManager != null) {
				if (isLoggable)
					LOGGER.logp(LOG_LEVEL, LOG_CLASS, "removedService (reference, service)", "Stop userPersistenceManager.");
				
				userPersistenceManager.stop();
				userPersistenceManager = null;
			}
			
		}
		if (context != null) {
			if (isLoggable)
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "removedService (reference, service)", "Unregister Service [{0}].", new Object[] {reference});
				
			// Releases the reference taken by getService in addingService.
			context.ungetService(reference);
		}
		
		if (isLoggable)
			LOGGER.exiting(LOG_CLASS, "removedService (reference, service)");
	}

	public static PersistenceHandlerProvider getPersistenceHandlerProvider(String modelId)
	{
		// Returns null when the bundle is stopped, before a registry has arrived, or when no
		// provider is registered for modelId.
		return plugin != null && plugin.persistenceManager != null ? plugin.persistenceManager.getPersistenceHandlerProvider(modelId) : null;
	}
	
	public static UserModelPersistenceHandler getUserPersistenceHandler(String modelId)
	{
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		
		if (isLoggable)
			LOGGER.entering(LOG_CLASS, "getUserPersistenceHandler (modelId)", new Object[] {modelId});
		
		UserModelPersistenceHandler userPersistenceHandler = null;
		if ( plugin != null && plugin.userPersistenceManager != null) {
			userPersistenceHandler = plugin.userPersistenceManager.getUserPersistenceHandler(modelId);
		} else {
			if (isLoggable)
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "getUserPersistenceHandler (modelId)", "UserPersistenceManager not ready, returns default implementation.");
			
			// A new default handler is created on every call while the manager is absent; when the
			// manager exists but lacks modelId, its null is returned instead.
			userPersistenceHandler =  new UserModelPersistenceHandlerImpl();
		}
		
		if (isLoggable)
			LOGGER.exiting(LOG_CLASS, "getUserPersistenceHandler (modelId)", userPersistenceHandler);
		
		return userPersistenceHandler;
	}
}
