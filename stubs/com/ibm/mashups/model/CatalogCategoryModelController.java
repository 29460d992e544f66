// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableTreeModelController;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;

public interface CatalogCategoryModelController extends CatalogCategoryModel, SearchableTreeModelController {
	CatalogEntryModelController getCatalogEntryController(CatalogCategoryNode category) throws CannotInstantiateControllerException;
	void commit() throws CannotCommitException;
}
