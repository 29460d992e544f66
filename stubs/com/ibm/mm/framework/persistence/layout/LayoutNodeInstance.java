// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Map;

/** A node of a page's layout tree. */
public interface LayoutNodeInstance extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	void setUser(ObjectID id);

	void setParentObjectID(ObjectID id);

	int getOrdinal();

	void setOrdinal(int ordinal);

	Map getMetaData();

	void removeAllMetaDatas();

	void setMetaData(String name, String value);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
