package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractSearchableListModel;

/**
 * CatalogEntryModelImpl
 * 
 *  This class provides a base implementation of the CatalogEntryNode list model.
 *  It does not create or modify nodes itself: create() and getModifiableNode()
 *  throw an UnsupportedOperationException, as these are implemented in the
 *  CatalogEntryModelModificationProxy.
 * 
 */
public class CatalogEntryModelImpl extends AbstractSearchableListModel 
                                   implements CatalogEntryModelController {
    
    /** Copyright notice */
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";
    
    /**
     * The category.
     */
    protected final CatalogCategoryNode category;

    /**
     * The identification service.
     */
    protected final IdentificationService idService;
    
     /**
     * The logger.
     */
    private static final LogMgr logger = Log
            .get(
        	"com.ibm.mm.server.model.resources.Messages", //$NON-NLS-1$
                        CatalogEntryModelImpl.class);

    
    
    /**
     * Constructor
     * 
     * @param idService
     * @param category
     */
    public CatalogEntryModelImpl(
    		IdentificationService idService, 
            CatalogCategoryNode category) {
        this.idService = idService;
        this.category = category;
    }

    /**
     * Constructor
     * 
     * @param capacity
     * @param idService
     * @param category
     */
    public CatalogEntryModelImpl(
    		IdentificationService idService, 
            CatalogCategoryNode category, 
            int capacity) {
        super(capacity);
        
        this.idService = idService;
        this.category = category;
    }
    
    /**
     * 
     * This currently throw an UnsupportedOperationException
     * 
     * @see com.ibm.mashups.ListModelController#create(java.lang.Class, com.ibm.mashups.CreationContext)
     */
    @Override
    public Modifiable create(
            Class type, 
            CreationContext context)
            throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");  //$NON-NLS-1$
    }


    /**
     * 
     * This currently throw an UnsupportedOperationException
     * 
     * @see com.ibm.mashups.ListModelController#getModifiableNode(java.lang.Object)
     */
    @Override
    public Modifiable getModifiableNode(Object object)
            throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");  //$NON-NLS-1$
    }

}
