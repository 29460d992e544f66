// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.SpaceModel;
import com.ibm.mashups.user.User;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SpaceModelProvider extends ModelProvider {
	SpaceModel getSpaceModel(HttpServletRequest request, HttpServletResponse response);
	SpaceModel getSpaceModel(User user);
}
