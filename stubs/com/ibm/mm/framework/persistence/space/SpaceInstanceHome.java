// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.space;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface SpaceInstanceHome extends ResourceHome {
	SpaceInstance create(User user, List membership);

	SpaceInstance find(User user, List membership, ObjectID id) throws DataBackendException;

	Iterator<SpaceInstance> find(User user, List membership, Collection<ObjectID> ids) throws DataBackendException;

	Iterator<SpaceInstance> getAllSpaceInstancesByOwner(User user, List membership) throws DataBackendException;

	Iterator<SpaceInstance> getAllSystemSpaces(User user, List membership, int start, int batchSize) throws DataBackendException;
}
