// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.SpaceModel;
import com.ibm.mashups.model.SpaceModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SpaceModelControllerProvider extends ModelControllerProvider {
	SpaceModelController createSpaceModelController(HttpServletRequest request, HttpServletResponse response, SpaceModel model) throws CannotInstantiateControllerException;
}
