// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.fragment;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

public interface FragmentResourceHome extends ResourceHome {
	FragmentNode create();

	Resource find(ObjectID fragmentID, User user) throws DataBackendException;

	Resource loadFragmentInstance(ObjectID pageID, User user) throws DataBackendException;
}
