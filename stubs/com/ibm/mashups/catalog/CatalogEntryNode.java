// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.catalog;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import com.ibm.mashups.MetaDataProvider;
import java.util.Date;
import java.util.Locale;

public interface CatalogEntryNode extends Identifiable, Localized, MetaDataProvider {
	String getShortDescription(Locale locale);
	String getDefinitionURL();
	String getContentURL();
	String getHelpURL();
	String getIconURL();
	String getPreviewURL();
	String getPreviewTnURL();
	boolean getReadOnly();
	Date getCreated();
	Date getLastModified();
}
