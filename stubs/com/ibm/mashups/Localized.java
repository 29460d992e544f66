// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import java.util.Collection;
import java.util.Locale;

public interface Localized {
	String getTitle(Locale locale);
	String getDescription(Locale locale);
	Collection<Locale> getLocales();
}
