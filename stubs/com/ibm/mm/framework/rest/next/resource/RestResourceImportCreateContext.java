// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.resource;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.navigation.PageImportCreateContext;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;

import java.util.Locale;

/**
 * The REST layer's context for importing a page from a template: carries what it is given. Where the page goes
 * (parent navigation node, space) and its titles are set by the REST resource before the import.
 */
public class RestResourceImportCreateContext implements PageImportCreateContext {

	private final NavigationModelController navigationModelController;
	private final ThemeModelProvider themeModelProvider;
	private final ModifiableTemplateNode templateNode;
	private final WidgetModelController widgetModelController;
	private Context context;
	private ObjectID rootNavID;
	private ObjectID spaceID;
	private Locale defaultLocale = Locale.getDefault();
	private String[] locales;
	private String[] titles;
	private String[] descriptions;

	public RestResourceImportCreateContext(NavigationModelController navigationModelController, ThemeModelProvider themeModelProvider,
			ModifiableTemplateNode templateNode, WidgetModelController widgetModelController) {
		this.navigationModelController = navigationModelController;
		this.themeModelProvider = themeModelProvider;
		this.templateNode = templateNode;
		this.widgetModelController = widgetModelController;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setRootNavID(ObjectID rootNavID) {
		this.rootNavID = rootNavID;
	}

	public void setSpaceID(ObjectID spaceID) {
		this.spaceID = spaceID;
	}

	/** Titles and descriptions of the new page, index by index in the given locales (e.g. "en"). */
	public void setTitles(String[] locales, String[] titles, String[] descriptions) {
		this.locales = locales;
		this.titles = titles;
		this.descriptions = descriptions;
	}

	/** "2.0" for a page in the Atom format of version 2.0 (content is XML), "3.0" for a template zip. */
	public String getImportVersion() {
		byte[] c = templateNode.getContent();
		return c != null && c.length > 1 && c[0] == 'P' && c[1] == 'K' ? "3.0" : "2.0";
	}

	public Context getContext() {
		return context;
	}

	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	public String[] getTitles() {
		return titles;
	}

	public String[] getDescriptions() {
		return descriptions;
	}

	public String[] getLocales() {
		return locales;
	}

	public NavigationModelController getNavigationModelController() {
		return navigationModelController;
	}

	public WidgetModelController getWidgetModelController() {
		return widgetModelController;
	}

	public ThemeModelProvider getThemeModelProvider() {
		return themeModelProvider;
	}

	public ObjectID getRootNavID() {
		return rootNavID;
	}

	public ObjectID getSpaceID() {
		return spaceID;
	}

	public TemplateNode getTemplateNode() {
		return templateNode;
	}
}
