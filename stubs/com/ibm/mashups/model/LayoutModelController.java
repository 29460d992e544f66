// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableTreeModelController;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;

public interface LayoutModelController extends LayoutModel, SearchableTreeModelController {
	WireModelController createWireModelController(WireModel wireModel) throws CannotInstantiateControllerException;
}
