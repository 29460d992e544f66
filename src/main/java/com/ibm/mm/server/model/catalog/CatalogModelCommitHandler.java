package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.catalog.exceptions.CannotCommitCatalogException;

/**
 * Definition of the CatalogModelCommitHandler.
 */
public interface CatalogModelCommitHandler
{
    /** Copyright */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

    /**
     * 
     * @param user
     * @param modificationProxy
     * @throws CannotCommitCatalogException
     */
    public void commitCatalog(
            User user,
            CatalogCategoryModelModificationProxy modificationProxy)
            throws CannotCommitCatalogException;

}
