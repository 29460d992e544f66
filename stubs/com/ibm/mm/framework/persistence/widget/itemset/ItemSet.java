// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget.itemset;

import java.util.Collection;

/** A named set of items: a value per item name and locale (as a string), and a read-only flag per name. */
public interface ItemSet {
	String getTitle();

	Collection getNames();

	Collection getLocales(String name);

	String getItemValue(String name, String locale);

	void setItemValue(String name, String value, String locale);

	boolean isReadOnly(String name);

	void setReadOnly(String name, boolean readOnly);

	String getOnItemSetChanged();

	void setOnItemSetChanged(String handler);
}
