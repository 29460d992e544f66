// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.catalog;

import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

public interface CatalogHome extends ResourceHome {
	Catalog findByUser(User user) throws DataBackendException;

	Catalog getIncludeCatalog(String catalogOid, User user) throws DataBackendException;

	Category createCategory();

	CatalogItem createCatalogItem();
}
