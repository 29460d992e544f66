// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableTreeModel;
import com.ibm.mashups.preference.PreferenceSet;

public interface PreferenceModel extends SearchableTreeModel {
	PreferenceSetModel getPreferenceSetModel(PreferenceSet set);
	PreferenceSetModel getHierarchyPreferenceSetModel(PreferenceSet set);
}
