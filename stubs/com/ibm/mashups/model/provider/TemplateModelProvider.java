// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.TemplateModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TemplateModelProvider extends ModelProvider {
	TemplateModel getTemplateModel(HttpServletRequest request, HttpServletResponse response);
}
