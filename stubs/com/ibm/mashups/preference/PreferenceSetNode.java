// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.preference;

import com.ibm.mashups.SearchableListModel;

public interface PreferenceSetNode extends GenericPreferenceNode, SearchableListModel {
	GenericPreferenceNode getPreference(String name);
	boolean isPreferenceDefined(String name);
}
