// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.space;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.rest.next.ContextUtil;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The REST layer's context for creating or updating a space from a template: carries what it is given; the
 * user and theme models are the host's; all locales are copied.
 */
public class RestSpaceImportCreateContext implements SpaceImportCreateContext {

	private final Context context;
	private final User user;
	private final TemplateNode templateNode;
	private final String spaceId;
	private final ModifiableSpaceNode spaceNode;
	private final AcModelController acModelController;
	private final boolean addingAccessControl;
	private final String zipFileName;
	private NavigationModelController navigationModelController;
	private WidgetModelController widgetModelController;
	private Map<String, ObjectID> navigationElementIDMap;
	private Object parsedTemplateData;
	private String importedBSpace6xPageID;

	public RestSpaceImportCreateContext(Context context, User user, TemplateNode templateNode, String spaceId, ModifiableSpaceNode spaceNode,
			AcModelController acModelController, boolean addingAccessControl, String zipFileName) {
		this.context = context;
		this.user = user;
		this.templateNode = templateNode;
		this.spaceId = spaceId;
		this.spaceNode = spaceNode;
		this.acModelController = acModelController;
		this.addingAccessControl = addingAccessControl;
		this.zipFileName = zipFileName;
	}

	public void setNavigationModelController(NavigationModelController navigationModelController) {
		this.navigationModelController = navigationModelController;
	}

	public void setWidgetModelController(WidgetModelController widgetModelController) {
		this.widgetModelController = widgetModelController;
	}

	public Context getContext() {
		return context;
	}

	public String getRequestURL() {
		HttpServletRequest request = ContextUtil.getRequest(context);
		return request == null ? null : request.getRequestURL().toString();
	}

	public User getUser() {
		return user;
	}

	public UserModelProvider getUserModelProvider() {
		return (UserModelProvider) Activator.getModelProvider("com.ibm.mashups.model.user");
	}

	public ThemeModelProvider getThemeModelProvider() {
		return (ThemeModelProvider) Activator.getModelProvider("com.ibm.mashups.model.theme");
	}

	public NavigationModelController getNavigationModelController() {
		return navigationModelController;
	}

	public WidgetModelController getWidgetModelController() {
		return widgetModelController;
	}

	public AcModelController getAcModelController() {
		return acModelController;
	}

	public TemplateNode getTemplateNode() {
		return templateNode;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public ModifiableSpaceNode getSpaceNode() {
		return spaceNode;
	}

	public String getZipFileName() {
		return zipFileName;
	}

	public boolean isAddingAccessControl() {
		return addingAccessControl;
	}

	/** No restriction: null copies every locale. */
	public Locale[] getCopyLocale(COPY_TYPE type) {
		return null;
	}

	public Map<String, ObjectID> getNavigationElementIDMap() {
		return navigationElementIDMap;
	}

	public void setNavigationElementIDMap(Map<String, ObjectID> map) {
		this.navigationElementIDMap = map;
	}

	public Object getParsedTemplateData() {
		return parsedTemplateData;
	}

	public void setParsedTemplateData(Object data) {
		this.parsedTemplateData = data;
	}

	public void setImportedBSpace6xPageID(String id) {
		this.importedBSpace6xPageID = id;
	}
}
