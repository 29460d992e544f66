// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.List;
import java.util.Set;

/** A preference set (v2) of level 0 (admin), 1 (instance) or 2 (user), linked to its parent; values String or List of String. */
public interface PrefSet extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	int getLevel();

	void setLevel(int level);

	void setUser(ObjectID id);

	void setParentObjectID(ObjectID id);

	Set getKeys();

	Object getPreferenceValue(String key);

	void setPreference(String key, String value);

	void addPreference(String key, List values);

	boolean isReadOnly(String key);

	void setReadOnly(String key, boolean readOnly);

	void clearAllPreferences();

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
