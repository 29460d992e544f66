// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.WidgetModel;
import javax.servlet.http.HttpServletRequest;

public interface WidgetModelProvider extends ModelProvider {
	WidgetModel getWidgetModel();
	WidgetModel getWidgetModel(HttpServletRequest request);
}
