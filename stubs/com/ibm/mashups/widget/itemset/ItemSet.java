// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.itemset;

import java.util.Locale;

public interface ItemSet {
	String[] getAllNames();
	Item getItem(String name);
	String getItemValue(String name);
	String getItemValue(String name, Locale locale);
	Locale[] getLocales(String name);
	String getOnItemSetChanged();
}
