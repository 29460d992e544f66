// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface NavigationModelControllerProvider extends ModelControllerProvider {
	NavigationModelController createNavigationModelController(HttpServletRequest request, HttpServletResponse response, NavigationModel model) throws CannotInstantiateControllerException;
}
