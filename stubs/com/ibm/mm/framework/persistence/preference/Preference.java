// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

/** A preference record (v1) of level 0 (admin), 1 (instance) or 2 (user), linked to its children. */
public interface Preference extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	int getPreferenceLevel();

	void setPreferenceLevel(int level);

	void setUser(ObjectID id);

	PreferenceSet getPreferenceSet();

	void assignChild(Preference child);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
