package com.ibm.mm.server.model.catalog;

/**
 * CatalogCategoryRootNode
 */
public interface CatalogCategoryRootNode
{
	/** Copyright notice */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";
    
}
