/*
 * Holds a catalog category tree and keeps one lazily created entry-model controller per category
 * ObjectID, handing out read-only views of those controllers. getCatalogEntryController builds a
 * category node's controller on first request and stores it in catalogMap, so later calls for any
 * node with the same ObjectID reuse that instance. getCatalogEntryModel only looks in that map and
 * returns null until a controller exists. Node creation and modification are refused here with
 * UnsupportedOperationException, so changes must go through a modification proxy wrapped around
 * this model.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.CatalogCategoryModelController;
import com.ibm.mashups.model.CatalogEntryModel;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.AbstractSearchableTreeModel;
import com.ibm.mm.server.model.catalog.persist.CatalogModelPersistenceHandler;

import java.util.HashMap;
import java.util.Map;

public class CatalogCategoryModelImpl extends AbstractSearchableTreeModel implements CatalogCategoryModelController {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All Rights reserved.";

    protected final CatalogModelPersistenceHandler persistenceHandler;
    /**
     * Keyed by the category node's ObjectID and filled only by getCatalogEntryController;
     * getCatalogEntryModel reads it, so its contents decide whether a read returns a view or null.
     */
    protected final Map<ObjectID, CatalogEntryModelController> catalogMap;
    protected final IdentificationService idService;
    protected final User user;
    
    public CatalogCategoryModelImpl(IdentificationService idService, 
                                  CatalogModelPersistenceHandler persistenceHandler,
                                  CatalogCategoryNode catalogRoot,
                                  User user) {
        super(catalogRoot);
        this.user = user;
        this.idService = idService;
        this.persistenceHandler = persistenceHandler;
        this.catalogMap = new HashMap<ObjectID, CatalogEntryModelController>();        
    }

	// This methods is implemented in the modification proxy - a model created by a provider
	// should never be used to create new nodes.  Modification of a model should always be
	// done through a ModificationProxy.
	@Override
	public Modifiable create(Class nodeClass, CreationContext initializer) 
		throws CannotInstantiateModifiableNodeException {
		throw new UnsupportedOperationException("This is implemented in the modification proxy");
	}

    // This methods is implemented in the modification proxy - a model created by a provider
    // should never be used to modify nodes.  Modification of a model should always be
    // done through a ModificationProxy.
    @Override
    public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }
    
    @Override
    public CatalogEntryModelController getCatalogEntryController(CatalogCategoryNode catalogCategoryNode) 
        throws CannotInstantiateControllerException {
        // Lookup and insert both use getObjectID, so a second node object with the same ObjectID
        // gets the controller already built rather than a new one.
        CatalogEntryModelController catalogEntry = catalogMap.get(catalogCategoryNode.getObjectID());
        if (catalogEntry == null) {
            // create new catalog entry model
            catalogEntry = new CatalogEntryModelImpl(idService, catalogCategoryNode); 
            catalogMap.put(catalogCategoryNode.getObjectID(), catalogEntry);                
        }    
        return catalogEntry;
    }   

    @Override
    public CatalogEntryModel getCatalogEntryModel(CatalogCategoryNode catalogCategoryNode) {
        Object entryModel = catalogMap.get(catalogCategoryNode.getObjectID());
        if (entryModel != null) {
            // Callers get a read-only wrapper rather than the stored controller, so this path
            // cannot be used to change the cached entry model.
            return new CatalogEntryModelReadOnlyProxy((CatalogEntryModelController)entryModel);
        }
        
        if (logger.isTraceDebugEnabled()) {
            String message = StringUtil.format("No catalog entry model found for catalog category ({0}), returning NULL", catalogCategoryNode.getObjectID());
            logger.traceDebug("getCatalogEntryModel", message);
        }
        // Null here means no controller has been created for this ObjectID yet; the lazy-load
        // proxy takes it as the signal to build and load one.
        return null;
    }

    public void commit() throws CannotCommitException {
    }

    public void dispose() {
    }
    
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",
            CatalogCategoryModelImpl.class);
}
