// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.catalog;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Collection;
import java.util.List;

/** A widget catalog: its categories, their items, and the ids of the catalogs it includes. */
public interface Catalog {
	ObjectID getObjectID();

	List<Category> getCategories();

	Category findCategory(ObjectID id);

	Collection getCatalogItems(ObjectID categoryID);

	CatalogItem findCatalogItem(ObjectID categoryID, ObjectID itemID);

	List<String> getIncludes();

	void store() throws DataBackendException, ConcurrentModificationException;
}
