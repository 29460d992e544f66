/*
 * Builds, caches and commits navigation and fragment models for the current request's user. Each
 * navigation model is a NavigationModelImpl wrapped first in a NavigationModelLazyLoadProxy and
 * then in a NavigationModelReadOnlyProxy, and is cached per request under "CACHE_NAV" (root
 * loaded) or "CACHE_NAV_LAZY" (no root loaded). Changes go through modification-proxy controllers
 * that receive this object as their commit handler and later call commitNavigationModel or
 * commitFragmentModel, which save through the persistence handlers. Creating a navigation
 * controller drops both cached models so that later reads in that request rebuild them.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.provider.FragmentModelControllerProvider;
import com.ibm.mashups.model.provider.FragmentModelProvider;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.fragment.FragmentModelCommitHandler;
import com.ibm.mm.server.model.fragment.FragmentModelImpl;
import com.ibm.mm.server.model.fragment.FragmentModelModificationProxy;
import com.ibm.mm.server.model.fragment.FragmentModelPersistenceHandler;
import com.ibm.mm.server.model.fragment.FragmentNodePersistenceHandler;
import com.ibm.mm.server.model.fragment.exceptions.CannotCommitFragmentModelException;
import com.ibm.mm.server.model.fragment.exceptions.CannotSaveFragmentModelException;
import com.ibm.mm.server.model.layout.persist.LayoutModelPersistenceHandler;
import com.ibm.mm.server.model.navigation.exceptions.CannotCommitNavigationModelException;
import com.ibm.mm.server.model.navigation.exceptions.CannotSaveNavigationModelException;
import com.ibm.mm.server.model.persist.NLFModelPersistenceHandlerImpl;
import com.ibm.mm.server.model.wire.persist.WireModelPersistenceHandler;
import com.ibm.mm.util.cache.Cache;
import com.ibm.mm.util.cache.CacheOnRequest;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * The NavigationModelProviderImpl implements the NavigationModelProvider
 * 
 */
