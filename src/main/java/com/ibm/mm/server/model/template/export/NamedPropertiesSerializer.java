/*
 * Builds one set of localized properties per locale for exporting either a whole space or a single
 * page. Each public entry point first gathers every locale in use: from the space or navigation
 * page, page events and subpages. These are sorted by the locale's string form, and the empty
 * locale is always added. It then fills one NamedProperties per locale by walking space, pages,
 * layout controls and their events. Most texts are written only when non-blank, and community-role
 * strings are added from the Messages bundle. The empty-locale entry is filled from English
 * lookups, so it serves as the default set.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.itemset.ItemSet;
import com.ibm.mm.framework.model.Activator;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class NamedPropertiesSerializer {

	/**
	 * Base name of the bundle that supplies the community-role strings; it is separate from
	 * resourceBundleName, which is used here only to construct each NamedProperties.
	 */
	public static final String BUNDLE = "com.ibm.mm.server.model.template.resources.Messages"; //$NON-NLS-1$
	public static final String TITLE = "title"; //$NON-NLS-1$
	public static final String DESCRIPTION = "description"; //$NON-NLS-1$
	/**
	 * Each role key is both looked up in BUNDLE and written unchanged as the property name.
	 */
	public static final String COMMUNITY_ROLE_MANAGER_TITLE = "community-role.manager.title"; //$NON-NLS-1$
	public static final String COMMUNITY_ROLE_MANAGER_DESCRIPTION = "community-role.manager.description"; //$NON-NLS-1$
	public static final String COMMUNITY_ROLE_EDITOR_TITLE = "community-role.editor.title"; //$NON-NLS-1$
	public static final String COMMUNITY_ROLE_EDITOR_DESCRIPTION = "community-role.editor.description"; //$NON-NLS-1$
	public static final String COMMUNITY_ROLE_USER_TITLE = "community-role.user.title";  //$NON-NLS-1$
	public static final String COMMUNITY_ROLE_USER_DESCRIPTION = "community-role.user.description";  //$NON-NLS-1$
	private static final String EMPTY_STRING = "";
	/**
	 * Locale with an empty language; its toString is the empty string, so it sorts ahead of every
	 * other locale and marks the default entry.
	 */
	private static final Locale EMPTY_LOCALE = new Locale(EMPTY_STRING);

	private String resourceBundleName;

	public NamedPropertiesSerializer(String resourceBundleName) {
		this.resourceBundleName = resourceBundleName;
	}

	/**
	 * Returns one entry per distinct locale string, in sorted order; the array is never empty
	 * because the empty locale is always present, e.g. locales {fr, en} give entries for "", en,
	 * fr.
	 */
	public NamedProperties[] getNamedProperties(MySpace space) throws ModelException {
		SortedSet<Locale> locales = getLocales(space);
		Iterator<Locale> iterator = locales.iterator();

		NamedProperties[] localizedMessages = new NamedProperties[locales.size()];
		for (int i = 0; i < localizedMessages.length; i++) {
			localizedMessages[i] = extractLocalizedMessages(space, iterator.next());
		}

		return localizedMessages;
	}

	/**
	 * Same shape as the space variant, but each entry holds only this page's own texts, role
	 * strings and widgets, while its locale set also counts subpages.
	 */
	public NamedProperties[] getNamedProperties(MyPage page) throws ModelException {
		SortedSet<Locale> locales = getLocales(page);
		Iterator<Locale> iterator = locales.iterator();

		NamedProperties[] localizedMessages = new NamedProperties[locales.size()];
		for (int i = 0; i < localizedMessages.length; i++) {
			localizedMessages[i] = extractLocalizedMessages(page, iterator.next());
		}
		return localizedMessages;
	}

	private SortedSet<Locale> getLocales(MySpace mySpace) throws ModelException {
		// Ordering by toString also defines equality in the TreeSet: two locales with the same
		// string form collapse into one, and e.g. "en" < "en_US" < "fr".
		Comparator<Locale> comparator = new Comparator<Locale>() {
			public int compare(Locale o1, Locale o2) {
				return o1.toString().compareTo(o2.toString());
			}
		};
		SortedSet<Locale> locales = new TreeSet<Locale>(comparator);
		locales.addAll(mySpace.getSpace().getLocales());
		for (Iterator<MyPage> iterator = mySpace.getPages().iterator(); iterator.hasNext();) {
			MyPage page = iterator.next();
			locales.addAll(getPageLocales(page));
		}
		// Added last so the output always has a default entry, even when no model element declares
		// a locale.
		locales.add(EMPTY_LOCALE);
		return locales;
	}

	private SortedSet<Locale> getLocales(MyPage myPage) throws ModelException {
		Comparator<Locale> comparator = new Comparator<Locale>() {
			public int compare(Locale o1, Locale o2) {
				return o1.toString().compareTo(o2.toString());
			}
		};
		SortedSet<Locale> locales = new TreeSet<Locale>(comparator);
		locales.addAll(myPage.getNavigationPage().getLocales());
		locales.addAll(getPageLocales(myPage));
		locales.add(EMPTY_LOCALE);
		return locales;
	}

	/**
	 * Unordered union of locales from the page's navigation page, every event of every layout
	 * control, and recursively every subpage; a null subpage list ends the recursion.
	 */
	private Set<Locale> getPageLocales(MyPage page) throws ModelException {
		Set<Locale> locales = new HashSet<Locale>();
		locales.addAll(page.getNavigationPage().getLocales());
		for (MyLayoutControl layoutControl : page.getLayoutControls()) {
			for (EventNode event : layoutControl.getEvents()) {
				locales.addAll(event.getLocales());
			}
		}
		List<MyPage> subPages = page.getSubPages();
		if (subPages != null) {
			for (MyPage subPage : subPages) {
				locales.addAll(getPageLocales(subPage));
			}
		}
		return locales;
	}

	private NamedProperties extractLocalizedMessages(MySpace mySpace, Locale locale) throws ModelException {
		// The NamedProperties keeps the original locale, so the empty-locale entry stays labelled
		// empty while its texts come from the English lookups below.
		NamedProperties localizedMessage = new NamedProperties(this.resourceBundleName, locale);

		// The empty locale should use the default locale (English)
		if (locale.equals(EMPTY_LOCALE)) {
			locale = Locale.ENGLISH;
		}
		updateSpaceLocalizedMessages(localizedMessage, mySpace, locale);
		updatePagesLocalizedMessages(localizedMessage, mySpace.getPages(), locale);
		return localizedMessage;
	}

	private NamedProperties extractLocalizedMessages(MyPage page, Locale locale) throws ModelException {
		NamedProperties localizedMessage = new NamedProperties(resourceBundleName, locale);
		// The empty locale should use the default locale (English)
		 if (locale.equals(EMPTY_LOCALE)) {
			 locale = Locale.ENGLISH;
		 }
		// Unlike the space path, no space title or description is written here, only the page's
		// own values.
		updatePageLocalizedMessages(localizedMessage, page, locale);

		return localizedMessage;
	}

	private void updateSpaceLocalizedMessages(NamedProperties properties, MySpace mySpace, Locale locale) throws ModelException {
		// Blank or missing texts are skipped, so a locale without its own title leaves the key
		// absent rather than empty.
		String title = mySpace.getLocalizedMessage(TITLE, locale);
		if (!isEmptyString(title)) {
			properties.setProperty(TITLE, title);
		}

		String description = mySpace.getLocalizedMessage(DESCRIPTION, locale);

		if (!isEmptyString(description)) {
			properties.setProperty(DESCRIPTION, description);
		}
		// Lookup uses the substituted locale, so the empty entry gets English role strings; other
		// locales get ResourceBundle's usual candidate-locale fallback.
		ResourceBundle messages = ResourceBundle.getBundle(BUNDLE, locale);
		// Put community role title & description
		// Manager
		properties.setProperty(COMMUNITY_ROLE_MANAGER_TITLE, getLocalized(messages, COMMUNITY_ROLE_MANAGER_TITLE));
		properties.setProperty(COMMUNITY_ROLE_MANAGER_DESCRIPTION, getLocalized(messages, COMMUNITY_ROLE_MANAGER_DESCRIPTION));
		// Editor
		properties.setProperty(COMMUNITY_ROLE_EDITOR_TITLE, getLocalized(messages, COMMUNITY_ROLE_EDITOR_TITLE));
		properties.setProperty(COMMUNITY_ROLE_EDITOR_DESCRIPTION, getLocalized(messages, COMMUNITY_ROLE_EDITOR_DESCRIPTION));
		// User
		properties.setProperty(COMMUNITY_ROLE_USER_TITLE, getLocalized(messages, COMMUNITY_ROLE_USER_TITLE));
		properties.setProperty(COMMUNITY_ROLE_USER_DESCRIPTION, getLocalized(messages, COMMUNITY_ROLE_USER_DESCRIPTION));
	}

	/**
	 * Depth-first over the page tree: a page's title and description, then its widgets and events,
	 * then its subpages with the same locale, all written into one shared NamedProperties.
	 */
	private void updatePagesLocalizedMessages(NamedProperties localizedMessages, List<MyPage> pages, Locale locale) throws ModelException {
		int length = pages.size();
		for (int i = 0; i < length; i++) {
			MyPage page = pages.get(i);
			String title = page.getNavigationPage().getTitle(locale);
			if (!isEmptyString(title)) {
				localizedMessages.setProperty(page.getPageTitleKey(), title);
			}
			String description = page.getNavigationPage().getDescription(locale);
			if (!isEmptyString(description)) {
				localizedMessages.setProperty(page.getPageDescriptionKey(), description);
			}
			// Update Widget's messages. (layoutControl title & description)
			updateLayoutControlsLocalizedMessage(localizedMessages, page.getLayoutControls(), locale);

			// Recursively process all children.
			updatePagesLocalizedMessages(localizedMessages, page.getSubPages(), locale);
		}
	}

	private void updatePageLocalizedMessages(NamedProperties localizedMessages, MyPage page, Locale locale) throws ModelException {
		// Writes the same six role strings as the space path; a key missing from the bundle
		// reaches setProperty as null via getLocalized.
		ResourceBundle messages = ResourceBundle.getBundle(BUNDLE, locale);
		// Put community role title & description
		// Manager
		localizedMessages.setProperty(COMMUNITY_ROLE_MANAGER_TITLE, getLocalized(messages, COMMUNITY_ROLE_MANAGER_TITLE));
		localizedMessages.setProperty(COMMUNITY_ROLE_MANAGER_DESCRIPTION, getLocalized(messages, COMMUNITY_ROLE_MANAGER_DESCRIPTION));
		// Editor
		localizedMessages.setProperty(COMMUNITY_ROLE_EDITOR_TITLE, getLocalized(messages, COMMUNITY_ROLE_EDITOR_TITLE));
		localizedMessages.setProperty(COMMUNITY_ROLE_EDITOR_DESCRIPTION, getLocalized(messages, COMMUNITY_ROLE_EDITOR_DESCRIPTION));
		// User
		localizedMessages.setProperty(COMMUNITY_ROLE_USER_TITLE, getLocalized(messages, COMMUNITY_ROLE_USER_TITLE));
		localizedMessages.setProperty(COMMUNITY_ROLE_USER_DESCRIPTION, getLocalized(messages, COMMUNITY_ROLE_USER_DESCRIPTION));

		String title = page.getNavigationPage().getTitle(locale);
		if (!isEmptyString(title)) {
			localizedMessages.setProperty(page.getPageTitleKey(), title);
		}
		String description = page.getNavigationPage().getDescription(locale);
		if (!isEmptyString(description)) {
			localizedMessages.setProperty(page.getPageDescriptionKey(), description);
		}

		// Update Widget's messages. (layoutControl title & description)
		updateLayoutControlsLocalizedMessage(localizedMessages, page.getLayoutControls(), locale);

	}

	/**
	 * For each control, reads title and description from the widget instance's "idescriptor" item
	 * set through the widget model, then processes the control's events.
	 */
	private void updateLayoutControlsLocalizedMessage(NamedProperties localizedMessages, List<MyLayoutControl> layoutControls, Locale locale) throws ModelException {
		for (Iterator<MyLayoutControl> iterator = layoutControls.iterator(); iterator.hasNext();) {
			MyLayoutControl layoutControl = iterator.next();
			// The provider is fetched again for every control; the assert checks the type only
			// when assertions are enabled, otherwise a wrong provider fails at the cast below.
			ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.widget");
			assert modelProvider instanceof WidgetModelProvider;
			WidgetModelProvider widgetModelProvider = (WidgetModelProvider) modelProvider;
			WidgetModel widgetModel = widgetModelProvider.getWidgetModel();
			ItemSet descriptor = widgetModel.getWidgetInstance(widgetModel.getWidgetWindow(layoutControl.getLayoutControl()))
					.getItemSet("idescriptor");
			String title = null, description = null;
			// A missing item set leaves both texts null, which is then handled like blank text.
			if (descriptor != null) {
				title = descriptor.getItemValue("title", locale);
				description = descriptor.getItemValue("description", locale);
			}
			// The title key is always written, as an empty string when blank, so every control has
			// a title entry in every locale; the description key is written only when non-blank.
			if (!isEmptyString(title)) {
				localizedMessages.setProperty(layoutControl.getLayoutControlTitleKey(), title);
			} else {
				localizedMessages.setProperty(layoutControl.getLayoutControlTitleKey(), EMPTY_STRING);				
			}
			if (!isEmptyString(description)) {
				localizedMessages.setProperty(layoutControl.getLayoutControlDescriptionKey(), description);
			}
			updateEventLocalizedMessage(localizedMessages, layoutControl, locale);
		}
	}

	/**
	 * Each event's keys come from the control's map, with element 0 as the title key and element 1
	 * as the description key; blank texts write nothing.
	 */
	private void updateEventLocalizedMessage(NamedProperties localizedMessages, MyLayoutControl layoutControl, Locale locale) throws ModelException {
		for (Iterator<EventNode> iterator = layoutControl.getEvents().iterator(); iterator.hasNext();) {
			EventNode eventNode = iterator.next();
			String title = eventNode.getTitle(locale);
			if (!isEmptyString(title)) {
				localizedMessages.setProperty(layoutControl.getEventTitleDescriptionMap().get(eventNode)[0], title);
			}
			String description = eventNode.getDescription(locale);
			if (!isEmptyString(description)) {
				localizedMessages.setProperty(layoutControl.getEventTitleDescriptionMap().get(eventNode)[1], description);
			}
		}
	}

	/**
	 * Null or whitespace-only counts as empty, e.g. "  " is empty while " a " is not.
	 */
	private boolean isEmptyString(String string) {
		if (string == null || string.trim().equals(EMPTY_STRING)) {
			return true;
		}
		return false;
	}

	/**
	 * Turns a missing key into null instead of an exception, so one absent role string does not
	 * stop the export.
	 */
	private String getLocalized(ResourceBundle bundle, String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

}
