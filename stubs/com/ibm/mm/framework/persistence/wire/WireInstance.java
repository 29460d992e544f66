// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.wire;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Map;

/** The wires of one page and owner (widget), by wire id. */
public interface WireInstance {
	Map getWires();

	WireItem createWire(ObjectID id);

	void addWire(WireItem wire);

	void removeWire(WireItem wire);

	void store() throws DataBackendException, ConcurrentModificationException;
}
