// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.AcModel;
import com.ibm.mashups.user.User;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AcModelProvider extends ModelProvider {
	AcModel getAcModel(HttpServletRequest request, HttpServletResponse response);
	AcModel getAcModel(User user);
}
