// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.catalog;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public interface CatalogCategoryNode extends Identifiable, Localized {
	String getShortDescription(Locale locale);
	Map<String, String> getIncludeList();
	boolean getReadOnly();
	Date getCreated();
	Date getLastModified();
}
