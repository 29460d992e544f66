// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.CatalogCategoryModel;
import com.ibm.mashups.model.CatalogCategoryModelController;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CatalogCategoryModelControllerProvider extends ModelControllerProvider {
	CatalogCategoryModelController createCatalogCategoryModelController(HttpServletRequest request, HttpServletResponse response, CatalogCategoryModel model) throws CannotInstantiateControllerException;
}
