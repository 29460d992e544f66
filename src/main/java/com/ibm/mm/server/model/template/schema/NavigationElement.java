/*
 * Models a navigation node of the portal topology. A node holds a title and description, an
 * optional object id and parent tree, preferences, page content, access control, a theme
 * reference, navigation-content references for wires and widgets, and child nodes. The constructor
 * flag decides the kind: a root node gets a parameter-based title and description plus a parent
 * tree, while any other node gets an empty Content instead. Collections are created on the first
 * add, and their getters return shared empty lists until then. writeElement emits all parts in one
 * fixed order and recurses into the children, so the whole hierarchy is written from the root.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class NavigationElement extends XMLElement {

	/**
	 * Parameter ids that the constructor binds into a root node's title, description and
	 * parent-tree reference.
	 */
	private static final String APPLICATION_TITLE = "application.Title";
	private static final String APPLICATION_DESCRIPTION = "application.Description";
	private static final String WPS_APPLICATION_ROOT = "wps.application.root";
	private static final String PORTAL_ROOT = "portal.root";

	private static final List<Preference> EMPTY_PREFERENCE_LIST = new ArrayList<Preference>(
			0);

	private static final List<NavigationElement> EMPTY_NAVIGATION_ELEMENT_LIST = new ArrayList<NavigationElement>(
			0);

	private static final List<XMLElement> EMPTY_NAVIGATION_CONTENT_LIST = new ArrayList<XMLElement>(
			0);

	private TitleDescription titleDescription;
	private XMLElement objectID;
	private ParentTree parentTree;
	/**
	 * Starts as an empty list rather than null, so getPreferences returns this list from the
	 * start.
	 */
	private List<Preference> prefereces = new ArrayList<Preference>();
	private Content content;
	private AccessControl accessControl;

	private List<NavigationElement> navigationElements;

	/**
	 * A single navigation-content element that carries the theme id; it is created by the first
	 * setThemeID call and is absent from the output until then.
	 */
	private XMLElement navigationContentRefTheme;
	/**
	 * Wire references carry only componentDefinitionRef. Widget references also carry windowRef,
	 * which getWidgetInstanceRefIDByWidgetWindowRefID searches.
	 */
	private List<XMLElement> navigationContentListForWires;

	private List<XMLElement> navigationContentListForWidgets;

	public List<XMLElement> getNavigationContentListForWires() {
		if (navigationContentListForWires == null) {
			return EMPTY_NAVIGATION_CONTENT_LIST;
		}
		return navigationContentListForWires;
	}

	public List<XMLElement> getNavigationContentListForWidgets() {
		if (navigationContentListForWidgets == null) {
			return EMPTY_NAVIGATION_CONTENT_LIST;
		}
		return navigationContentListForWidgets;
	}

	/**
	 * Scans the widget references in insertion order and returns the componentDefinitionRef of the
	 * first whose windowRef equals widgetRef, or null when none does. widgetRef must be non-null
	 * because equals is called on it.
	 */
	public String getWidgetInstanceRefIDByWidgetWindowRefID(String widgetRef) {
		for (XMLElement e : this.getNavigationContentListForWidgets()) {
			if (widgetRef.equals(e.getAttribute("windowRef"))) {
				return e
						.getAttribute("componentDefinitionRef");
			}
		}
		return null;
	}

	public NavigationElement() {
		this(false);
	}

	/**
	 * A root node gets its title and description bound by parameterId and a parent tree pointing
	 * at the application root. It gets no Content, so getContent returns null until setContent is
	 * called.
	 */
	public NavigationElement(boolean isRoot) {
		super("navigation-element");
		if (isRoot) {
			this.setTitle("parameterId", APPLICATION_TITLE);
			this.setDescription("parameterId",
					APPLICATION_DESCRIPTION);
			ParentTree parentTree = new ParentTree(WPS_APPLICATION_ROOT,
					PORTAL_ROOT);
			this.setParentTree(parentTree);
		} else {
			this.content = new Content();
		}
	}

	public void setTitle(String attribute, String value) {
		this.getTitleDescription().setTitle(attribute, value);
	}

	public void setDescription(String attribute, String value) {
		this.getTitleDescription().setDescription(attribute, value);
	}

	/**
	 * Created on first use, so a node whose title and description were never set writes no
	 * title-description element.
	 */
	public TitleDescription getTitleDescription() {
		if (this.titleDescription == null) {
			this.titleDescription = new TitleDescription();
		}
		return this.titleDescription;
	}

	public void setObjectID(XMLElement objectID) {
		this.objectID = objectID;
	}

	public void setParentTree(ParentTree parentTree) {
		this.parentTree = parentTree;
	}

	public void addPreference(Preference pref) {
		if (this.prefereces == null) {
			this.prefereces = new ArrayList<Preference>();
		}
		this.prefereces.add(pref);
	}

	public List<Preference> getPreferences() {
		if (this.prefereces == null) {
			return EMPTY_PREFERENCE_LIST;
		}
		return this.prefereces;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return this.content;
	}

	public AccessControl getAccessControl() {
		return accessControl;
	}

	public void setAccessControl(AccessControl accessControl) {
		this.accessControl = accessControl;
	}

	public void addNavigationElement(NavigationElement element) {
		if (this.navigationElements == null) {
			this.navigationElements = new ArrayList<NavigationElement>();
		}
		this.navigationElements.add(element);
	}

	public void addNavigationContentForWire(String compDefRef) {
		if (navigationContentListForWires == null) {
			navigationContentListForWires = new ArrayList<XMLElement>();
		}
		XMLElement navElement = new XMLElement("navigation-content");
		navElement.setAttribute("componentDefinitionRef",
				compDefRef);
		navigationContentListForWires.add(navElement);
	}

	public void addNavigationContentForWidget(String compDefRef, String windowRef) {
		if (navigationContentListForWidgets == null) {
			navigationContentListForWidgets = new ArrayList<XMLElement>();
		}
		XMLElement navElement = new XMLElement("navigation-content");
		navElement.setAttribute("componentDefinitionRef",
				compDefRef);
		navElement.setAttribute("windowRef", windowRef);
		navigationContentListForWidgets.add(navElement);
	}

	public List<NavigationElement> getNavigationElements() {
		if (this.navigationElements == null) {
			return EMPTY_NAVIGATION_ELEMENT_LIST;
		}
		return this.navigationElements;
	}

	/**
	 * Repeated calls reuse one element and overwrite its componentDefinitionRef, so a node has at
	 * most one theme reference.
	 */
	public void setThemeID(String themeID) {
		if (this.navigationContentRefTheme == null) {
			this.navigationContentRefTheme = new XMLElement(
					"navigation-content");
		}
		this.navigationContentRefTheme.setAttribute(
				"componentDefinitionRef", themeID);
	}

	public String getThemeID() {
		if (navigationContentRefTheme == null) {
			return null;
		}
		return navigationContentRefTheme
				.getAttribute("componentDefinitionRef");
	}

	/**
	 * The output order is title-description, object id, parent tree, preferences, content, access
	 * control, theme, wire references, widget references, then child nodes; any optional part that
	 * is null is skipped.
	 */
	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		if (this.titleDescription != null) {
			this.titleDescription.writeElement(handler);
		}
		if (this.objectID != null) {
			this.objectID.writeElement(handler);
		}
		if (this.parentTree != null) {
			this.parentTree.writeElement(handler);
		}
		for (Preference preference : this.getPreferences()) {
			preference.writeElement(handler);
		}
		if (this.content != null) {
			this.content.writeElement(handler);
		}
		if (this.accessControl != null) {
			this.accessControl.writeElement(handler);
		}
		if (this.navigationContentRefTheme != null) {
			this.navigationContentRefTheme.writeElement(handler);
		}
		for (XMLElement e : this.getNavigationContentListForWires()) {
			e.writeElement(handler);
		}

		for (XMLElement e : this.getNavigationContentListForWidgets()) {
			e.writeElement(handler);
		}

		for (NavigationElement navigationElement : this.getNavigationElements()) {
			navigationElement.writeElement(handler);
		}
		this.endElement(handler);
	}

	/**
	 * Kept as an attribute of this element rather than as a child element.
	 */
	public void setLayoutElementRef(String layoutElementRef) {
		this.setAttribute("layoutElementRef", layoutElementRef);
	}

	public String getLayoutElementRef() {
		return this.getAttribute("layoutElementRef");
	}
}
