// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.fragment;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public interface BaseNode extends Identifiable {
	Collection<AcPermission> getAllowedAccess();
	Date getCreated();
	Date getLastModified();
	String getTitle(Locale locale);
	String getDescription(Locale locale);
	Collection<Locale> getLocales();
	MetaData getMetaData();
	ObjectID getOwnerID();
	ObjectID getPageID();
}
