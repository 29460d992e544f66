// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableTreeModel;

public interface NavigationModel extends SearchableTreeModel {
	FragmentModel getFragmentModel(ObjectID pageID);
	LayoutModel getLayoutModel(ObjectID pageID);
	LayoutViewMarkupModel getLayoutViewMarkupModel(ObjectID pageID);
}
