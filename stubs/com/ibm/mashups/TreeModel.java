// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import com.ibm.mashups.exceptions.ObjectNotFoundException;

public interface TreeModel {
	Object getRoot() throws ObjectNotFoundException;
	Object getParent(Object node) throws ObjectNotFoundException;
	boolean hasChildren(Object node) throws ObjectNotFoundException;
	int getChildrenCount(Object node) throws ObjectNotFoundException;
	ListModel getChildren(Object node) throws ObjectNotFoundException;
}
