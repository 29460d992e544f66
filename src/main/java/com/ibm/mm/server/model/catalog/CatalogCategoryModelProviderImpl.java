/*
 * Builds catalog category models for a user, the request's current user or no user, and creates
 * controllers that write changes back through a persistence handler. Each model is assembled in
 * newCatalogCategoryModel by loading the root node and layering a model implementation, a
 * lazy-load proxy and a read-only proxy. Controllers are modification proxies that hold this
 * provider as their commit handler, so their commits come back to commitCatalog. That method saves
 * under a lock on the User object.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.CatalogCategoryModelController;
import com.ibm.mashups.model.provider.CatalogCategoryModelControllerProvider;
import com.ibm.mashups.model.provider.CatalogCategoryModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.catalog.exceptions.CannotCommitCatalogException;
import com.ibm.mm.server.model.catalog.exceptions.CannotSaveCatalogException;
import com.ibm.mm.server.model.catalog.persist.CatalogModelPersistenceHandler;
import com.ibm.mm.server.model.catalog.persist.CatalogModelPersistenceHandlerImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatalogCategoryModelProviderImpl extends AbstractModelProviderImpl implements CatalogCategoryModelProvider, CatalogCategoryModelControllerProvider, CatalogModelCommitHandler {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All Rights reserved.";
    
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",
        CatalogCategoryModelProviderImpl.class);

    /**
     * Shared by every model and controller this provider creates, so they all draw identifiers
     * from one service.
     */
    protected final IdentificationService idService;
    /**
     * Loads catalog roots and saves committed changes; one handler instance backs every model
     * built here.
     */
    protected CatalogModelPersistenceHandler persistenceHandler;

    /**
     * Takes the identification service from the superclass and creates its own persistence
     * handler.
     */
    public CatalogCategoryModelProviderImpl() {
    	idService = super.getIdentificationService();
        persistenceHandler = new CatalogModelPersistenceHandlerImpl();
    }
    
    public CatalogCategoryModelProviderImpl(IdentificationService idService, UserModelProvider userModelProvider, CatalogModelPersistenceHandler persistenceHandler) {
        super(userModelProvider);
        this.idService = idService;
        this.persistenceHandler = persistenceHandler;
    }

	/**
	 * The local starts as null, so every call builds a new model for the request's current user
	 * rather than reusing one.
	 */
	public CatalogCategoryModel getCatalogCategoryModel(HttpServletRequest req, HttpServletResponse resp) {
        CatalogCategoryModel model = null;
        if (model == null) {
            model = newCatalogCategoryModel(super.getUserModelProvider().getCurrentUser(req));
        }        
        
        return model;
    }

	/**
	 * Passes a null user, so the persistence handler's loadRoot receives null.
	 */
	public CatalogCategoryModel getDefaultCatalogCategoryModel() {
        CatalogCategoryModel model = null;        
        if (model == null) {
            model = newCatalogCategoryModel(null);
        }        
        
        return model;
    }

    public CatalogCategoryModel getCatalogCategoryModel(User user) {
        return newCatalogCategoryModel(user);
    }
    
    /**
     * The root is loaded once, up front; the lazy-load proxy gets the same handler. Callers
     * receive only the outermost read-only proxy.
     */
    protected CatalogCategoryModel newCatalogCategoryModel(User user) {
        
        CatalogCategoryNode persistentModel = persistenceHandler.loadRoot(user);    
        CatalogCategoryModelController catalogCategoryController = new CatalogCategoryModelImpl(idService, persistenceHandler, persistentModel, user);

        CatalogCategoryModel catalogCategoryModel = new CatalogCategoryModelLazyLoadProxy(persistenceHandler, catalogCategoryController, user);    
        catalogCategoryModel = new CatalogCategoryModelReadOnlyProxy(catalogCategoryModel);    
        
        return catalogCategoryModel;
    }

    /**
     * The supplied model is wrapped together with this provider, so committing the returned
     * controller calls commitCatalog with the same user.
     */
    public CatalogCategoryModelController createCatalogCategoryModelController(HttpServletRequest req, HttpServletResponse res, CatalogCategoryModel model) throws CannotInstantiateControllerException {
        User user = super.getUserModelProvider().getCurrentUser(req);
        
        return new CatalogCategoryModelModificationProxy(this, idService, model, user);
    }

    @Override
    public void commitCatalog(User user, CatalogCategoryModelModificationProxy modificationProxy) throws CannotCommitCatalogException {
        // Locks on the User instance, so commits passed the same User object run one at a time; a
        // save failure is rethrown as CannotCommitCatalogException with the original as its cause.
        synchronized (user) {
            try {
                persistenceHandler.saveCatalogCategoryModel(user, modificationProxy);
            } catch (CannotSaveCatalogException e) {
                throw new CannotCommitCatalogException(e);
            }
        }
    }    
}
