// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.space;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** A space: its root navigation label, the template it came from, owner, titles and metadata. */
public interface SpaceInstance extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	String getOwnerID();

	void setOwnerID(String id);

	ObjectID getRootNavigationID();

	void setRootNavigationID(ObjectID id);

	ObjectID getTemplateID();

	void setTemplateID(ObjectID id);

	void setCreated(Date date);

	void setLastModified(Date date);

	Collection<AcPermission> getAllowedAccess();

	AcInstance getAcInstance() throws DataBackendException;

	Collection<Locale> getLocales();

	void removeLocales();

	String getTitle(Locale locale);

	void setTitle(Locale locale, String title);

	String getDescription(Locale locale);

	void setDescription(Locale locale, String description);

	Map<String, String> getMetaData();

	void removeAllMetaDatas();

	void setMetaData(String name, String value);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
