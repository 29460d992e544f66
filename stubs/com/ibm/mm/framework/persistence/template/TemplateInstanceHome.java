// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.template;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Iterator;
import java.util.List;

public interface TemplateInstanceHome extends ResourceHome {
	TemplateInstance create();

	TemplateInstance find(User user, List membership, ObjectID id) throws DataBackendException;

	Iterator getAllTemplateInstancesByOwner(User user, List membership) throws DataBackendException;
}
