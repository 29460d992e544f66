// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.wire;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

public interface WireInstanceHome extends ResourceHome {
	WireInstance findWireInstance(ObjectID pageID, String ownerUniqueName) throws DataBackendException;
}
