// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface FragmentModelControllerProvider extends ModelControllerProvider {
	FragmentModelController createFragmentModelController(HttpServletRequest request, HttpServletResponse response, FragmentModel model) throws CannotInstantiateControllerException;
}
