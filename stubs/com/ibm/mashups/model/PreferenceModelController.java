// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableTreeModelController;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.preference.PreferenceSet;

public interface PreferenceModelController extends PreferenceModel, SearchableTreeModelController {
	void commit() throws CannotCommitException;
	PreferenceSetModelController getPreferenceSetModelController(PreferenceSet set) throws CannotInstantiateControllerException;
}
