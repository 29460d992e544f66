/*
 * Exposes a catalog category model without allowing changes, handing back read-only wrappers for
 * both entry models and category nodes. getCatalogEntryModel wraps any controller the delegate
 * returns, and makeReadOnly turns modifiable category nodes into read-only node proxies for the
 * base class.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.ModifiableCatalogCategoryNode;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.CatalogCategoryModelController;
import com.ibm.mashups.model.CatalogEntryModel;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelReadOnlyProxy;

public class CatalogCategoryModelReadOnlyProxy extends AbstractTreeModelReadOnlyProxy implements CatalogCategoryModel {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All Rights reserved.";
    
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",
            CatalogCategoryModelReadOnlyProxy.class);

    protected final CatalogCategoryModel delegate;
    
    public CatalogCategoryModelReadOnlyProxy(CatalogCategoryModel delegate) {
        super(delegate);    
        this.delegate = delegate;
    }    
    
    /**
     * Both constructors store the same delegate; this overload takes a controller, which the
     * assignment shows is also a CatalogCategoryModel.
     */
    public CatalogCategoryModelReadOnlyProxy(CatalogCategoryModelController delegate) {
        super(delegate);    
        this.delegate = delegate;    
    }    

    @Override
    public CatalogEntryModel getCatalogEntryModel(
                                                   CatalogCategoryNode catalogCategoryNode) {
        CatalogEntryModel catalogRoot = delegate.getCatalogEntryModel(catalogCategoryNode);
        // Only controllers are wrapped; a model that is not a controller, or null, is returned as
        // it is.
        if (catalogRoot instanceof CatalogEntryModelController) {
            return new CatalogEntryModelReadOnlyProxy((CatalogEntryModelController)catalogRoot);
        }
        return catalogRoot;
    }
    
    @Override
    protected Object makeReadOnly(Modifiable modifiable) {
        if (modifiable instanceof ModifiableCatalogCategoryNode) {
            return new CatalogCategoryNodeReadOnlyProxy((ModifiableCatalogCategoryNode)modifiable);
        } else { 
            if (logger.isErrorEnabled()) {
                logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] { modifiable.getClass().getName() });
            }
            // Any modifiable other than a catalog category node is logged at error level and comes
            // back as null.
            return null;
        }
    }
}
