/*
 * Wraps a category model controller and fills it on demand from a persistence handler, loading
 * tree nodes, children and parents for the stored user. It loads a catalog entry model the first
 * time one is asked for. getCatalogEntryModel first asks the delegate; when that returns null, it
 * gets a controller from the delegate, has the persistence handler fill it, and records the node's
 * identifier as loaded. Load failures are logged as warnings and reach the caller as a null entry
 * model rather than as an exception.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.CatalogCategoryModelController;
import com.ibm.mashups.model.CatalogEntryModel;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelLazyLoadProxy;
import com.ibm.mm.server.model.catalog.exceptions.CannotLoadCatalogException;
import com.ibm.mm.server.model.catalog.persist.CatalogModelPersistenceHandler;

import java.util.ArrayList;
import java.util.List;

public class CatalogCategoryModelLazyLoadProxy extends AbstractTreeModelLazyLoadProxy implements CatalogCategoryModel {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All Rights reserved.";

    protected final CatalogModelPersistenceHandler persistenceHandler;
    protected final CatalogCategoryModelController delegate;
    /**
     * Identifiers of category nodes whose entry models were loaded here; it is a plain list, so
     * contains scans it linearly and add appends without checking for an existing entry.
     */
    protected final List<ObjectID> loadedCatalogEntryModels;
    protected final User user;
    protected User includeUser;

    public CatalogCategoryModelLazyLoadProxy(CatalogModelPersistenceHandler persistenceHandler,
                                           CatalogCategoryModelController delegate,
                                           User user) {
        super(delegate);
        this.delegate = delegate;
        this.persistenceHandler = persistenceHandler;
        this.loadedCatalogEntryModels = new ArrayList<ObjectID>();
        this.user = user;
    }
    
    @Override
    public CatalogEntryModel getCatalogEntryModel(
            CatalogCategoryNode catalogCategoryNode) {
                
        // try to get the catalog entry model
        Object catalogEntry = delegate.getCatalogEntryModel(catalogCategoryNode);

        // if the catalog entry model is not loaded, try to load the model
        if (catalogEntry == null) {
            try {
                CatalogEntryModelController controller = 
                    delegate.getCatalogEntryController(catalogCategoryNode);
                // The caller receives the value the handler returns, not the controller itself;
                // the node is marked loaded only if this call returns without throwing.
                catalogEntry = persistenceHandler.loadCatalogEntryModel(user, catalogCategoryNode,  controller);
                markCatalogEntryModelAsLoaded(catalogCategoryNode);

            } catch (CannotInstantiateControllerException e) {
                if (logger.isWarnEnabled()) {
                    logger.warn("getLayoutModel", "IGNORING_EXCEPTION_1", new Object[] { e.getMessage() }, e);
                }
            } catch (CannotLoadCatalogException e) {
                if (logger.isWarnEnabled()) {
                    logger.warn("getLayoutModel", "IGNORING_EXCEPTION_1", new Object[] { e.getMessage() }, e);
                }
            }
        }

        // Stays null when either exception was caught, because catalogEntry is only assigned by
        // the steps that failed.
        return (CatalogEntryModel) catalogEntry;
    }

    protected boolean isCatalogEntryModelLoaded(CatalogCategoryNode catalogCategoryNode) {
        return loadedCatalogEntryModels.contains(getIdentifier(catalogCategoryNode));
    }

    protected void markCatalogEntryModelAsLoaded(CatalogCategoryNode catalogCategoryNode) {
        loadedCatalogEntryModels.add(getIdentifier(catalogCategoryNode));
    }

    @Override
    protected List<Object> loadChildren(Object node) {
        return persistenceHandler.loadChildren(user, (CatalogCategoryNode)node);
    }
    
    @Override
    protected Identifiable loadNode(ObjectID identifier) {
        return persistenceHandler.loadNode(user, identifier);
    }

    @Override
    protected Identifiable loadNodeByUniqueName(String uniqueName) {
        // Lookup by unique name is not backed by the persistence handler and always yields null.
        return null;
    }
    
    @Override
    protected Identifiable loadParent(Identifiable child) {
        return persistenceHandler.loadParent(user, child.getObjectID());
    }

    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",
            CatalogCategoryModelLazyLoadProxy.class);
}
