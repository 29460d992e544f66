// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.FragmentModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface FragmentModelProvider extends ModelProvider {
	FragmentModel getFragmentModel(HttpServletRequest request, HttpServletResponse response, ObjectID pageID);
}
