// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next;

import com.ibm.mashups.rest.next.IRuntimeTemplateProvider;

import java.util.HashMap;

/**
 * The REST layer's runtime template provider "mashups", which parses legacy index.html markup, as a plain
 * stand-in: like LmImportUtil, it keeps the markup it is given and finds no widgets in it.
 */
public class MashupsRuntimeTemplateProvider implements IRuntimeTemplateProvider {

	private String indexHtml;

	public void parseIndexHtml(String indexHtml) {
		this.indexHtml = indexHtml;
	}

	/** @return the widgets found in the markup, keyed "widget1", "widget2", ...: none */
	public HashMap<String, Object> getWidgets() {
		return new HashMap<String, Object>();
	}
}
