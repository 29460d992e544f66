// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.space;

import com.ibm.mashups.AllowedAccessProvider;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import java.util.Collection;
import java.util.Date;

public interface SpaceNode extends Identifiable, Localized, AllowedAccessProvider, MetaDataProvider {
	AcResource getAcResource();
	Collection<AcPermission> getAllowedAccess();
	Date getCreated();
	Date getLastModified();
	ObjectID getOwnerID();
	ObjectID getRootNavigationID();
	ObjectID getTemplateID();
}
