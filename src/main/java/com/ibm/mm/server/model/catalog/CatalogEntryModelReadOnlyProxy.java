/*
 * Read-only view of a catalog entry list model built on AbstractListModelReadOnlyProxy. Its one
 * hook, makeReadOnly, wraps each modifiable catalog entry node in a CatalogEntryNodeReadOnlyProxy
 * so that callers cannot change it. Any other kind of node is logged as an error and turned into
 * null.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.ListModelController;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.catalog.ModifiableCatalogEntryNode;
import com.ibm.mashups.model.CatalogEntryModel;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

/**
 * CatalogEntryModelReadOnlyProxy
 */
public class CatalogEntryModelReadOnlyProxy extends AbstractListModelReadOnlyProxy implements CatalogEntryModel
{
    /** Copyright notice */
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

    /**
     * The logger.
     */
    private static final LogMgr logger = Log
                .get(
                        "com.ibm.mm.server.model.resources.Messages", //$NON-NLS-1$
                        CatalogEntryModelReadOnlyProxy.class);

    /**
     * constructor
     * 
     * @param delegate
     */
    public CatalogEntryModelReadOnlyProxy(ListModelController delegate)
    {
        super(delegate);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mm.server.model.AbstractListModelReadOnlyProxy#makeReadOnly(com.ibm.mashups.Modifiable)
     */
    @Override
    protected Object makeReadOnly(Modifiable modifiable)
    {
        Object result;
        // instanceof also accepts subclasses and other implementations of the interface, unlike
        // the exact-class checks in the modification proxy.
        if (modifiable instanceof ModifiableCatalogEntryNode)
        {
            result = new CatalogEntryNodeReadOnlyProxy((ModifiableCatalogEntryNode) modifiable);
        }
        else
        {
            if (logger.isErrorEnabled())
            {
                // The concrete class name goes into the log message only when error logging is
                // enabled, so no message is built otherwise.
                logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] { modifiable.getClass().getName() });
            }

            // The base class receives null for a node it cannot wrap.
            result = null;
        }

        return result;
    }
}
