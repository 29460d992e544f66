/*
 * Root catalog category node: a CatalogCategoryNodeImpl whose identifier is requested from the
 * identification service under the fixed key mm.catalog.root, with no state of its own.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.service.IdentificationService;

/**
 * CatalogCategoryRootNodeImpl
 */
public class CatalogCategoryRootNodeImpl extends CatalogCategoryNodeImpl 
                                           implements CatalogCategoryRootNode {

    /** Copyright notice */
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

    
	/**
	 * Constructor.
	 */
	public CatalogCategoryRootNodeImpl(IdentificationService idService) {
		// Every root built this way asks the service for its ID with the same constant key and a
		// null second argument.
		super(
		        idService, 
		        idService.generateID("mm.catalog.root", null));		
	}



}