public class NavigationModelProviderImpl extends AbstractModelProviderImpl implements
    NavigationModelProvider, NavigationModelControllerProvider, NavigationModelCommitHandler,
    FragmentModelProvider, FragmentModelControllerProvider, FragmentModelCommitHandler {

  protected static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final String LOG_CLASS = NavigationModelProviderImpl.class.getName();

  /**
   * Entry and exit tracing in getWidgetModel is written only when the logger accepts FINER.
   */
  private static final Level LOG_LEVEL = Level.FINER;

  private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
  protected final IdentificationService idService;
  /**
   * Loads the navigation root, saves committed navigation models and lists page IDs.
   */
  protected NavigationModelPersistenceHandler persistenceHandler;
  /**
   * Passed to both kinds of modification proxy created here.
   */
  protected FragmentNodePersistenceHandler fragmentNodeHandler;
  /**
   * Given to the lazy-load proxy and used to save committed fragment models.
   */
  protected FragmentModelPersistenceHandler fragmentModelHandler;
  /**
   * Shared by navigation controllers, the lazy-load proxy and getLastModDate.
   */
  protected LayoutModelPersistenceHandler layoutModelPersistenceHandler;
  /**
   * Passed to every navigation and fragment model built here; it is the only handler field that is
   * final.
   */
  private final WireModelPersistenceHandler wireModelPersistenceHandler;

  /**
   * Constructor
   */
  public NavigationModelProviderImpl() {
    // The no-arg constructor takes the identification service from the inherited
    // getIdentificationService and gives each handler field a separate
    // NLFModelPersistenceHandlerImpl instance.
    idService = getIdentificationService();
    persistenceHandler = new NLFModelPersistenceHandlerImpl();
    fragmentNodeHandler = new NLFModelPersistenceHandlerImpl();
    fragmentModelHandler = new NLFModelPersistenceHandlerImpl();
    layoutModelPersistenceHandler = new NLFModelPersistenceHandlerImpl();
    wireModelPersistenceHandler = new NLFModelPersistenceHandlerImpl();
  }

  /**
   * Create NavigationModelProviderImpl with the following sub-models:
   * 
   * @param idService
   *            the IdentificationService
   * @param userModelProvider
   *            the UserModelProvider
   * @param persistenceHandler
   *            persistence handler
   * @param nodePersistence
   * @param fragmentModelPersistence
   * @param layoutPersistence
   *            layout persistence
   * @param wireModelPers
   *            persistence handler
   */
  public NavigationModelProviderImpl(
    IdentificationService idService,
    UserModelProvider userModelProvider,
    NavigationModelPersistenceHandler persistenceHandler,
    FragmentNodePersistenceHandler nodePersistence,
    FragmentModelPersistenceHandler fragmentModelPersistence,
    LayoutModelPersistenceHandler layoutPersistence,
    WireModelPersistenceHandler wireModelPers) {
    // The user model provider goes to the superclass; the other collaborators are stored as given,
    // without null checks.
    super(userModelProvider);
    this.persistenceHandler = persistenceHandler;
    this.idService = idService;

    this.fragmentNodeHandler = nodePersistence;
    this.fragmentModelHandler = fragmentModelPersistence;
    this.layoutModelPersistenceHandler = layoutPersistence;
    wireModelPersistenceHandler = wireModelPers;
  }

  @Override
  public NavigationModelController createNavigationModelController(
    HttpServletRequest request,
    HttpServletResponse response,
    NavigationModel model)
    throws CannotInstantiateControllerException {

    UserModelProvider usrModProvider = getUserModelProvider();
    User user = usrModProvider.getCurrentUser(request);

    // Delete the navigation model from the cache,
    // so that the getNavigationModel will get a new one.
    getCache(request).invalidate("CACHE_NAV");
    // Both keys must be dropped, otherwise a later getNavigationModel or getLazyNavigationModel in
    // the same request would return the model as it was before the controller's changes.
    getCache(request).invalidate("CACHE_NAV_LAZY");
    // The proxy gets this provider as its commit handler and the request's widget model, which can
    // be null when no widget model provider is registered.
    return new NavigationModelModificationProxy(this,
      layoutModelPersistenceHandler,
      fragmentNodeHandler,
      idService,
      model,
      user,
      wireModelPersistenceHandler,
      getWidgetModel(request));
  }

  public FragmentModelController createFragmentModelController(
    HttpServletRequest request,
    HttpServletResponse response,
    FragmentModel fragmentModel)
    throws CannotInstantiateControllerException {

    UserModelProvider usrModProvider = getUserModelProvider();
    User user = usrModProvider.getCurrentUser(request);

    // The fragment controller is tied to the request's full navigation model; if none is cached
    // yet, this call builds one with its root loaded and caches it.
    NavigationModel navModel = getNavigationModel(request);
    // The fragment's own ObjectID is passed separately from the fragment model.
    return new FragmentModelModificationProxy(navModel, this, idService, fragmentNodeHandler,
      fragmentModel.getObjectID(), fragmentModel, user);

  }

  /**
   * 
   * @param request
   * @param response
   * @param navNode
   * @return FragmentModel
   */
  public FragmentModel getFragmentModel(
    HttpServletRequest request,
    HttpServletResponse response,
    NavigationNode navNode) {

    NavigationModel navModel = getNavigationModel(request);
    // The fragment is looked up in the cached full model by the node's ObjectID, not by loading it
    // from storage.
    return navModel.getFragmentModel(navNode.getObjectID());
  }

  public FragmentModel getFragmentModel(HttpServletRequest request,
    HttpServletResponse response, ObjectID oid) {
    UserModelProvider usrModProvider = getUserModelProvider();
    User currentUser = usrModProvider.getCurrentUser(request);
    // The user is identified to the fragment model by the identifier string of the current user's
    // ObjectID.
    String userId = currentUser.getObjectID().getIdentifier();
    // A new FragmentModelImpl is returned on every call; it is not cached or looked up in the
    // navigation model.
    return new FragmentModelImpl(idService, oid, wireModelPersistenceHandler, userId);
  }

  public FragmentModel getFragmentModel(HttpServletRequest request, HttpServletResponse response) {

    // A freshly generated ID means two calls give two distinct fragment models.
    ObjectID oid = idService.generateID();
    UserModelProvider usrModProvider = getUserModelProvider();
    User currentUser = usrModProvider.getCurrentUser(request);
    String userId = currentUser.getObjectID().getIdentifier();
    return new FragmentModelImpl(idService, oid, wireModelPersistenceHandler, userId);
  }

  @Override
  public NavigationModel getNavigationModel(HttpServletRequest request) {
    Cache cache = (Cache) getCache(request);

    // The full model, with its root loaded, is cached under "CACHE_NAV".
    NavigationModel navModel = (NavigationModel) cache.get("CACHE_NAV");// Get navigation model from cache

    if (navModel == null) // Is cached value null?
    {
      // newNavigationModel always returns a new proxy, never null, so a miss is filled once and
      // later lookups on the same cache hit.
      navModel = newNavigationModel(request, true);
      cache.put("CACHE_NAV", navModel); // Cache the navigation model
    }

    return navModel;
  }

  public NavigationModel getLazyNavigationModel(HttpServletRequest request,
    HttpServletResponse response) {
    Cache cache = (Cache) getCache(request);

    NavigationModel navModel = (NavigationModel) cache.get("CACHE_NAV_LAZY");// Get navigation model from cache

    if (navModel == null) // Is cached value null?
    {
      // loadChildren is false, so the root is not loaded here and NavigationModelImpl starts with
      // a null root.
      navModel = newNavigationModel(request, false);
      cache.put("CACHE_NAV_LAZY", navModel); // Cache the navigation model
    }

    return navModel;
  }

  public NavigationModel getNavigationModel(User user) {
    // Built without a request, so it uses the default widget model, and the result is not cached.
    return newNavigationModel(user, true);
  }

  private WidgetModel getWidgetModel() {
    // A null request makes getWidgetModel choose the provider's default widget model.
    return getWidgetModel(null);
  }

  /**
   * Get the widget model.
   * 
   * @param request the HttpServletRequest, may be null.
   * @return the request specific widget model.
   */
  private WidgetModel getWidgetModel(HttpServletRequest request) {

    boolean loggable = LOGGER.isLoggable(LOG_LEVEL);
    if (loggable) {
      LOGGER.entering(LOG_CLASS, "getWidgetModel(request)", new Object[]{request});
    }

    WidgetModel retVal = null;

    // If no provider is registered under this key, the method returns null and callers pass the
    // null widget model on.
    WidgetModelProvider wmp = (WidgetModelProvider) Activator
      .getModelProvider("com.ibm.mashups.model.widget");
    if (wmp != null) {
      if (request != null) {
        retVal = wmp.getWidgetModel(request);
      } else {
        // No request available, use the default widget model
        retVal = wmp.getWidgetModel();
      }
    }

    if (loggable) {
      LOGGER.exiting(LOG_CLASS, "getWidgetModel(request)", retVal);
    }

    return retVal;
  }

  private NavigationModel newNavigationModel(User user, boolean loadChildren) {
    return newNavigationModel(user, loadChildren, getWidgetModel());
  }

  private NavigationModel newNavigationModel(HttpServletRequest request, boolean loadChildren) {
    // Both the widget model and the user come from the request.
    WidgetModel wm = getWidgetModel(request);
    UserModelProvider usrModProvider = getUserModelProvider();
    User user = usrModProvider.getCurrentUser(request);
    return newNavigationModel(user, loadChildren, wm);
  }

  private NavigationModel newNavigationModel(
    User user,
    boolean loadChildren,
    WidgetModel wm) {
    ModifiableNavigationNode root = null;
    // Only the full model loads the root up front; for example, getLazyNavigationModel passes
    // false, so root stays null.
    if (loadChildren) {
      root = persistenceHandler.loadRoot(user);
    }

    NavigationModelImpl navModel = new NavigationModelImpl(
      this.idService,
      root,
      user,
      this.wireModelPersistenceHandler,
      wm);

    // The layers are NavigationModelImpl inside the lazy-load proxy inside the read-only proxy;
    // callers only receive the read-only view and change the model through controllers.
    NavigationModelLazyLoadProxy lazyProxy = new NavigationModelLazyLoadProxy(this.persistenceHandler,
      this.layoutModelPersistenceHandler,
      this.fragmentModelHandler,
      navModel,
      user);

    return new NavigationModelReadOnlyProxy(lazyProxy);
  }

  /**
   * Commits any updates to the navigation model to persistent storage.
   */
  @Override
  public void commitNavigationModel(User user, NavigationModelModificationProxy navModel)
    throws CannotCommitNavigationModelException {
    // Locking on the User object only serializes commits that pass the same User instance.
    synchronized (user) {
      try {
        persistenceHandler.saveNavigationModel(user, navModel);
      } catch (CannotSaveNavigationModelException e) {
        // The save failure is kept as the cause of the commit exception.
        throw new CannotCommitNavigationModelException(e);
      }
    }

  }

  @Override
  public void commitFragmentModel(User user, FragmentModelModificationProxy fragmentModel)
    throws CannotCommitFragmentModelException {
    // Same locking as commitNavigationModel, so with a given User instance a fragment save and a
    // navigation save never overlap.
    synchronized (user) {
      try {
        fragmentModelHandler.saveFragmentModel(user, fragmentModel);
      } catch (CannotSaveFragmentModelException e) {
        throw new CannotCommitFragmentModelException(e);
      }
    }
  }

  public CacheOnRequest getCache(HttpServletRequest request) {
    // A new CacheOnRequest is created on every call, built from the given request.
    return new CacheOnRequest(request);
  }

  public long getLastModDate(ObjectID portletOID) {
    // The last-modified value comes entirely from the layout persistence handler for the given
    // ObjectID.
    return layoutModelPersistenceHandler.getLastModifiedFromViewMarkup(portletOID);
  }

  /**
   * List object IDs of all pages
   * 
   * @return A list of object IDs
   */
  public List<String> readAllPageOIDs() throws ModelException {
    try {
      return persistenceHandler.readAllPageOIDs();
    } catch (DataBackendException e) {
      // A backend failure is reported as ObjectNotFoundException, satisfying the declared
      // ModelException.
      throw new ObjectNotFoundException(e);
    }
  }

  /**
   * List object IDs of a range of pages
   * 
   * @param offset
   * @param size
   * @return A list of object IDs
   * @throws ModelException
   */
  public List<String> readAllPageOIDs(int offset, int size) throws ModelException {
    try {
      // Offset and size are passed to the handler unchecked; their range rules are the handler's.
      return persistenceHandler.readAllPageOIDs(offset, size);
    } catch (DataBackendException e) {
      throw new ObjectNotFoundException(e);
    }
  }

}
