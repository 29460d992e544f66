/*
 * Holds shared portal XML naming constants: each namespace URI is paired with its prefix, and
 * qualified attribute names are built as prefix, SEP and local name, all as compile-time
 * constants.
 */
package com.ibm.mm.util;

/**
 * Shared portal namespace and attribute name constants.
 */
public interface Constants {

    static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 " +
        "Copyright IBM Corp. 2008, 2010 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";

    // Namespace URI and prefix constants.
    static final String PORTAL_NAMESPACE_URI = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0.1/portal-model";
    static final String PORTAL_PREFIX = "portal";

    static final String PORTAL_MODEL_NAMESPACE_URI = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0.1/portal-model-elements";
    static final String PORTAL_MODEL_PREFIX = "model";

    static final String PORTAL_COMPOSITE_NAMESPACE_URI = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-base";
    /**
     * Although not named with a PREFIX suffix, this value is the prefix paired with the composite
     * URI above.
     */
    static final String PORTAL_COMPOSITE_NAMESPACE = "base";

    static final String SEP = ":";

    /**
     * Resolves to "portal:uniquename"; under XML namespaces it denotes the portal namespace only
     * where "portal" is bound to PORTAL_NAMESPACE_URI.
     */
    static final String PORTAL_UNIQUENAME = PORTAL_PREFIX + SEP + "uniquename";

    static final String PORTAL_REL = PORTAL_PREFIX + SEP + "rel";

    static final String PORTAL_URI = PORTAL_PREFIX + SEP + "uri";

}
