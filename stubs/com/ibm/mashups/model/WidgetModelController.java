// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.widget.WidgetNode;

public interface WidgetModelController extends WidgetModel {
	Modifiable create(Class type, CreationContext context) throws CannotInstantiateModifiableNodeException;
	void insert(WidgetNode node, WidgetNode parent) throws ObjectNotFoundException, CannotInsertNodeException;
	void delete(WidgetNode node) throws CannotDeleteNodeException;
	Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException;
	void commit() throws CannotCommitException;
}
