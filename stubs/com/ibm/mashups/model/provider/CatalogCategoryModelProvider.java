// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.CatalogCategoryModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CatalogCategoryModelProvider extends ModelProvider {
	CatalogCategoryModel getCatalogCategoryModel(HttpServletRequest request, HttpServletResponse response);
}
