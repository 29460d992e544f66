// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Date;

/** A widget record: definition, instance or window. */
public interface WidgetNodeInstance {
	Date getCreated();

	Date getLastModified();

	void setObjectID(ObjectID id);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
