/*
 * Holds one LogMgr, obtained once at class load for this class, and hands the same instance to
 * every caller of get.
 */
package com.ibm.mm.server.plugin;

import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;

public class ModelImplLogger {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static LogMgr s_logger = Log.get(ModelImplLogger.class);

	public static final LogMgr get() {
		return s_logger;
	}
}
