// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.space;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.CreationContext;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import java.util.Locale;
import java.util.Map;

public interface SpaceImportCreateContext extends CreationContext {
	enum COPY_TYPE { PAGES, WIDGETS, SPACE }

	Context getContext();
	String getRequestURL();
	User getUser();
	UserModelProvider getUserModelProvider();
	ThemeModelProvider getThemeModelProvider();
	NavigationModelController getNavigationModelController();
	WidgetModelController getWidgetModelController();
	AcModelController getAcModelController();
	TemplateNode getTemplateNode();
	String getSpaceId();
	ModifiableSpaceNode getSpaceNode();
	String getZipFileName();
	boolean isAddingAccessControl();
	Locale[] getCopyLocale(COPY_TYPE type);
	Map<String, ObjectID> getNavigationElementIDMap();
	void setNavigationElementIDMap(Map<String, ObjectID> map);
	Object getParsedTemplateData();
	void setParsedTemplateData(Object data);
	void setImportedBSpace6xPageID(String id);
}
