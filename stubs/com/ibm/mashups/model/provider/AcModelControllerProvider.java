// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.AcModel;
import com.ibm.mashups.model.AcModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AcModelControllerProvider extends ModelControllerProvider {
	AcModelController createAcModelController(HttpServletRequest request, HttpServletResponse response, AcModel model) throws CannotInstantiateControllerException;
}
