/*
 * Hands out widget models and the controllers that change them, and commits those changes.
 * getWidgetModel builds a WidgetModelImpl over the persistence handler and identification service
 * and wraps it in a read-only proxy. The request variant keeps that model in a per-request cache
 * under the key "CACHE_WIDGET". Each controller is a WidgetModelModificationProxy that gets this
 * provider as its commit handler. commitWidgetModel later hands that proxy to the persistence
 * handler, which saves it. Creating a controller for a request first clears the cached model, so a
 * later getWidgetModel(request) builds a new one.
 */
package com.ibm.mm.server.model.widget;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.UserModel;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;
import com.ibm.mm.server.model.widget.exceptions.CannotCommitWidgetModelException;
import com.ibm.mm.server.model.widget.exceptions.CannotSaveWidgetModelException;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandlerImpl;
import com.ibm.mm.util.cache.Cache;
import com.ibm.mm.util.cache.CacheOnRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation of the <code>WidgetModelProvider</code> that creates an
 * instance of {@link WidgetModelImpl} wrapped in a read-only proxy.
 */
public class WidgetModelProviderImpl extends AbstractModelProviderImpl
		implements WidgetModelControllerProvider, WidgetModelProvider, WidgetModelCommitHandler {

	int start = -1;
	int num = -1;
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , (C) 5724-U69 Copyright Acme Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * Logging class name
	 */
	private final static String LOG_CLASS = WidgetModelProviderImpl.class.getName();
	
	/** Logging level */
	private final static Level LOG_LEVEL = Level.FINER;
	private final static Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	/**
	 * The persistence handler
	 */
	protected WidgetModelPersistenceHandler persistenceHandler;

	/**
	 * Reference to the ID Service
	 */
	protected final IdentificationService idService;

	/**
	 * The user model provider
	 */
	protected final UserModelProvider userModelProvider;
	
	/**
	 * The navigation model provider
	 */
	protected final NavigationModelProvider navModelProvider;
	
	/**
	 * Default constructor.
	 * 
	 */
	public WidgetModelProviderImpl() {
		// Uses the superclass's no-argument constructor, unlike the other constructor, and fills
		// every collaborator from lookup methods this class does not declare.
		this.persistenceHandler = new WidgetModelPersistenceHandlerImpl();
		this.idService = getIdentificationService();
		this.userModelProvider = getUserModelProvider();
		this.navModelProvider = getNavigationModelProvider();
	}

	/**
	 * Constructor
	 * 
	 * @param idService
	 *            The identification service
	 * @param userModelProvider
	 *            The user model provider
	 * @param persistenceHandler
	 *            The persistence handler
	 * @param navModelProvider
	 *            The navigation model provider
	 */
	public WidgetModelProviderImpl(IdentificationService idService, UserModelProvider userModelProvider, WidgetModelPersistenceHandler persistenceHandler, NavigationModelProvider navModelProvider) {
		// The user model provider goes both to the superclass and to the local field.
		super(userModelProvider);
		this.persistenceHandler = persistenceHandler;
		this.idService = idService;
		this.userModelProvider = userModelProvider;
		this.navModelProvider = navModelProvider;
	}

	public WidgetModelController createWidgetModelController(WidgetModel widgetModel)
			throws CannotInstantiateControllerException {
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) LOGGER.entering(LOG_CLASS, "createWidgetModelController (widgetModel)", new Object[]{widgetModel}); //$NON-NLS-1$
		
		// With no request there is no user context, so user, user model and navigation model are
		// all passed as null.
		WidgetModelModificationProxy proxy = new WidgetModelModificationProxy(this.persistenceHandler, this, this.idService, widgetModel, null, null, null);
		
		if(isLoggable) LOGGER.exiting(LOG_CLASS, "createWidgetModelController (widgetModel)", proxy); //$NON-NLS-1$
		return proxy;
	}
	
	public WidgetModelController createWidgetModelController(WidgetModel model, HttpServletRequest request) throws CannotInstantiateControllerException {
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) LOGGER.entering(LOG_CLASS, "createWidgetModelController (widgetModel, request)", new Object[]{model, request}); //$NON-NLS-1$
		
		if(isLoggable) LOGGER.log(LOG_LEVEL, "Invalidating WidgetModel cache for the provided request"); //$NON-NLS-1$
		// Uses the same key that getWidgetModel(request) reads, so the next read in this request
		// misses the cache and builds a new model instead of returning the one cached before.
		getCache(request).invalidate("CACHE_WIDGET");
		
		User user = this.userModelProvider.getCurrentUser(request);
		NavigationModel navModel = null;
		// The user model comes from the provider without the request, while the user is resolved
		// from the request.
		UserModel userModel = this.userModelProvider.getUserModel();
		
		/*
		 * Create a navigation model specific to the user
		 */
		if(user != null && this.navModelProvider instanceof NavigationModelProviderImpl){
			// A user-specific navigation model is built only when a user is known and the provider
			// is the concrete NavigationModelProviderImpl; in every other case navModel stays null
			// and the proxy gets null.
			navModel = ((NavigationModelProviderImpl) this.navModelProvider).getNavigationModel(request);
		}
		
		// This provider is passed as the commit handler, so committing the proxy comes back to
		// commitWidgetModel.
		WidgetModelModificationProxy proxy = new WidgetModelModificationProxy(this.persistenceHandler, this, this.idService, model, user, userModel, navModel);
		
		if(isLoggable) LOGGER.exiting(LOG_CLASS, "createWidgetModelController (widgetModel, request)", proxy); //$NON-NLS-1$
		return proxy;
	}
	
	public WidgetModel getWidgetModel() {
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) LOGGER.entering(LOG_CLASS, "getWidgetModel()", new Object[0]); //$NON-NLS-1$
		
		if(isLoggable) LOGGER.log(LOG_LEVEL, "Creating WidgetModel"); //$NON-NLS-1$
		// A new model is built on every call; caching happens only in the request variant.
		WidgetModelImpl impl = new WidgetModelImpl(this.persistenceHandler, this.idService);

		if(isLoggable) LOGGER.log(LOG_LEVEL, "Wrapping WidgetModel with read-only proxy"); //$NON-NLS-1$
		// Callers get only the proxy, never the modifiable impl; changes must go through a
		// controller.
		WidgetModel model = WidgetModelReadOnlyProxy.newInstance(impl);
		
		if(isLoggable) LOGGER.exiting(LOG_CLASS, "getWidgetModel()", model); //$NON-NLS-1$
		return model;
	}

	/**
	 * The unchecked warning comes from the raw cache type returned by getCache.
	 */
	@SuppressWarnings("unchecked")
	public WidgetModel getWidgetModel(HttpServletRequest request){
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) LOGGER.entering(LOG_CLASS, "getWidgetModel(request)", new Object[]{request}); //$NON-NLS-1$
		
		Cache<String, Object> cache = this.getCache(request);

		// Yields null when nothing is cached yet, or after a controller was created for this
		// request.
		WidgetModel model = (WidgetModel)cache.get("CACHE_WIDGET");
		
		if(isLoggable) LOGGER.log(LOG_LEVEL, "Hitting request URL: {0}?{1}", new Object[]{request.getRequestURI(), request.getQueryString()}); //$NON-NLS-1$ //$NON-NLS-2$
		if (model != null) {
			if(isLoggable) LOGGER.log(LOG_LEVEL, "Cache hit for provided request ..."); //$NON-NLS-1$
		}else{
			if(isLoggable) LOGGER.log(LOG_LEVEL, "No cache hit for this request, creating model"); //$NON-NLS-1$
			// On a miss the model comes from the no-argument variant and is stored, so later calls
			// in the same request get the same read-only instance.
			model = getWidgetModel();
			if(isLoggable) LOGGER.log(LOG_LEVEL, "Model created, adding to cache for this request"); //$NON-NLS-1$
			cache.put("CACHE_WIDGET", model);
		}
		
		if(isLoggable) LOGGER.exiting(LOG_CLASS, "getWidgetModel(request)", model); //$NON-NLS-1$
		return model;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.mm.server.model.widget.WidgetModelCommitHandler#commitWidgetModel(com.ibm.mm.server.model.widget.WidgetModelModificationProxy)
	 */
	public void commitWidgetModel(WidgetModelModificationProxy proxy) throws CannotCommitWidgetModelException {
		try {
			// The proxy itself is the object that gets saved.
			this.persistenceHandler.saveWidgetModel(proxy);
		} catch (CannotSaveWidgetModelException e) {
			// The persistence failure is wrapped so callers only deal with the commit exception
			// declared by WidgetModelCommitHandler.
			throw new CannotCommitWidgetModelException(e);
		}
	}
	
    @SuppressWarnings("unchecked")
    protected Cache<String, Object> getCache(HttpServletRequest request) {
        // A new CacheOnRequest is wrapped around the request on each call. Subclasses can override
        // this to supply another cache, and both the lookup and the invalidation go through it.
        return new CacheOnRequest(request);
    }

}
