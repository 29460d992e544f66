// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import java.util.Set;

public interface UserModel {
	Locator getLocator();
	ListModel getMembership(User user);
	Group getAllAuthenticatedGroup();
	Set getAllowConfigureGroups();
}
