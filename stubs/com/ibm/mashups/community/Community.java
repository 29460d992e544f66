// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.community;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.user.Entity;
import java.util.Date;

public interface Community extends Identifiable {
	Entity getOwner();
	SearchableListModel getParticipants();
	Date getCreated();
	Date getLastModified();
}
