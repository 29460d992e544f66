// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.NavigationModel;
import javax.servlet.http.HttpServletRequest;

public interface NavigationModelProvider extends ModelProvider {
	NavigationModel getNavigationModel(HttpServletRequest request);
}
