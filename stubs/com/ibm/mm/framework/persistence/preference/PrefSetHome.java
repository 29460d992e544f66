// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.List;

/** Preferences, v2: flat sets linked to their parents. */
public interface PrefSetHome extends ResourceHome {
	PrefSet createPreferenceSetInstance();

	PrefSet find(ObjectID id) throws DataBackendException;

	List getAllAdminPrefSets() throws DataBackendException;

	List<PrefSet> findInstancePrefSet(ObjectID adminSetID) throws DataBackendException;

	PrefSet findUserPrefSetByInstanceId(ObjectID instanceSetID, ObjectID userID) throws DataBackendException;
}
