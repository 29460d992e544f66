// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Localized titles of the REST layer's exceptions. */
public class Helper {

	static final String BUNDLE = "com.ibm.mm.framework.rest.resources.Messages";

	/** The key's text from the REST bundle in the locale (the key itself when there is none), params formatted in. */
	public static String getTitle(String messageKey, Object[] params, Locale locale) {
		String text = messageKey;
		try {
			text = ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale, Helper.class.getClassLoader()).getString(messageKey);
		} catch (MissingResourceException e) {
			// no bundle or no such key
		}
		return params == null ? text : MessageFormat.format(text, params);
	}
}
