/*
 * Declares, for a given user, how the catalog category tree is read, how an entry model is filled
 * for a category node, and how category changes are written back. Load failures surface as
 * CannotLoadCatalogException, and save failures as CannotSaveCatalogException.
 */
package com.ibm.mm.server.model.catalog.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.catalog.CatalogCategoryModelModificationProxy;
import com.ibm.mm.server.model.catalog.exceptions.CannotLoadCatalogException;
import com.ibm.mm.server.model.catalog.exceptions.CannotSaveCatalogException;

import java.util.List;

/**
 * Interface for the handler class that loads and saves the catalog
 * category and catalog entry models.
 */
public interface CatalogModelPersistenceHandler
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + 
    		", " +
            "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
            " with Example Corp.";
	
	public abstract CatalogCategoryNode loadRoot(User user);
	
	/**
	 * The List is raw, so callers must cast its elements.
	 */
	public abstract List loadChildren(User user, CatalogCategoryNode categoryNode);
	
	/**
	 * This overload adds a category key to the user and node.
	 */
	public abstract List loadChildren(String categoryKey, User user, CatalogCategoryNode categoryNode);
	
	public abstract CatalogCategoryNode loadNode(User user, ObjectID objectID);
	
	public abstract CatalogCategoryNode loadParent(User user, ObjectID objectID);
	
	/**
	 * A controller is passed in and one is returned, so an implementation may fill the given
	 * controller or return another.
	 */
	public abstract CatalogEntryModelController loadCatalogEntryModel(User user, CatalogCategoryNode node, CatalogEntryModelController controller) throws CannotLoadCatalogException;
		
    public abstract void saveCatalogCategoryModel(User user, CatalogCategoryModelModificationProxy model) throws CannotSaveCatalogException;
    
    /**
     * It is abstract even without the keyword, as with every interface method.
     */
    public UserModelProvider getUserModel();

}
