// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;

public interface ListModelController extends ListModel {
	Modifiable create(Class type, CreationContext context) throws CannotInstantiateModifiableNodeException;
	Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException;
	void insert(Object node, Object before) throws ObjectNotFoundException, CannotInsertNodeException;
	void delete(Object node) throws ObjectNotFoundException, CannotDeleteNodeException;
}
