// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import java.util.Collection;
import java.util.Locale;

public interface WidgetLocalized {
	Collection getLocales();

	String getTitle(Locale locale);

	String getDescription(Locale locale);
}
