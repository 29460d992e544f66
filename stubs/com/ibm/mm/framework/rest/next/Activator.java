// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next;

import com.ibm.mashups.rest.next.IRuntimeTemplateProvider;

/** The REST layer's plug-in: its runtime template providers parse legacy index.html markup; this host has none. */
public class Activator {

	/** @return the runtime template provider registered under the key: none is here, so null */
	public static IRuntimeTemplateProvider getRuntimeTemplateProvider(String key) {
		return null;
	}
}
