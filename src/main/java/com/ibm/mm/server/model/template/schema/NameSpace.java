/*
 * Collects the namespace URI constants that schema elements write as xmlns attribute values;
 * IBMPortalTopology uses the topology URI as its default namespace and the base URI for its base
 * prefix.
 */
package com.ibm.mm.server.model.template.schema;

public interface NameSpace {

	/**
	 * Interface fields are implicitly static final compile-time constants, so code using them
	 * inlines the value and must be recompiled if one changes.
	 */
	public static final String XMLNS_TEMPLATE = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-template";
	public static final String XMLNS_INSTANCE = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite/application-instance";
	public static final String XMLNS_BASE = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-base";
	public static final String XMLNS_COMMUNITY = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite-community";
	public static final String XMLNS_COMPOSITE = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-composite";
	public static final String XMLNS_VAR = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-variable";
	public static final String XMLNS_TOPOLOGY = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/ibm-portal-topology";
	public static final String XMLNS_MD = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.1/AI-Application-Metadata/Policy";
	public static final String XMLNS_RESOURCE_BINDING = "http://www.ibm.com/xmlns/prod/websphere/portal/v7.0/ibm-portal-resource-binding";
}
