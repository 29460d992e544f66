// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.List;

public interface PageInstanceHome extends ResourceHome {
	PageInstance create(User user, List membership, int type);

	PageInstance find(User user, List membership, ObjectID id) throws DataBackendException;

	PageInstance find(User user, List membership, ObjectID id, boolean any) throws DataBackendException;

	List findContentChildren(User user, List membership, PageInstance parent) throws DataBackendException;

	PageInstance getRootByOwner(User user, List membership) throws DataBackendException;

	PageInstance getSharedRootByOwner(User user, List membership) throws DataBackendException;

	List<String> readAllPages() throws DataBackendException;

	List<String> readAllPages(int offset, int limit) throws DataBackendException;
}
