// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.preference.GenericPreferenceNode;

public interface PreferenceSetModel extends SearchableListModel {
	GenericPreferenceNode getPreference(String name);
	boolean isPreferenceDefined(String name);
}
