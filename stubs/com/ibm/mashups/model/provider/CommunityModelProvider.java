// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.user.User;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CommunityModelProvider extends ModelProvider {
	CommunityModel getCommunityModel(HttpServletRequest request, HttpServletResponse response);
	CommunityModel getCommunityModel(User user);
}
