// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableTreeModel;
import com.ibm.mashups.catalog.CatalogCategoryNode;

public interface CatalogCategoryModel extends SearchableTreeModel {
	CatalogEntryModel getCatalogEntryModel(CatalogCategoryNode category);
}
