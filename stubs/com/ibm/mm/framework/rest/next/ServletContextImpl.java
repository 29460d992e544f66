// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.portal.resolver.ServletContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A request context carrying the request and response it is given (and an optional parent context). */
public class ServletContextImpl implements Context, ServletContext {

	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final Object parent;

	public ServletContextImpl(HttpServletRequest request, HttpServletResponse response, Object parent) {
		this.request = request;
		this.response = response;
		this.parent = parent;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
}
