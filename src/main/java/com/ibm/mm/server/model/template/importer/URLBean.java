package com.ibm.mm.server.model.template.importer;

/**
 * helper bean class carrying widget id and url / oid mode
 */
public class URLBean {
	String widgetId = null;
	private boolean uriMode = false;
	
	URLBean(String wId, boolean uriMode) {
		this.widgetId = wId;
		this.uriMode = uriMode;
	}
	
	public String getWidgetId() {
		return widgetId;
	}
	
	public boolean isUriMode() {
		return uriMode;
	}
}
