// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.ac;

import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.List;

public interface AcInstanceHome extends ResourceHome {
	AcInstance create();

	AcInstance find(User user, List membership, TypedObjectID linkedResourceID) throws DataBackendException;
}
