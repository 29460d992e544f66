// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget;

import com.ibm.mashups.widget.itemset.ItemSetProvider;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;

public interface ModifiableItemSetProvider extends ItemSetProvider {
	ModifiableItemSet addItemSet(String name);
}
