// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableTreeModelController;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;

public interface NavigationModelController extends NavigationModel, SearchableTreeModelController {
	void commit() throws CannotCommitException;
	FragmentModelController getFragmentModelController(ObjectID pageID) throws CannotInstantiateControllerException;
	LayoutModelController getLayoutModelController(ObjectID pageID) throws CannotInstantiateControllerException;
	LayoutViewMarkupModelController getLayoutViewMarkupModelController(ObjectID pageID) throws CannotInstantiateControllerException;
}
