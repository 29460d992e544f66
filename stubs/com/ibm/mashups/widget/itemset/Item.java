// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.itemset;

import java.util.Locale;

public interface Item {
	String getValue(Locale locale);
	boolean isReadOnly();
}
