// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.navigation;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.CreationContext;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.template.TemplateNode;
import java.util.Locale;

public interface PageImportCreateContext extends CreationContext {
	Context getContext();
	Locale getDefaultLocale();
	String[] getTitles();
	String[] getDescriptions();
	String[] getLocales();
	NavigationModelController getNavigationModelController();
	WidgetModelController getWidgetModelController();
	ThemeModelProvider getThemeModelProvider();
	ObjectID getRootNavID();
	ObjectID getSpaceID();
	TemplateNode getTemplateNode();
}
