// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/** A navigation node: type 1 page or label, 2 shared root, 3 space page or label. */
public interface PageInstance extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	int getType();

	ObjectID getUser();

	void setUser(ObjectID id);

	ObjectID getGroup();

	ObjectID getParentObjectID();

	void setParentObjectID(ObjectID id);

	int getOrdinal();

	void setOrdinal(int ordinal);

	boolean isVisible();

	void setVisible(boolean visible);

	Collection<Locale> getLocales();

	void removeLocales();

	String getTitle(Locale locale);

	void setTitle(Locale locale, String title);

	String getDescription(Locale locale);

	void setDescription(Locale locale, String description);

	ObjectID getThemeObjectID();

	void setThemeObjectID(ObjectID id);

	ObjectID getLayoutObjectID();

	ObjectID getCommunityId();

	int getNumChildren();

	Collection<AcPermission> getAllowedAccess();

	boolean fragmentExists();

	Map<String, String> getMetaData();

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
