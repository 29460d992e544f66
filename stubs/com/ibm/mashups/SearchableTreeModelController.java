// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

public interface SearchableTreeModelController extends SearchableTreeModel, TreeModelController {
}
