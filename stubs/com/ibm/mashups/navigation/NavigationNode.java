// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.navigation;

import com.ibm.mashups.AllowedAccessProvider;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.community.Community;
import java.util.Date;

public interface NavigationNode extends Identifiable, Localized, AllowedAccessProvider, MetaDataProvider {
	boolean fragmentExists();
	Community getCommunity();
	ObjectID getCommunityID();
	Date getCreated();
	Date getLastModified();
	ObjectID getOwnerID();
	ObjectID getParentID();
	String getTheme();
}
