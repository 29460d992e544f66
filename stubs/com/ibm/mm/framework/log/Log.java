// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.log;

/** Logger factory: one LogMgr per class, handing on to java.util.logging. */
public class Log {

	public static LogMgr get(Class<?> clazz) {
		return new LogMgr(clazz.getName(), null);
	}

	public static LogMgr get(String resourceBundle, Class<?> clazz) {
		return new LogMgr(clazz.getName(), resourceBundle);
	}
}
