package com.ibm.mm.server.model;

public class Constants {
	/**
	 * The resource bundle for messages
	 */
	public final static String BUNDLE = "com.ibm.mm.server.model.resources.Messages";
	
	/**
	 * Navigation and lazy navigation use different key strings, so both entries can sit in one
	 * cache without overwriting each other.
	 */
	public final static String CACHE_KEY_NAVIGATION = "CACHE_NAV";
	
	public final static String CACHE_KEY_NAVIGATION_LAZY = "CACHE_NAV_LAZY";

	public final static String CACHE_KEY_WIDGET = "CACHE_WIDGET";

	protected static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " //$NON-NLS-1$
			+ "," //$NON-NLS-1$
			+ " (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
}
