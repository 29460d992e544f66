// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Localized exception: keeps key, params and bundle; the message is resolved from the bundle when asked. */
public class MashupException extends Exception {

	private final String msgKey;
	private final Object[] params;
	private final String bundle;
	private final transient ClassLoader classLoader;

	public MashupException(String msgKey, String bundle, ClassLoader classLoader) {
		this(msgKey, null, bundle, classLoader);
	}

	public MashupException(String msgKey, Object[] params, String bundle, ClassLoader classLoader) {
		super(msgKey);
		this.msgKey = msgKey;
		this.params = params;
		this.bundle = bundle;
		this.classLoader = classLoader != null ? classLoader : MashupException.class.getClassLoader();
	}

	public MashupException(String msgKey, Object[] params, Throwable cause, String bundle, ClassLoader classLoader) {
		this(msgKey, params, bundle, classLoader);
		initCause(cause);
	}

	@Override
	public String getMessage() {
		String text = msgKey;
		if (bundle != null && msgKey != null) {
			try {
				text = ResourceBundle.getBundle(bundle, Locale.getDefault(), classLoader).getString(msgKey);
			} catch (MissingResourceException e) {
				// unknown bundle or key: the key stands for the message
			}
		}
		return params == null || text == null ? text : MessageFormat.format(text, params);
	}
}
