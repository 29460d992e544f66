// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.portal.resolver.ServletContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Unwraps the servlet request and response a context carries (null when it carries none). */
public class ContextUtil {

	public static HttpServletRequest getRequest(Context context) {
		return context instanceof ServletContext ? ((ServletContext) context).getRequest() : null;
	}

	public static HttpServletResponse getResponse(Context context) {
		return context instanceof ServletContext ? ((ServletContext) context).getResponse() : null;
	}
}
