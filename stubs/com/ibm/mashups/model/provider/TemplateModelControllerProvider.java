// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.TemplateModel;
import com.ibm.mashups.model.TemplateModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TemplateModelControllerProvider extends ModelControllerProvider {
	TemplateModelController createTemplateModelController(HttpServletRequest request, HttpServletResponse response, TemplateModel model) throws CannotInstantiateControllerException;
}
