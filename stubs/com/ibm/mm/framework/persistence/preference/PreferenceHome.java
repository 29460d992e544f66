// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.List;

/** Preferences, v1: a tree admin -> instance -> user. */
public interface PreferenceHome extends ResourceHome {
	Preference createPreferenceInstance();

	PreferenceSet createPreferenceSetInstance();

	Preference find(ObjectID id) throws DataBackendException;

	List getAllAdminPreferenceIDs() throws DataBackendException;

	Preference getAdminPreference(String id) throws DataBackendException;

	List findInstancePreferences(String adminIdentifier) throws DataBackendException;

	Preference findUserPreferenceByInstanceId(String instanceIdentifier, User user) throws DataBackendException;
}
