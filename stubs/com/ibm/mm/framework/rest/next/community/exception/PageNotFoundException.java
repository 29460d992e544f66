// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.community.exception;

import com.ibm.mashups.ObjectID;

public class PageNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public PageNotFoundException(ObjectID pageID) {
		super("Page not found: " + pageID);
	}
}
