/*
 * Wraps a catalog category model so callers can create and clone category nodes, obtain a catalog
 * entry controller for each category, and pass the result to a commit handler. Entry controllers
 * are created lazily and cached by category identifier. Reads check that cache first and fall back
 * to the wrapped model, so edits made through a controller show up in later reads on this proxy.
 * commit hands the user and this proxy to the commit handler, which can read the cached entry
 * proxies through a copied map.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.CatalogCategoryModelController;
import com.ibm.mashups.model.CatalogEntryModel;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelModificationProxy;
import com.ibm.mm.server.model.catalog.exceptions.CannotInstantiateModifiableCatalogException;

import java.util.HashMap;
import java.util.Map;

public class CatalogCategoryModelModificationProxy extends AbstractTreeModelModificationProxy implements CatalogCategoryModelController {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All Rights reserved.";

    protected final CatalogModelCommitHandler commitHandler;
    protected final IdentificationService idService;
    /**
     * Filled only by getCatalogEntryController; a category that has never had a controller
     * requested has no entry here.
     */
    protected final Map<ObjectID, CatalogEntryModelModificationProxy> modifiedCatalogEntryModels = new HashMap<ObjectID, CatalogEntryModelModificationProxy>();    
    protected final CatalogCategoryModel delegate;
    protected final User user;

    public CatalogCategoryModelModificationProxy(CatalogModelCommitHandler commitHandler, 
    		IdentificationService idService, CatalogCategoryModel delegate, User user) {
    
        // The same delegate goes to the superclass and is kept here, because entry models are
        // fetched directly from it.
        super(delegate);
        this.commitHandler = commitHandler;
        this.idService = idService;
        this.delegate = delegate;
        this.user = user;
    }
    
    @Override
    public Modifiable create(Class nodeClass, CreationContext initializer)
        throws CannotInstantiateModifiableNodeException {
        
        assert nodeClass != null;
        
        // The superclass check runs first; only after it is an identifier taken from the context
        // or generated.
        confirmCreate(nodeClass, initializer);

        Object newNode = null;
        ObjectID identifier;
        // An identifiable context keeps its own identifier; any other context, including null,
        // gets a freshly generated one.
        if (initializer instanceof IdentifiableCreationContext) {
            identifier = ((IdentifiableCreationContext) initializer).getIdentifier();
        } else {
            identifier = idService.generateID();
        }

        // The class must equal CatalogCategoryNode exactly, so any other class, including a
        // subtype, is rejected.
        if (CatalogCategoryNode.class.equals(nodeClass)) {
            newNode = new CatalogCategoryNodeImpl(idService, identifier);
        } else {
            throw new CannotInstantiateModifiableCatalogException();
        }

        return (Modifiable) newNode;
    }

    @Override
    protected Modifiable cloneNode(Object node) throws CannotInstantiateModifiableNodeException {
        assert node != null;

        try {
            Class nodeClass = node.getClass();

            // Matching uses the exact runtime class. Both accepted classes are copied through the
            // same constructor, and a property error during the copy is rethrown as an
            // instantiation failure.
            if (CatalogCategoryNode.class.equals(nodeClass)) {
                return new CatalogCategoryNodeImpl(idService, (CatalogCategoryNode)node);
            } else if (CatalogCategoryNodeReadOnlyProxy.class.equals(nodeClass)) {
                return new CatalogCategoryNodeImpl(idService, (CatalogCategoryNode)node);
            }
        } catch (CannotModifyPropertyException e) {
            throw new CannotInstantiateModifiableCatalogException(e);
        }

        // Reached for any runtime class not matched above.
        throw new CannotInstantiateModifiableCatalogException();        
    }

    @Override
    public CatalogEntryModelController getCatalogEntryController(CatalogCategoryNode catalogCategoryNode) 
        throws CannotInstantiateControllerException {
        // try to get the modification proxy 
        ObjectID catalogIdentifier = getIdentifier(catalogCategoryNode);
        // The cached controller is reused, so repeated calls for one category return the same
        // instance and its pending edits.
        CatalogEntryModelController catalogEntry = modifiedCatalogEntryModels.get(catalogIdentifier);

        // create the proxy around the delegate if it does not exist yet 
        if (catalogEntry == null) {
            // The new proxy wraps the delegate's entry model for this category and is cached, so
            // later reads and the commit handler see the same instance.
            CatalogEntryModel catalogRootDelegate = delegate.getCatalogEntryModel(catalogCategoryNode);            
            catalogEntry = new CatalogEntryModelModificationProxy(idService, catalogCategoryNode, catalogRootDelegate); 
            modifiedCatalogEntryModels.put(catalogIdentifier, (CatalogEntryModelModificationProxy)catalogEntry);                
        }    
        return catalogEntry;
    }
    
    @Override
    public CatalogEntryModel getCatalogEntryModel(CatalogCategoryNode catalogCategoryNode) {
        ObjectID objectID = getIdentifier(catalogCategoryNode);
        // The cached proxy wins over the delegate, so uncommitted entry edits are visible to
        // callers reading through this model.
        CatalogEntryModel catalogEntry = (CatalogEntryModel) modifiedCatalogEntryModels.get(objectID);
        if (catalogEntry == null) {
            catalogEntry = delegate.getCatalogEntryModel(catalogCategoryNode);
        }
        return catalogEntry;
    }

    public void commit() throws CannotCommitException {
        commitHandler.commitCatalog(user, this);
    }

    public void dispose() {
        // Nothing to do ...
    }
    
    public Map<ObjectID, CatalogEntryModelModificationProxy> modifiedCatalogEntryModels() {
        // Returns a copy of the map, so callers cannot add or remove cache entries; the proxy
        // objects themselves are shared.
        return new HashMap<ObjectID, CatalogEntryModelModificationProxy>(modifiedCatalogEntryModels);
    }

    public boolean isModifiedCatalogEntryModel(String catalogIdentifier) {
        // The string is turned into an ObjectID with a null second argument, so the check only
        // matches if that ObjectID equals the key used when the controller was cached.
        return modifiedCatalogEntryModels.containsKey(idService.generateID(catalogIdentifier, null));
    }
    
    @Override
    protected boolean hasCreatePermission(Object node) {
        // No permission checks are made: creation, modification and deletion are always allowed.
        return true;
    }

    @Override
    protected boolean hasModifyPermission(Object property, Object oldValue, Object newValue) {
        return true;
    }

    @Override
    protected boolean hasDeletePermission(Object node) {
        return true;
    }
    
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",
            CatalogCategoryModelModificationProxy.class);
}
