// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.model.CommunityModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CommunityModelControllerProvider extends ModelControllerProvider {
	CommunityModelController createCommunityModelController(HttpServletRequest request, HttpServletResponse response, CommunityModel model) throws CannotInstantiateControllerException;
}
