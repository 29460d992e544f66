// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.UserModel;
import com.ibm.mashups.user.User;
import javax.servlet.http.HttpServletRequest;

public interface UserModelProvider extends ModelProvider {
	User getCurrentUser(HttpServletRequest request);
	User getSystemUser();
	UserModel getUserModel();
}
