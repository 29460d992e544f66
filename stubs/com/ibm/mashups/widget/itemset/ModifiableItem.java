// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.widget.itemset;

import java.util.Locale;

public interface ModifiableItem extends Item {
	Locale[] getLocales();
	void setValue(String value, Locale locale);
	void removeValue(Locale locale);
	void setReadOnly(boolean readOnly);
}
