// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.community;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Iterator;
import java.util.List;

public interface CommunityInstanceHome extends ResourceHome {
	CommunityInstance create(User user, List membership);

	CommunityInstance find(User user, List membership, ObjectID id) throws DataBackendException;

	Iterator<CommunityInstance> getAllCommunityInstancesByMember(User user, List membership) throws DataBackendException;
}
