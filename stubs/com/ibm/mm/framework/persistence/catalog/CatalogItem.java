// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.catalog;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Locale;
import java.util.Map;

public interface CatalogItem extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	void setUser(ObjectID id);

	void setCategoryOID(ObjectID id);

	Map<Locale, String> getTitles();

	void setTitle(Locale locale, String title);

	void removeAllTitles();

	Map<Locale, String> getDescriptions();

	void setDescription(Locale locale, String description);

	void removeAllDescriptions();

	Map<Locale, String> getShortDescriptions();

	void setShortDescription(Locale locale, String description);

	void removeAllShortDescriptions();

	Map<String, String> getMetaData();

	void setMetaData(String name, String value);

	void removeAllMetaDatas();

	String getContent();

	void setContent(String url);

	String getDefinition();

	void setDefinition(String url);

	String getIcon();

	void setIcon(String url);

	String getPreview();

	void setPreview(String url);

	String getPreviewTnUrl();

	void setPreviewTnUrl(String url);

	String getHelpUrl();

	void setHelpUrl(String url);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
