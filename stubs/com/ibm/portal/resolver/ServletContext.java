// Stand-in for the portal's resolver API (com.ibm.portal): not the product's code.
package com.ibm.portal.resolver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A context that carries the servlet request and response. */
public interface ServletContext {

	HttpServletRequest getRequest();

	HttpServletResponse getResponse();
}
