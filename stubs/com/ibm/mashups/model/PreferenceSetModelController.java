// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableListModelController;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.ModifiableGenericPreferenceNode;

public interface PreferenceSetModelController extends PreferenceSetModel, SearchableListModelController {
	ModifiableGenericPreferenceNode getModifiablePreference(GenericPreferenceNode node) throws CannotInstantiateModifiableNodeException;
}
