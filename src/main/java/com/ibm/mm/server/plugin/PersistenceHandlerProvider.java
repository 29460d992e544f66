/*
 * Method-less type that PersistenceManager casts extension classes to and that Activator returns
 * per model id.
 */
package com.ibm.mm.server.plugin;

public interface PersistenceHandlerProvider {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";	

}
