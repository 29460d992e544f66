/*
 * Builds an export template from a user's space by walking its page tree and writing navigation,
 * theme, layout, access-control and role data into an IBMPortalComposite and its resource
 * bindings. Root pages are loaded once from the shared static model service and wrapped as
 * MyPageImpl objects whose sub-pages are walked recursively. A SchemaObjectUpdateStrategy must be
 * set before updateSchemaObject, which supplies IDs, owner, members and localized text.
 * updateSchemaObject caches each page's layout, skin, widget and wire data so that a later
 * updateResourceBindingObject can reuse it rather than query the model service again.
 * updateResourceBindingObject writes page bindings only once the pages have been loaded.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.Role;
import com.ibm.mashups.ac.RoleBlock;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.model.UserModel;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.template.schema.AccessControl;
import com.ibm.mm.server.model.template.schema.ApplicationInfo;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.BusinessComponent;
import com.ibm.mm.server.model.template.schema.Community;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.Content;
import com.ibm.mm.server.model.template.schema.ContentItem;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.service.ModelService;
import com.ibm.mm.server.model.template.service.ModelServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MySpaceImpl implements MySpace {
  private SpaceNode space;

  private List<MyPage> pages;

  User user;

  /**
   * Static and shared by every instance, so setModelService changes the service used by all
   * MySpaceImpl objects, including ones that already exist.
   */
  static ModelService modelService = new ModelServiceImpl();

  /**
   * Maps each page's navigation node to a two-element array holding its title key and then its
   * description key. It is built once, on first request, from the loaded page tree.
   */
  private Map<NavigationNode, String[]> titleDescriptionMap;

  /**
   * Supplies IDs, owner and member updates and localized messages. It has no default, so it must
   * be set through setSchemaObjectUpdateStrategy before exporting.
   */
  private SchemaObjectUpdateStrategy strategy;

  /**
   * Filled by addPageAsNavigationElement with each page's layout, skin, widget and wire data.
   * updateResourceBindingObject reads it back so the model service is queried only once per page.
   */
  private Map<MyPage, HashMap<String, Object>> layoutWidgetWireMap = new HashMap<MyPage, HashMap<String, Object>>();

  public MySpaceImpl(User user, SpaceNode space) {
    this.user = user;
    this.space = space;
  }

  /**
   * Sets the modelService used for all model accesses of MySpaceImpl
   * instances.
   * 
   * @param modelService
   *          the modelService to use.
   */
  public static void setModelService(ModelService modelService) {
    MySpaceImpl.modelService = modelService;
  }

  /**
   * Returns the modelService in use by MySpaceImpl instances.
   * 
   * @return the modelService in use.
   */
  public static ModelService getModelService() {
    return modelService;
  }

  @Override
  public SpaceNode getSpace() {
    return space;
  }

  @Override
  public List<MyPage> getPages() throws ModelException {
    // The root pages are fetched only on the first call, and the same list is returned afterwards.
    if (pages == null) {
      List<NavigationNode> rootPages = modelService.getNavigationPages(user, space.getRootNavigationID());
      pages = new ArrayList<MyPage>(rootPages.size());

      for (NavigationNode node : rootPages) {
        pages.add(new MyPageImpl(node, this));
      }
    }

    return pages;
  }

  protected Map<NavigationNode, String[]> getTitleDescriptionMap() throws ModelException {
    if (titleDescriptionMap == null) {
      // Keys follow the page's position in the tree, counted from 1. For example, the second root
      // page gets topology.page.2.title and its first sub-page gets topology.page.2.1.title.
      titleDescriptionMap = addPageTitleDescriptionKeys(new HashMap<NavigationNode, String[]>(), getPages(),
          "topology.page."); //$NON-NLS-1$
    }
    return titleDescriptionMap;
  }

  private Map<NavigationNode, String[]> addPageTitleDescriptionKeys(Map<NavigationNode, String[]> map,
      List<MyPage> pagesList, String titleDescriptionKeyBase) throws ModelException {
    int size = pagesList.size();

    for (int i = 0; i < size; i++) {
      // i + 1 makes the numbering start at 1, so the first page in a list gets base + "1".
      String titleDescriptionBase = titleDescriptionKeyBase + (i + 1);
      String titleKey = titleDescriptionBase + ".title"; //$NON-NLS-1$
      String descriptionKey = titleDescriptionBase + ".description"; //$NON-NLS-1$

      map.put(pagesList.get(i).getNavigationPage(), new String[] { titleKey, descriptionKey });

      // Recurses with the current page's key plus a dot as the new base, so the full tree path is
      // built into each sub-page's key.
      addPageTitleDescriptionKeys(map, pagesList.get(i).getSubPages(), titleDescriptionBase + "."); //$NON-NLS-1$
    }

    return map;
  }

  protected User getUser() {
    return user;
  }

  @Override
  public String getLocalizedMessage(String path, Locale locale) {
    // Delegates to the strategy without the assertStrategySet check that updateSchemaObject uses,
    // so the strategy must already be set.
    return strategy.getLocalizedMessage(path, locale, this);
  }

  private void assertStrategySet() {
    if (strategy == null) {
      throw new NullPointerException("Strategy must be set");
    }
  }

  @Override
  public void setSchemaObjectUpdateStrategy(SchemaObjectUpdateStrategy strategy) {
    this.strategy = strategy;
  }

  @Override
  public void updateSchemaObject(IBMPortalComposite composite) throws ModelException {
    // Checked before the first strategy call, so a missing strategy fails before the composite has
    // been changed.
    assertStrategySet();
    strategy.updateApplicationInfo(composite, this);

    // The topology is reached through the business component's composite object data. Every later
    // step adds its elements to it.
    IBMPortalTopology topology = composite.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();

    NavigationElement rootNavigationElement = topology.getRootNavigationElement();
    strategy.updateRootNavigationElementID(rootNavigationElement, this);

    // The space's own metadata goes into the composite's application info or preferences, not onto
    // the root navigation element.
    addSpaceMetadata(composite, this);

    // add theme information
    MyPageImpl.setTheme(topology, rootNavigationElement, modelService.getTheme(user, space), strategy);
    // Marks the root element as a mashup page unconditionally. Child pages get this value only
    // when their own metadata does not already set it.
    MyPageImpl.addNavigationElementPreference(rootNavigationElement, "com.ibm.portal.content.mashuppage", "true");

    // add basic and all domain role mappings
    MyPageImpl.addDefaultRoles(composite, strategy.getRootPageID(this));

    // add access mode control for root space
    AcResource spaceAcResource = modelService.getAcResource(user, space);
    // Prefers the full entity from the user model. If no user model is available, null comes back
    // and the owner stored on the access-control resource is used instead.
    Entity spaceOwner = getFullEntity(spaceAcResource.getOwner().getObjectID());
    strategy.updateOwner(composite.getCommunity(), spaceOwner != null ? spaceOwner : spaceAcResource.getOwner());
    addAccessControl(rootNavigationElement, spaceAcResource);
    // The space's roles are mapped against the root page ID, and each child page later adds
    // mappings under its own page ID.
    addDomainRole(composite, spaceAcResource, strategy.getRootPageID(this));

    // add navigation element and adjust domain role mappings for sub pages
    addChildPages(composite, topology.getRootNavigationElement(), getPages());
  }

  @Override
  public void updateResourceBindingObject(ResourceBinding resourceBinding) throws ModelException {
    MyPageImpl.setThemeBinding(resourceBinding, modelService.getTheme(user, space));

    // If the pages were never loaded, only the space's theme binding is written.
    if (pages != null) {
      List<MyPage> allPages = collectPages(new ArrayList<MyPage>(), pages);
      for (int i = 0; i < allPages.size(); i++) {
        MyPage myPage = allPages.get(i);
        NavigationNode navigationPage = myPage.getNavigationPage();
        MyPageImpl.setThemeBinding(resourceBinding, modelService.getTheme(user, navigationPage));

        HashMap<String, Object> layoutSkinWidgetWire = layoutWidgetWireMap.get(myPage);
        // On a cache miss (updateSchemaObject has not run), the data is fetched again but is not
        // stored in the map.
        if (layoutSkinWidgetWire == null) {
          layoutSkinWidgetWire = modelService.getLayoutSkinWidgetWire(user, myPage);
        }

        List skinResourceBindings = (List) layoutSkinWidgetWire.get("skinList");

        MyPageImpl.setSkinBindings(resourceBinding, skinResourceBindings);
        MyPageImpl.setWidgetsBindings(resourceBinding, layoutSkinWidgetWire);
      }
    }
  }

  private List<MyPage> collectPages(List<MyPage> result, List<MyPage> pagesList) throws ModelException {
    // Pre-order traversal, so a page is always listed before its sub-pages. With roots A (child
    // A1) and B, the order is A, A1, B.
    for (MyPage myPage : pagesList) {
      result.add(myPage);
      collectPages(result, myPage.getSubPages());
    }
    return result;
  }

  private void addChildPages(IBMPortalComposite composite, NavigationElement parent, List<MyPage> pagesList)
      throws ModelException {
    IBMPortalTopology topology = composite.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();
    int size = pagesList.size();

    // Pages are processed in list order, so navigation elements keep the same sibling order as the
    // pages.
    for (int i = 0; i < size; i++) {
      MyPage myPage = pagesList.get(i);

      // construct NavigationElement for child Pages
      NavigationElement navElement = addPageAsNavigationElement(topology, parent, myPage);

      // set access mode and domain role mappings
      AcResource acResource = modelService.getAcResource(user, myPage.getNavigationPage());
      addAccessControl(navElement, acResource);
      addDomainRole(composite, acResource, strategy.getPageID(myPage));

      addChildPages(composite, navElement, myPage.getSubPages());
    }
  }

  private void addSpaceMetadata(IBMPortalComposite composite, MySpace mySpace) {
    ApplicationInfo applicationInfo = composite.getApplicationInfo();
    // The ApplicationInfo is created when the composite has none, so that the metadata below has a
    // place to go.
    if (applicationInfo == null) {
      applicationInfo = new ApplicationInfo();
      composite.setApplicationInfo(applicationInfo);
    }

    MetaData metaData = mySpace.getSpace().getMetaData();
    if (metaData != null) {
      for (String name : (Collection<String>) (Collection) metaData.getNames()) {
        String metaDataValue = metaData.getValue(name);
        // A missing value is written as an empty string rather than dropped, so the name still
        // appears in the export.
        if (metaDataValue == null) {
          metaDataValue = "";
        }

        // Names that are null are skipped after the value lookup, so they produce neither metadata
        // nor a preference.
        if (name == null) {
          continue;
        }

        // Names that the schema recognizes become typed string metadata. Every other name becomes
        // its own composite preference holding one name and value pair.
        if (com.ibm.mm.server.model.template.schema.MetaData.isMetaData(name)) {
          com.ibm.mm.server.model.template.schema.MetaData newMetaData = new com.ibm.mm.server.model.template.schema.MetaData();
          newMetaData.setCanonicalName(name);
          newMetaData.setValueType("xsd:string");
          newMetaData.setValue(metaDataValue);

          applicationInfo.addMetaData(newMetaData);
        } else {
          // name is not a metadata field, so treat it as a preference
          Preference preference = new Preference("composite:preference");
          preference.setValueType("xsd:string");
          preference.set(name, metaDataValue);
          composite.addPreference(preference);
        }
      }
    }
  }

  private NavigationElement addPageAsNavigationElement(IBMPortalTopology topology, NavigationElement parent,
      MyPage myPage) throws ModelException {
    NavigationElement navElement = new NavigationElement();

    // The element's ID comes from the strategy, so the strategy must be set before this is called.
    strategy.updateNavigationElementID(navElement, myPage);
    navElement.setAttribute("type", "staticPage");

    // add theme information
    MyPageImpl.setTheme(topology, navElement, modelService.getTheme(user, myPage.getNavigationPage()), strategy);

    // add layout, skin, widget, widget preferences, widget skins, widget
    // labels, wire information if any
    HashMap<String, Object> layoutSkinWidgetWire = modelService.getLayoutSkinWidgetWire(user, myPage);
    // Store data so that we can write resource bindings later
    layoutWidgetWireMap.put(myPage, layoutSkinWidgetWire);

    MyPageImpl.setLayout(topology, navElement, (Container) layoutSkinWidgetWire.get("container"), strategy);
    MyPageImpl.setSkin(topology, navElement, (List) layoutSkinWidgetWire.get("skinList")
        );

    // component.preference and resourceBinding information inside layout
    MyPageImpl.setWidgets(topology, navElement, layoutSkinWidgetWire, strategy);
    MyPageImpl.setWire(topology, navElement, (List) layoutSkinWidgetWire.get("wireList"));

    // add navigationContent for widgets and wires
    MyPageImpl.setNavigationContentsForWidgets(topology, navElement,
        (List) layoutSkinWidgetWire.get("navigationContentListForWidgets"));
    MyPageImpl.setNavigationContentsForWires(topology, navElement,
        (List) layoutSkinWidgetWire.get("navigationContentListForWires"));

    // add title and description
    FallbackLocalizedImpl fli = new FallbackLocalizedImpl(myPage.getNavigationPage());

    // A title key pointing into the template resource bundle is written only when the page has a
    // localized title. The description below follows the same rule.
    if (fli.hasLocalizedTitle()) {
      navElement.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
      navElement.setTitle("key", myPage.getPageTitleKey());
    }

    if (fli.hasLocalizedDescription()) {
      navElement.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
      navElement.setDescription("key", myPage.getPageDescriptionKey());
    }

    // add NavigationElement metadata and preferences and do not bother about
    // validation
    boolean hasMashupPageMetaData = false;
    MetaData metaData = myPage.getMetadata();
    // Every page metadata entry is copied as a preference, without validation. The loop also
    // records whether the mashup page flag was among them.
    for (String name : (Collection<String>) (Collection) metaData.getNames()) {
      MyPageImpl.addNavigationElementPreference(navElement, name, metaData.getValue(name));
      if ("com.ibm.portal.content.mashuppage".equals(name)) {
        hasMashupPageMetaData = true;
      }
    }

    // Place default mashup page metadata if it does not already exist.
    if (!hasMashupPageMetaData) {
      // Added only when the page's metadata lacks the flag, so a value the page already has is
      // never duplicated or overridden.
      MyPageImpl.addNavigationElementPreference(navElement, "com.ibm.portal.content.mashuppage", "true");
    }

    // add content information
    String content = myPage.getPageMedia();

    Content contentElement = new Content();
    ContentItem contentItem = contentElement.getContentItem();
    // The page media is stored as the data of a single content item named index.html.
    contentItem.getFileName().setText("index.html");
    contentItem.getData().setText(content);

    navElement.setContent(contentElement);
    // The element is attached to the parent only after it has been fully built.
    parent.addNavigationElement(navElement);

    return navElement;
  }

  private void addAccessControl(NavigationElement acElement, AcResource acResource) {
    List<RoleBlock> roleBlocks = acResource.getRoleBlocks();
    // With no role blocks, no AccessControl element is added at all.
    if (roleBlocks != null) {
      AccessControl portalAccessControl = new AccessControl();

      for (RoleBlock roleBlock : roleBlocks) {
        String blockType = roleBlock.getBlockType().toString();
        // The permission name is capitalized by MyPageImpl before it is stored as the block's
        // role.
        String blockRole = MyPageImpl.capitalizeRoleType(roleBlock.getAcPermission().toString());

        com.ibm.mm.server.model.template.schema.RoleBlock sRoleBlock = new com.ibm.mm.server.model.template.schema.RoleBlock(
            blockType, blockRole);

        portalAccessControl.addRoleBlock(sRoleBlock);
      }

      acElement.setAccessControl(portalAccessControl);
    }
  }

  private void addDomainRole(IBMPortalComposite composite, AcResource acResource, String pageID) throws ModelException {
    BusinessComponent businessComponent = composite.getBusinessComponent();
    IBMPortalTopology topology = businessComponent.getCompositeObjectData().getIBMPortalTopology();
    Community community = composite.getCommunity();

    List<Role> roles = (List<Role>) (List) acResource.getRoles();
    for (Role role : roles) {
      @SuppressWarnings("unchecked")
      Collection<Entity> members = role.getMembers();

      // add domain role in portal composite
      String roleName = role.getName();
      // Topology roles are looked up by name and reused, so mappings from several pages pile up on
      // one role with different page IDs.
      com.ibm.mm.server.model.template.schema.Role sRole = topology.getRole(roleName);

      if (sRole == null) {
        sRole = new com.ibm.mm.server.model.template.schema.Role(roleName);
        topology.addRole(sRole);
      }

      Collection<AcPermission> permissions = role.getPermissions();
      if (permissions != null) {
        for (AcPermission permission : permissions) {
          // Each permission of the role adds one mapping to the given page, using the capitalized
          // permission name.
          sRole.addRoleMapping(MyPageImpl.capitalizeRoleType(permission.toString()), pageID);
        }
      }

      // add domain role in business component
      businessComponent.addComponentRole(roleName, roleName);

      // add community role in global communities
      CommunityRole communityRole = community.getCommunityRole(roleName);
      // A community role is created only the first time its name is seen, and then the global
      // MANAGER community role is allowed to manage it.
      if (communityRole == null) {
        communityRole = new CommunityRole(roleName);

        community.addCommunityRole(communityRole);
        CommunityRole globalManager = community.getCommunityRole(CommunityRole.MANAGER);
        globalManager.addRoleManagement(roleName);
      }

      // add role members if any
      if (members == null || members.size() < 1) {
        continue;
      }

      Collection<Entity> fullMembers = new ArrayList<Entity>(members.size());
      for (Entity member : members) {
        // Each member is swapped for its full entity when the user model can resolve it, and kept
        // as it is otherwise.
        Entity fullMember = getFullEntity(member.getObjectID());
        fullMembers.add(fullMember != null ? fullMember : member);
      }

      strategy.updateMembers(communityRole, fullMembers);
    }
  }

  /**
   * Looks up the full Entity information for the given id through the user
   * model, if one is available.
   * 
   * @param id
   *          the ObjectID of the entity to get the full data from.
   * @return the full Entity, or <tt>null</tt> if no user model is available.
   * @throws ModelException
   */
  private Entity getFullEntity(ObjectID id) throws ModelException {
    // When no user model is available, null is returned and callers fall back to the entity they
    // already hold.
    UserModel userModel = modelService.getUserModel();
    if (userModel != null) {
      return (Entity) userModel.getLocator().findByID(id);
    }
    return null;
  }
}
