// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.log;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Logger handing on to java.util.logging: error SEVERE, warn WARNING, debug FINE, entry/exit FINER. */
public class LogMgr {

	private final Logger logger;
	private final String className;
	private final String bundle;

	LogMgr(String className, String bundle) {
		this.logger = Logger.getLogger(className);
		this.className = className;
		this.bundle = bundle;
	}

	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	public boolean isTraceDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isTraceEntryExitEnabled() {
		return logger.isLoggable(Level.FINER);
	}

	public void error(String method, String msgKey) {
		log(Level.SEVERE, method, msgKey, null, null);
	}

	public void error(String method, String msgKey, Object[] params) {
		log(Level.SEVERE, method, msgKey, params, null);
	}

	public void error(String method, String msgKey, Object[] params, Throwable t) {
		log(Level.SEVERE, method, msgKey, params, t);
	}

	public void warn(String method, String msgKey, Object[] params) {
		log(Level.WARNING, method, msgKey, params, null);
	}

	public void warn(String method, String msgKey, Object[] params, Throwable t) {
		log(Level.WARNING, method, msgKey, params, t);
	}

	public void traceDebug(String method, String msg) {
		log(Level.FINE, method, msg, null, null);
	}

	public void traceDebug(String method, String msg, Object[] params) {
		log(Level.FINE, method, msg, params, null);
	}

	public void traceDebug(String method, String msg, Throwable t) {
		log(Level.FINE, method, msg, null, t);
	}

	public void traceEntry(String method) {
		logger.entering(className, method);
	}

	public void traceEntry(String method, Object... params) {
		logger.entering(className, method, params);
	}

	public void traceExit(String method) {
		logger.exiting(className, method);
	}

	public void traceExit(String method, Object result) {
		logger.exiting(className, method, result);
	}

	/** Resolves a message key in the bundle (the text itself when it is no key there) and formats the params in. */
	private void log(Level level, String method, String msg, Object[] params, Throwable t) {
		if (!logger.isLoggable(level))
			return;
		String text = msg;
		if (bundle != null && msg != null) {
			try {
				text = ResourceBundle.getBundle(bundle, java.util.Locale.getDefault(), LogMgr.class.getClassLoader()).getString(msg);
			} catch (MissingResourceException e) {
				// not a key of the bundle: log the text as given
			}
		}
		if (params != null && text != null)
			text = MessageFormat.format(text, params);
		logger.logp(level, className, method, text, t);
	}
}
