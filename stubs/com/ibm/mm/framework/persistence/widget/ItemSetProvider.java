// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.widget.itemset.ItemSet;

import java.util.List;

public interface ItemSetProvider {
	List getItemSets() throws DataBackendException;

	ItemSet addItemSet(String name);

	void removeItemSet(String name) throws DataBackendException;
}
