// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface PreferenceModelControllerProvider extends ModelControllerProvider {
	PreferenceModelController createPreferenceModelController(HttpServletRequest request, HttpServletResponse response, PreferenceModel model) throws CannotInstantiateControllerException;
}
