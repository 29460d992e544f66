// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next;

import com.ibm.mashups.rest.next.IRuntimeTemplateProvider;

/** The REST layer's plug-in: its runtime template providers parse legacy index.html markup; this host has the one under "mashups". */
public class Activator {

	/** @return the runtime template provider registered under the key, or null */
	public static IRuntimeTemplateProvider getRuntimeTemplateProvider(String key) {
		return "mashups".equals(key) ? new MashupsRuntimeTemplateProvider() : null;
	}
}
