// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.SearchableTreeModelController;

public interface FragmentModelController extends FragmentModel, SearchableTreeModelController {
}
