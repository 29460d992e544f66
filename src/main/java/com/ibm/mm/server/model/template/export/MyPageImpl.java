/*
 * Turns one navigation page of a mashup space into template schema objects: an entry in an
 * IBMPortalComposite topology and references in a ResourceBinding. updateSchemaObject marks the
 * root navigation element as a mashup page, adds the default roles, then builds a
 * NavigationElement for the page. That element gets a theme, layout, skins, widgets, wires,
 * navigation contents, title and description keys, metadata preferences, and the page media stored
 * as index.html. Page data comes from a ModelService keyed by a user, taken from the owning
 * MySpaceImpl or from the first constructor. The strategy must be set before updateSchemaObject,
 * because building the element calls it for IDs.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.user.User;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.BusinessComponent;
import com.ibm.mm.server.model.template.schema.Community;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.Content;
import com.ibm.mm.server.model.template.schema.ContentItem;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.PortletDefinition;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.ReferencedSkinResource;
import com.ibm.mm.server.model.template.schema.ReferencedThemeResource;
import com.ibm.mm.server.model.template.schema.ReferencedWidgetDefinitionResource;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.Role;
import com.ibm.mm.server.model.template.schema.Skin;
import com.ibm.mm.server.model.template.schema.Wire;
import com.ibm.mm.server.model.template.schema.XMLElement;
import com.ibm.mm.server.model.template.service.ModelService;
import com.ibm.mm.server.model.template.service.ModelServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPageImpl implements MyPage {
	/**
	 * The wrapped node; only a NavigationPage yields metadata and media, and any other node type
	 * makes getMetadata and getPageMedia return null.
	 */
	private NavigationNode page;
	
	/**
	 * Set only by the second constructor; when non-null it supplies the user and the
	 * title/description key map, and it enables sub page loading.
	 */
	private MySpaceImpl mySpace;
	
	/**
	 * Sub page wrappers, built on the first getSubPages call and reused after that; stays null
	 * when there is no space.
	 */
	private List<MyPage> pages;
	
	private List<MyLayoutControl> layoutControls;
	
	/**
	 * Keyed by each added layout control, holding its {titleKey, descriptionKey} pair, both
	 * derived from this page's own keys.
	 */
	private Map<LayoutControl, String[]> titleDescriptionMap = new HashMap<LayoutControl, String[]>();
	/**
	 * Suffix for the next layout control's keys; starts at 1 and grows by one per
	 * addLayoutControl.
	 */
	private int layoutControlIndex = 1;
	
	/**
	 * Used by getMetadata and getPageMedia when the page was built without a space.
	 */
	static ModelService modelService = new ModelServiceImpl();

	/**
	 * Set only by the first constructor; the service calls in updateResourceBindingObject and
	 * addPageAsNavigationElement pass this field directly.
	 */
	User user;

	/**
	 * Assigns IDs to the navigation element, theme, layout and portlet entities; it is
	 * dereferenced while the page element is built.
	 */
	private MySpace.SchemaObjectUpdateStrategy strategy;

	/**
	 * A page without a space: its title and description keys fall back to fixed "topology.page.1"
	 * keys, and getSubPages returns null.
	 */
	public MyPageImpl(User _user, NavigationNode _page) {
		user = _user;
		page = _page;
	}

	/**
	 * A page inside a space; the user for the metadata and media calls is taken from the space.
	 */
	public MyPageImpl(NavigationNode _page, MySpaceImpl _mySpace) {
		page = _page;
		mySpace = _mySpace;
	}

	public NavigationNode getNavigationPage() {
		return this.page;
	}

	/**
	 * Reads the metadata of the page's layout fragment, using the space's model service and user
	 * when a space is set, otherwise the static service and the stored user.
	 */
	public MetaData getMetadata() throws ModelException {
		if (page instanceof NavigationPage) {
			if (mySpace != null) {
				return MySpaceImpl.getModelService().getLayoutFragment(
						mySpace.getUser(), (NavigationPage) page).getMetaData();
			} else {
				return modelService.getLayoutFragment(user,
						(NavigationPage) page).getMetaData();
			}
		} else {
			return null;
		}
	}

	/**
	 * Fetches the media of the page's layout fragment from the same service and user choice as
	 * getMetadata, passing true as the third argument.
	 */
	public String getPageMedia() throws ModelException {
		if (page instanceof NavigationPage) {
			if (mySpace != null) {
				return MySpaceImpl.getModelService().getLayoutFragmentMedia(
						mySpace.getUser(), (NavigationPage) page, true);
			} else {
				return modelService.getLayoutFragmentMedia(user,
						(NavigationPage) page, true);
			}
		} else {
			return null;
		}
	}
	
	public String getPageTitleKey() throws ModelException {
		if (mySpace != null) {
			// The space's map must hold an entry for this node; if it has none, indexing the null
			// array throws a NullPointerException.
			String[] titleDescription = mySpace.getTitleDescriptionMap().get(getNavigationPage());
			return titleDescription[0];
		} else {
			return "topology.page.1.title";
		}
	}
	
	public String getPageDescriptionKey() throws ModelException {
		if (mySpace != null) {
			String[] titleDescription = mySpace.getTitleDescriptionMap().get(getNavigationPage());
			return titleDescription[1];
		} else {
			return "topology.page.1.description";
		}
	}
	
	/**
	 * Child wrappers share this page's space, so they look up their keys in the same
	 * title/description map.
	 */
	public List<MyPage> getSubPages() throws ModelException {
		if ((pages == null) && (mySpace != null)) {
			List<NavigationNode> _pages = MySpaceImpl.modelService
					.getNavigationPages(mySpace.getUser(), page.getObjectID());
			pages = new ArrayList<MyPage>(_pages.size());
			for (NavigationNode subpage : _pages) {
				pages.add(new MyPageImpl(subpage, mySpace));
			}
		}
		return pages;
	}

	public List<MyLayoutControl> getLayoutControls() {
		// When nothing has been added, a fresh empty list is returned; adding to it does not
		// register a control with this page.
		return layoutControls != null ? layoutControls
				: new ArrayList<MyLayoutControl>(0);
	}

	public void addLayoutControl(MyLayoutControl layoutControl)
			throws ModelException {
		if (layoutControls == null) {
			layoutControls = new ArrayList<MyLayoutControl>();
		}
		layoutControls.add(layoutControl);
		// For example, with the fallback keys and an index of 1, the keys become
		// "topology.page.1.title.layoutcontrol.1" and
		// "topology.page.1.description.layoutcontrol.1".
		String titleKey = getPageTitleKey()+".layoutcontrol."+ layoutControlIndex;
		// The post-increment runs only after the description key is built, so both keys of one
		// control share the same number.
		String descriptionKey = getPageDescriptionKey()+".layoutcontrol."+ layoutControlIndex++;
		titleDescriptionMap.put(layoutControl.getLayoutControl(), new String[]{titleKey, descriptionKey});
	}

	/**
	 * Returns the live map, not a copy; the null check only matters if the field is ever cleared.
	 */
	public Map<LayoutControl, String[]> getTitleDescriptionMap() {
		if (titleDescriptionMap == null) {
			 titleDescriptionMap = new HashMap<LayoutControl, String[]>();
		}
		return titleDescriptionMap;
	}

	public void setSchemaObjectUpdateStrategy(MySpace.SchemaObjectUpdateStrategy strategy) {
		this.strategy = strategy;
	}

	public void updateSchemaObject(IBMPortalComposite compositeObject)
			throws ModelException {
		addNavigationElementPreference(compositeObject
				.getBusinessComponent().getCompositeObjectData()
				.getIBMPortalTopology().getRootNavigationElement(),
				MySpace.COM_IBM_PORTAL_CONTENT_MASHUPPAGE, "true");
		// Roles go in before the page, because setWidgets looks up the manager and user roles that
		// addDefaultRoles adds to the topology.
		addDefaultRoles(compositeObject, page.getObjectID().getIdentifier());
		addPage(compositeObject);
	}


	/**
	 * Queries the service again rather than reusing what addPage fetched, then records the page's
	 * theme, skins and widget definitions as referenced resources.
	 */
	public void updateResourceBindingObject(ResourceBinding resourceBinding)
			throws ModelException {
		Theme theme = MySpaceImpl.modelService.getTheme(this.user, getNavigationPage());
		setThemeBinding(resourceBinding, theme);
		// The map returned here is read by the keys "container", "skinList",
		// "portletDefinitionList", "portletEntityList", "wireList",
		// "navigationContentListForWidgets" and "navigationContentListForWires".
		HashMap<String, Object> hashmap = MySpaceImpl.modelService.getLayoutSkinWidgetWire(this.user, this);
		List<Skin> skinList = (List<Skin>) hashmap.get("skinList");
		setSkinBindings(resourceBinding, skinList);
		setWidgetsBindings(resourceBinding, hashmap);
	}
	
	private void addPage(IBMPortalComposite compositeObject)
    throws ModelException
{
	    IBMPortalTopology ibmPortalTopology = compositeObject.getBusinessComponent().getCompositeObjectData()
            .getIBMPortalTopology();
    addPageAsNavigationElement(ibmPortalTopology);
}

	private NavigationElement addPageAsNavigationElement(
			IBMPortalTopology ibmPortalTopology) throws ModelException {
		NavigationElement resNavigationElement = new NavigationElement();
		// The strategy runs first, before the element is passed to the strategy's theme, layout
		// and portlet entity setters below.
		strategy.updateNavigationElementID(resNavigationElement, this);
		resNavigationElement.setAttribute("type", "staticPage");
		Theme theme = MySpaceImpl.modelService.getTheme(this.user, getNavigationPage());
		setTheme(ibmPortalTopology, resNavigationElement, theme, strategy);
		HashMap<String, Object> hashmap = MySpaceImpl.modelService.getLayoutSkinWidgetWire(this.user, this);
		Container container = (Container) hashmap.get("container");
		setLayout(ibmPortalTopology, resNavigationElement, container, strategy);		
		// Skin
		List<Skin> skinList = (List<Skin>) hashmap.get("skinList");
		setSkin(ibmPortalTopology, resNavigationElement, skinList);
		
		// Widget
		setWidgets(ibmPortalTopology, resNavigationElement, hashmap, strategy);
		
		// Wire
		List<Wire> wireList = (List<Wire>) hashmap.get("wireList");
		setWire(ibmPortalTopology, resNavigationElement, wireList);
		
		List<XMLElement> navigationContentListForWidgets = (List<XMLElement>) hashmap.get("navigationContentListForWidgets");
		setNavigationContentsForWidgets(ibmPortalTopology, resNavigationElement, navigationContentListForWidgets);
		
		List<XMLElement> navigationContentListForWires = (List<XMLElement>) hashmap.get("navigationContentListForWires");
		setNavigationContentsForWires(ibmPortalTopology, resNavigationElement, navigationContentListForWires);
		
		// Title and description keys are written only when the node reports a localized value;
		// otherwise the element gets neither.
		FallbackLocalizedImpl fallbackLoc = new FallbackLocalizedImpl(getNavigationPage());
		if (fallbackLoc.hasLocalizedTitle()) {
			resNavigationElement.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
			resNavigationElement.setTitle("key", getPageTitleKey());
		}
		if (fallbackLoc.hasLocalizedDescription()) {
			resNavigationElement.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
			resNavigationElement.setDescription("key", getPageDescriptionKey());
		}
		// Tracks whether the metadata already holds the mashup page flag, so the preference is
		// added once: copied from the metadata if present, otherwise appended with "true".
		boolean mashupPage = false;
		MetaData metaData = getMetadata();
		for (String metaKey : (Collection<String>) (Collection) metaData.getNames()) {
			addNavigationElementPreference(resNavigationElement, metaKey, metaData.getValue(metaKey));
			if (MySpace.COM_IBM_PORTAL_CONTENT_MASHUPPAGE.equals(metaKey)) {
				mashupPage = true;
			}
		}
		if (!mashupPage) {
			addNavigationElementPreference(resNavigationElement, MySpace.COM_IBM_PORTAL_CONTENT_MASHUPPAGE, "true");
		}
		// The page media becomes the text of a single content item named index.html.
		String pageMedia = getPageMedia();
		Content content = new Content();
		ContentItem contentEntry = content.getContentItem();
		contentEntry.getFileName().setText("index.html");
		contentEntry.getData().setText(pageMedia);
		resNavigationElement.setContent(content);
		// The element is attached under the root only after it has been fully populated.
		ibmPortalTopology.getRootNavigationElement().addNavigationElement(
				resNavigationElement);
		return resNavigationElement;
	}
	
	/**
	 * Adds the default roles "manager, editor, user" to the root community role and the root topology role.
	 * @param compositeObject
	 */
	public static void addDefaultRoles(IBMPortalComposite compositeObject, String rootID){
		// Each of the three roles is added to the community and the business component, and mapped
		// to rootID in the topology.
		Community rootCommunity = compositeObject.getCommunity();
		rootCommunity.addCommunityRole(new CommunityRole(CommunityRole.MANAGER));
		rootCommunity.addCommunityRole(new CommunityRole(CommunityRole.EDITOR));
		rootCommunity.addCommunityRole(new CommunityRole(CommunityRole.USER));
		
		BusinessComponent busComp = compositeObject.getBusinessComponent();
		// Each component role name is mapped to itself.
		busComp.addComponentRole(CommunityRole.MANAGER, CommunityRole.MANAGER);
		busComp.addComponentRole(CommunityRole.EDITOR, CommunityRole.EDITOR);
		busComp.addComponentRole(CommunityRole.USER, CommunityRole.USER);
		IBMPortalTopology topology = busComp.getCompositeObjectData().getIBMPortalTopology();
		
		// Each call adds a new topology Role whose mapping uses the capitalized role name and
		// rootID; calling addDefaultRoles twice adds duplicate roles.
		addDefaultRootRoleMapping(topology, CommunityRole.MANAGER, rootID);
		addDefaultRootRoleMapping(topology, CommunityRole.EDITOR, rootID);
		addDefaultRootRoleMapping(topology, CommunityRole.USER, rootID);
	}

	
	public static void setLayout(IBMPortalTopology ibmPortalTopology,
			NavigationElement navigationEntry, Container container, MySpace.SchemaObjectUpdateStrategy strategy) {
		// The layout element wraps the service's container, and its ID is chosen by the strategy
		// relative to the navigation element.
		LayoutElement layoutEntry = new LayoutElement();
		layoutEntry.setContainer(container);
		strategy.setLayoutID(layoutEntry, navigationEntry);
		ibmPortalTopology.getLayoutTree().addLayoutElement(layoutEntry);
	}
	
	public static void setWidgetsBindings(ResourceBinding resourceBinding,
			HashMap<String, Object> returnValue) {
		List<PortletDefinition> portletDefinitionList = (List<PortletDefinition>) returnValue
				.get("portletDefinitionList");
		// Definitions without a widget definition object are skipped; the "portletDefinitionList"
		// entry must be non-null or iteration throws.
		for (PortletDefinition portletDefinition : portletDefinitionList) {
			WidgetDefinitionNode widgetDefinitionNode = portletDefinition
					.getWidgetDefinitionObject();
			if (widgetDefinitionNode != null) {
				resourceBinding
						.addReferencedResource(new ReferencedWidgetDefinitionResource(
								widgetDefinitionNode));
			}
		}
	}

	/**
	 * Each portlet definition goes into the component tree and is mapped to the manager and user
	 * roles, but not to editor; each portlet entity then gets its ID from the strategy for this
	 * navigation element.
	 */
	public static void setWidgets(IBMPortalTopology ibmPortalTopology,
			NavigationElement resNavigationElement,
			HashMap<String, Object> returnValue, MySpace.SchemaObjectUpdateStrategy strategy) {
		// portlet processing
		List<PortletDefinition> portletDefinitionList = (List<PortletDefinition>) returnValue
				.get("portletDefinitionList");
		for (PortletDefinition portletDefinition : portletDefinitionList) {
			ibmPortalTopology.getComponentTree().addPortletDefinition(
					portletDefinition);
			// every widget is mapped to the manager and the user role
			ibmPortalTopology
					.getRole(CommunityRole.MANAGER)
					.addRoleMapping(
							capitalizeRoleType(CommunityRole.MANAGER),
							portletDefinition.getID());
			ibmPortalTopology
					.getRole(CommunityRole.USER)
					.addRoleMapping(
							capitalizeRoleType(CommunityRole.USER),
							portletDefinition.getID());
		}
		List<PortletEntity> PortletEntityList = (List<PortletEntity>) returnValue
				.get("portletEntityList");
		for (PortletEntity portletEntity : PortletEntityList) {
			strategy.setPortletEntityID(portletEntity, resNavigationElement);
			ibmPortalTopology.getComponentTree().addPortletEntity(portletEntity);
		}
	}

	public static void setThemeBinding(ResourceBinding resourceBinding,
    Theme themeTobeExported) {
		// A null theme adds nothing to the binding.
		if (themeTobeExported != null) {
			ReferencedThemeResource referencedThemeResource = new ReferencedThemeResource(
					themeTobeExported);
			resourceBinding.addReferencedResource(referencedThemeResource);
		}
	}

	/**
	 * Themes are matched by context root: if a theme already in the component tree has the same
	 * context root, the element reuses its ID and nothing is added. Otherwise a new schema theme
	 * wraps the given theme and the strategy sets its ID. A null theme leaves both the tree and
	 * the element unchanged.
	 */
	public static void setTheme(IBMPortalTopology ibmPortalTopology,
			NavigationElement resNavigationElement, Theme themeTobeExported, MySpace.SchemaObjectUpdateStrategy strategy)
			throws ModelException {
		Collection<com.ibm.mm.server.model.template.schema.Theme> existingThemeList = ibmPortalTopology
				.getComponentTree().getThemes();

		String contextRoot;
		boolean found = false;
		for (com.ibm.mm.server.model.template.schema.Theme existingTheme : existingThemeList) {
			contextRoot = existingTheme.getThemeObject().getContextRoot();
			if (themeTobeExported != null && contextRoot != null
					&& contextRoot
							.equals(themeTobeExported.getContextRoot())) {
				resNavigationElement.setThemeID(existingTheme.getID());
				found = true;
				break;
			}
		}
		if (!found) {
			if (themeTobeExported != null) { 
				com.ibm.mm.server.model.template.schema.Theme newTheme = new com.ibm.mm.server.model.template.schema.Theme();
				newTheme.setThemeObject(themeTobeExported);
				strategy.setThemeID(newTheme, resNavigationElement);
				ibmPortalTopology.getComponentTree().addTheme(newTheme);
			}
		}
	}
	
	public static void setNavigationContentsForWires(
			IBMPortalTopology ibmPortalTopology,
			NavigationElement resNavigationElement,
			List<XMLElement> navigationContentListForWires) {
		// Only the componentDefinitionRef attribute of each entry is passed on.
		for (XMLElement navigationContent : navigationContentListForWires) {
			resNavigationElement.addNavigationContentForWire(navigationContent
					.getAttribute("componentDefinitionRef"));
		}
	}

	public static void setNavigationContentsForWidgets(
			IBMPortalTopology ibmPortalTopology,
			NavigationElement resNavigationElement,
			List<XMLElement> navigationContentListForWidgets) {
		// Passes each entry's componentDefinitionRef and windowRef attributes as a pair.
		for (XMLElement navigationContent : navigationContentListForWidgets) {
			resNavigationElement.addNavigationContentForWidget(navigationContent
					.getAttribute("componentDefinitionRef"), navigationContent
					.getAttribute("windowRef"));
		}
	}
	
	public static void addNavigationElementPreference(
			NavigationElement navigationElement, String name, String value) {
		// Every preference is optional, writable and typed base:String; existing preferences with
		// the same name are not checked, so repeated calls add duplicates.
		Preference preference = new Preference();
		preference.set(name, value);
		preference.setValueRequired("false");
		preference.setValueType("base:String");
		preference.setValueReadOnly("false");
		navigationElement.addPreference(preference);
	}
	
	/**
	 * Adds a new role with the given roleType and maps it with the <topologyObjectId> to the Role capitalizeRoleType(roleType)
	 * @param roleType A role name, must match one of the built-roles (editor, manager, user)
	 * @param topologyObjectId A unique topology object id.
	 */
	public static void addDefaultRootRoleMapping(IBMPortalTopology topology, String roleType, String topologyObjectId){
		// A fresh Role is created on every call; for a role type "EDITOR" the mapping name would
		// be "Editor".
		Role role = new Role(roleType);
		role.addRoleMapping(capitalizeRoleType(roleType), topologyObjectId);
		topology.addRole(role);
	}
	
	public static void setSkin(IBMPortalTopology ibmPortalTopology,
			NavigationElement resNavigationElement, List<Skin> skinList) throws ModelException {
		// skin processing
		for (Skin skin : skinList) {
			// Adds each skin to the component tree as is, with no duplicate check.
			ibmPortalTopology.getComponentTree().addSkin(skin);
		}
	}
	
	
	public static void setSkinBindings(ResourceBinding resourceBinding, List<Skin> skinList) {
		// skin processing
		for (Skin skin : skinList) {
			// Each skin contributes one referenced resource built from its underlying skin object.
			com.ibm.mashups.theme.Skin skinNode = skin.getSkinObject();
			ReferencedSkinResource referencedSkinResource = new ReferencedSkinResource(
					skinNode);
			resourceBinding.addReferencedResource(referencedSkinResource);
		}
	}

	public static void setWire(IBMPortalTopology ibmPortalTopology,
			NavigationElement resNavigationElement, List<Wire> wireList) {
		// Wire
		for (Wire wire : wireList) {
			// Adds each wire to the component tree as is.
			ibmPortalTopology.getComponentTree().addWire(wire);
		}
	}
	
	/**
	 * Converts first char to upper case, all others to lower case: e.g. ADMIN -> Admin
	 * @param string input
	 * @return automatic conversion
	 */
	public static String capitalizeRoleType(String string){
		// For example, "mANAGER" gives "Manager"; an empty string is returned unchanged, and a
		// null argument throws a NullPointerException from length().
		int strLen = string.length();
		if (strLen == 0){
			return string;
		}
		StringBuilder result = new StringBuilder(strLen);
		// Case changes are done per char with Character, so the result does not depend on the
		// default locale.
		result.append(Character.toUpperCase(string.charAt(0)));
		for (int c = 1; c < strLen; c++){
			result.append(Character.toLowerCase(string.charAt(c)));
		}
		return result.toString();
	}


}
