// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.rest.next;

import java.util.HashMap;

public interface IRuntimeTemplateProvider {
	void parseIndexHtml(String indexHtml);
	HashMap<String, Object> getWidgets();
}
