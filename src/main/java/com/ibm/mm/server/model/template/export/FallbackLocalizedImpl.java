/*
 * Returns the title or description for a requested locale, falling back to a fixed locale when the
 * requested text is null or blank. The fallback locales are chosen once, at construction. English
 * is used if it has non-blank text; otherwise the first locale in the wrapped object's list that
 * has such text is used. The description reuses the title's fallback locale whenever one exists,
 * and searches on its own only when no title is found.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.Localized;

import java.util.Iterator;
import java.util.Locale;

public class FallbackLocalizedImpl {

	private static final String EMPTY_STRING = "";

	private enum FallbackLocales {
		title, description
	}

	private Locale titleFallbackLocale;
	private Locale descriptionFallbackLocale;
	private Localized localized;

	public FallbackLocalizedImpl(Localized localized) {
		this.localized = localized;

		titleFallbackLocale = getFallbackLocale(FallbackLocales.title);

		if (titleFallbackLocale != null) {
			descriptionFallbackLocale = titleFallbackLocale;
		} else {
			descriptionFallbackLocale = getFallbackLocale(FallbackLocales.description);
		}
	}

	private Locale getFallbackLocale(FallbackLocales fallbackLocales) {

		// English is checked before the listed locales, so it wins even when it is not first in
		// the list.
		if (testNotEmpty(fallbackLocales, Locale.ENGLISH)) {
			return Locale.ENGLISH;
		}

		for (Iterator iterator = localized.getLocales().iterator(); iterator
				.hasNext();) {
			Locale locale = (Locale) iterator.next();

			if (testNotEmpty(fallbackLocales, locale)) {
				return locale;
			}
		}

		// Null means no locale has non-blank text, and the matching has-method then reports false.
		return null;

	}

	private boolean testNotEmpty(FallbackLocales fallbackLocales, Locale locale) {
		// true if the title / description for the locale is not blank
		return !isEmptyString(fallbackLocales == FallbackLocales.title ? localized
				.getTitle(locale)
				: localized.getDescription(locale));
	}
	
	private boolean isEmptyString(String s){
		// Whitespace-only text counts as empty, since "  " trims to "".
		return s == null || s.trim().equals(EMPTY_STRING);
	}

	public boolean hasLocalizedTitle() {
		return titleFallbackLocale!=null?true:false;
	}

	public boolean hasLocalizedDescription() {
		return descriptionFallbackLocale!=null?true:false;
	}

	public String getLocalizedMessage(String key, Locale locale) {

		String localizedString = null;

		// Keys are matched against the enum constant names. Only "title" and "description" yield a
		// value, and any other key returns null.
		if (FallbackLocales.title.toString().equals(key)) {
			
			localizedString = localized.getTitle(locale);
			
			if(isEmptyString(localizedString) && titleFallbackLocale != null){
				localizedString = localized.getTitle(titleFallbackLocale);
			}

		} else if (FallbackLocales.description.toString().equals(key)) {

			localizedString = localized.getDescription(locale);
			
			// This locale may have been chosen for its title, so its description can still be null
			// or blank.
			if(isEmptyString(localizedString) && descriptionFallbackLocale != null){
				localizedString = localized.getDescription(descriptionFallbackLocale);
			} 
		}

		return localizedString;

	}
	
	
	
}
