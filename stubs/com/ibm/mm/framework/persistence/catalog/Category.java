// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.catalog;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Locale;
import java.util.Map;

public interface Category extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	void setUser(ObjectID id);

	void setCatalogID(ObjectID id);

	Map<Locale, String> getTitles();

	void setTitle(Locale locale, String title);

	void removeAllTitles();

	Map<Locale, String> getDescriptions();

	void setDescription(Locale locale, String description);

	void removeAllDescriptions();

	Map<Locale, String> getShortDescriptions();

	void setShortDescription(Locale locale, String description);

	void removeAllShortDescriptions();

	Map<String, String> getIncludeList();

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
