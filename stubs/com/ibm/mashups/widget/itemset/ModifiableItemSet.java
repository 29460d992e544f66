// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.itemset;

import java.util.Locale;

public interface ModifiableItemSet extends ItemSet {
	void setItemValue(String name, String value);
	void setItemValue(String name, String value, Locale locale);
}
