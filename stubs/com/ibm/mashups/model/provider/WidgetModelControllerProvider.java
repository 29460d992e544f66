// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import javax.servlet.http.HttpServletRequest;

public interface WidgetModelControllerProvider extends ModelControllerProvider {
	WidgetModelController createWidgetModelController(WidgetModel model) throws CannotInstantiateControllerException;
	WidgetModelController createWidgetModelController(WidgetModel model, HttpServletRequest request) throws CannotInstantiateControllerException;
}
