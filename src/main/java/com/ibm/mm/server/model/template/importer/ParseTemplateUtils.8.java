package com.ibm.mm.server.model.template.importer;
import com.ibm.mashups.Localized;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.ModifiableAcResource;
import com.ibm.mashups.ac.ModifiableRole;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.LinkedSpaceCreateContext;
import com.ibm.mashups.navigation.LinkedSpaceStableIDCreateContext;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.framework.rest.next.exception.InvalidParameterException;
import com.ibm.mm.server.model.space.SpaceModelModificationProxy;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.template.schema.AccessControl;
import com.ibm.mm.server.model.template.schema.ApplicationInfo;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.ComponentTree;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.Content;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.MetaData;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.Principal;
import com.ibm.mm.server.model.template.schema.Role;
import com.ibm.mm.server.model.template.schema.RoleBlock;
import com.ibm.mm.server.model.template.schema.RoleMapping;
import com.ibm.mm.server.model.template.schema.TitleDescription;
import com.ibm.mm.server.model.template.schema.Window;
import com.ibm.mm.server.model.template.schema.XMLElement;
import com.ibm.mm.server.model.template.service.ModelServiceImpl;
import com.ibm.mm.server.model.template.util.AccountUtils;
import com.ibm.mm.util.LocalHelper;
import com.ibm.mm.util.Properties;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.xml.sax.SAXException;

/**
 * The Class ParseTemplateUtils.
 */
public class ParseTemplateUtils {

  /** The Constant LOG_CLASS. */
  private static final String LOG_CLASS = ParseTemplateUtils.class.getName();

  /** The Constant LOG_LEVEL. */
  private static final Level LOG_LEVEL = Level.FINER;

  /** The Constant LOGGER. */
  private static final Logger LOGGER = Logger
      .getLogger(LOG_CLASS);


  /**
   * Import widget instance title description.
   * 
   * @param itemSet the item set
   * @param titleDescription the title description
   * @param locales the locales to import, or null to import all
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws ModelException the model exception
   */
  @SuppressWarnings("unchecked")
  private static void importWidgetInstanceTitleDescription(ModifiableItemSet itemSet,
      TitleDescription titleDescription, Locale[] locales) throws IOException, ModelException {
    if (titleDescription == null) {
      return;
    }
    List<XMLElement> titles = titleDescription.getTitle().getNLSTexts();
    for (XMLElement titleElement : titles) {
      String lang = titleElement.getAttribute("xml:lang");
      String titleValue = titleElement.getText();
      Locale locale = LocalHelper.getLocale(lang);
      if (locales != null) {
        boolean isValid = false;
        for (int i = 0; i < locales.length; i++) {
          if (locale == locales[i]) {
            isValid = true;
            break;
          }
        }
        if (!isValid) {
          continue;
        }
      }
      itemSet.setItemValue("title", titleValue, locale);
    }
    List<XMLElement> descriptionsText = titleDescription.getDescription().getNLSTexts();
    for (XMLElement descriptionElement : descriptionsText) {
      String lang = descriptionElement.getAttribute("xml:lang");
      String descriptionValue = descriptionElement.getText();
      Locale locale = LocalHelper.getLocale(lang);
      if (locales != null) {
        boolean isValid = false;
        for (int i = 0; i < locales.length; i++) {
          if (locale == locales[i]) {
            isValid = true;
            break;
          }
        }
        if (!isValid) {
          continue;
        }
      }
      itemSet.setItemValue("description", descriptionValue, locale);
    }
  }

  /**
   * Creates the navigation page.
   * 
   * @param navigationController the navigation controller
   * @param parentID the parent id
   * @param before the before
   * @param linkedSpaceId the linked space id
   * @param theme the theme
   * @param supportingLayoutRef the stable navigation id of the linked space page
   * @param titleDescription the title, description
   * @return the modifiable navigation page
   * @throws ModelException the model exception
   */
  public static ModifiableNavigationPage createNavigationPage(
      NavigationModelController navigationController, ObjectID parentID, ObjectID before,
      ObjectID linkedSpaceId, Theme theme, ObjectID supportingLayoutRef, Localized titleDescription)
      throws ModelException

  {

    NavigationNode rootNode = (NavigationNode) navigationController.getRoot();
    NavigationPage navigationPage;
    if (linkedSpaceId != null) {
      if (supportingLayoutRef != null) {
        navigationPage =
            (NavigationPage) navigationController.create(NavigationSpacePage.class,
                new LinkedSpaceStableIDCreateContextUtil(linkedSpaceId, supportingLayoutRef));
      }
      else {
        navigationPage =
            (NavigationPage) navigationController.create(NavigationSpacePage.class,
                new LinkedSpaceCreateContextUtil(linkedSpaceId));
      }
    } else {
      navigationPage = (NavigationPage) navigationController.create(NavigationPage.class, null);
    }

    ModifiableNavigationPage modifiableNavPage =
        (ModifiableNavigationPage) navigationController.getModifiableNode(navigationPage);


    if (theme != null) {
      modifiableNavPage.setTheme(theme.getObjectID().getUniqueName());
    }

    if (titleDescription != null) {
      modifiableNavPage.setTitles(titleDescription);
      modifiableNavPage.setDescriptions(titleDescription);
    }

    NavigationNode parentNode = rootNode;
    if (parentID != null) {
      parentNode = (NavigationNode) navigationController.getLocator().findByID(parentID);
    }

    NavigationNode beforeNode = null;
    if (before != null) {
      beforeNode = (NavigationNode) navigationController.getLocator().findByID(before);
    }
    navigationController.insert(modifiableNavPage, parentNode, beforeNode);

    return modifiableNavPage;
  }

  /**
   * Creates the layout fragment.
   * 
   * @param navigationModelController the navigation model controller
   * @param navParentID the nav parent id
   * @param idService the identification service
   * @param xmlFragment the navigation element holding the layout
   * @throws ModelException the model exception
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static void createLayoutFragment(NavigationModelController navigationModelController,
      String navParentID, IdentificationService idService, NavigationElement xmlFragment)
      throws ModelException, IOException {
    // create Layout Fragment
    ObjectID parentNavID = idService.generateID(navParentID, null);
    NavigationNode parentNavNode =
        (NavigationNode) navigationModelController.getLocator().findByID(parentNavID);
    FragmentModelController fragmentController =
        navigationModelController.getFragmentModelController(parentNavNode.getObjectID());

    FragmentNode layoutFragment =
        (FragmentNode) fragmentController.create(FragmentNode.class, null);

    ModifiableFragmentNode modifiableLayoutFragment =
        (ModifiableFragmentNode) fragmentController.getModifiableNode(layoutFragment);


    ModifiableMetaData metaData = modifiableLayoutFragment.getModifiableMetaData();
    List<Preference> metaDataList = xmlFragment.getPreferences();
    for (Preference preference : metaDataList) {
      String key = preference.getName();
      if (!("com.ibm.portal.content.mashuppage".equals(key))) {
        if (preference.getValue() != null) {
          metaData.setValue(key, preference.getValue().replaceAll(
              xmlFragment.getAttribute("id"), parentNavID.getIdentifier()));
        }
      }
    }

    byte[] fragmentcontentData = new String().getBytes();
    Content content = xmlFragment.getContent();
    if (content != null) {
      String fragmentContent = content.getContentItem().getData().getText();
      fragmentcontentData = getIndexHtml(fragmentContent);
    }
    OutputStream fragmentOutStream = modifiableLayoutFragment.getOutputStream();
    fragmentOutStream.write(fragmentcontentData);
    fragmentOutStream.close();

    fragmentController.insert(modifiableLayoutFragment, null, null);
  }


  /**
   * Update the space metadata with navigation element preferences
   * 
   * @param modifiableSpace the space for which the metadata has to be updated
   * @param metaData the metadata to set for space
   * @throws CannotModifyPropertyException the cannot modify property exception
   */
  private static void updateSpaceMetadataWithPreferences(ModifiableSpaceNode modifiableSpace,
      List<Preference> metaData)
	throws CannotModifyPropertyException
  {
    if (metaData == null) {
      return;
    }
    for (Preference data : metaData) {
      String key = data.getName();
      String value = data.getValue();
      ModifiableMetaData mMetaData = modifiableSpace.getModifiableMetaData();
      mMetaData.setValue(key, value);
    }
  }
  
/**
 * Update the space metadata 
 * 
 * @param modifiableSpace the space for which the metadata has to be updated
 * @param metaDataList the metadata to set for space
 * @throws CannotModifyPropertyException the cannot modify property exception
 */
private static void updateSpaceMetadataWithMetadata(ModifiableSpaceNode modifiableSpace, List<MetaData> metaDataList) throws CannotModifyPropertyException {
	if (metaDataList == null) {
		return;
	}
	
	for (MetaData metaData : metaDataList) {		
		String name = metaData.getCanonicalName();
		String value = metaData.getValue();
		
		ModifiableMetaData mMetaData = modifiableSpace.getModifiableMetaData();
		mMetaData.setValue(name, value);
	}
}

  /**
   * Import role access control to navigation nodes.
   * 
   * @param modifiableSpace the modifiable space
   * @param itaContainer the ita container
   * @param accessModelController the access model controller
   * @param navigationNodeIDsMap the navigation node ids map
   * @param idService the id service
   * @param up the user model provider
   * @throws ModelException the model exception
   */
  private static void ImportRoleAccessControl(ModifiableSpaceNode modifiableSpace,
      IBMPortalComposite itaContainer, AcModelController accessModelController,
      Map<String, ObjectID> navigationNodeIDsMap, IdentificationService idService, UserModelProvider up)
      throws ModelException {
    // root access control

    NavigationElement rootNavigationElement =
        itaContainer.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology()
            .getRootNavigationElement();

    String rootID = rootNavigationElement.getAttribute("id");

    ObjectID rootObjId = navigationNodeIDsMap.get(rootID);

    if (rootObjId == null) {
      throw new ObjectNotFoundException(new InvalidParameterException(rootID));
    }

    ModifiableAcResource rootResource =
        getResource(accessModelController, rootObjId.getIdentifier(), ResourceType.SPACE);
    ImportRoleAccessControl(rootResource, rootNavigationElement);


    // import the access control of each mashup page
    List<NavigationElement> navigationElements = rootNavigationElement.getNavigationElements();
    for (NavigationElement navigationElement : navigationElements) {
      if (!isMashupPage(navigationElement)) {
        continue; // we care only about mashup pages
      }

      String navigationElementID = navigationElement.getAttribute("id");

      ObjectID navigationElementObjID = navigationNodeIDsMap.get(navigationElementID);
      if (navigationElementObjID == null) {
        throw new ObjectNotFoundException(new InvalidParameterException(navigationElementID));
      }
      ModifiableAcResource modifiablePage =
          getResource(accessModelController, navigationElementObjID.getIdentifier(),
              ResourceType.PAGE);

      ImportRoleAccessControl(modifiablePage, navigationElement);
      accessModelController.commit();
    }
    importRolePermissions(accessModelController, itaContainer, navigationNodeIDsMap,idService,up);
    accessModelController.commit();
  }

  /**
   * Import role access control.
   * 
   * @param rootResource the root
   * @param rootNavigationElement the root navigation element
   * @throws CannotModifyPropertyException the cannot modify property exception
   */
  private static void ImportRoleAccessControl(ModifiableAcResource rootResource,
      NavigationElement rootNavigationElement) throws CannotModifyPropertyException {
    AccessControl roleAccess = rootNavigationElement.getAccessControl();

    if (roleAccess == null) {

      // no access control present
      rootResource.removeRoleBlocks();
      rootResource.removeRoles();
      return;

    }

    List<RoleBlock> roleBlocks = roleAccess.getRoleBlocks();
    for (RoleBlock roleBlock : roleBlocks) {
      rootResource.createRoleBlock(
          AcBlockType.getByName(roleBlock.getBlockType()),
          AcPermission.getByName(roleBlock.getRoleType()));
    }
  }


  /**
   * Import role permissions.
   * 
   * @param accessModelController the access model controller
   * @param itaContainer the ita container
   * @param navigationNodeIDsMap the navigation node ids map
   * @param idService the id service
   * @param up the user model provider
   * @throws ModelException the model exception
   */
  @SuppressWarnings("unchecked")
  private static void importRolePermissions(AcModelController accessModelController,
      IBMPortalComposite itaContainer, Map<String, ObjectID> navigationNodeIDsMap,
      IdentificationService idService, UserModelProvider up) throws ModelException {
    boolean isLevelFiner = LOGGER.isLoggable(LOG_LEVEL);
    if (isLevelFiner) {
      LOGGER.entering(LOG_CLASS, "importRolePermissions()");
    }

    IBMPortalTopology tr =
        itaContainer.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();
    List<Role> roles = tr.getRoles();

    if (roles.size() == 0) {
      return;
    }
    // roleID -> roleTypes
    Map<String, HashSet<AcPermission>> roleIDs2PermMap = new HashMap<String, HashSet<AcPermission>>();
    // Action -> roleID
    Map<String, HashSet<String>> actionID2RoleMap = new HashMap<String, HashSet<String>>();
    // create the two maps
    for (Role role : roles) {
      String roleID = role.getRoleName();
      HashSet<AcPermission> roleTypes = roleIDs2PermMap.get(roleID);
      // If this role is not yet in the the map, then add a new hashset to
      // it.
      if (roleTypes == null) {
        roleTypes = new HashSet<AcPermission>();
        roleIDs2PermMap.put(roleID, roleTypes); // remember
      }
      for (RoleMapping roleMapping : role.getRoleMappings()) {
        AcPermission roleType = AcPermission.getByName(roleMapping.getRoleType());
        // Add this role type to the role types for this role.
        roleTypes.add(roleType); // polymorphic: AcPermission
        // Get the action-id for this role from the role and store them.
        String actionID = roleMapping.getIdRef();
        HashSet<String> roleIds = actionID2RoleMap.get(actionID);
        // If this Action (Page/Space) is not yet in our map, then
        // add a new hashset to contain the roles for this action.
        if (roleIds == null) {
          roleIds = new HashSet<String>();
          actionID2RoleMap.put(actionID, roleIds); // and remember
        }
        roleIds.add(roleID); // also store this role.
      }
    }
    // Now use the two maps so that we iterate overall actions and add all
    // roles to the action:
    // 1. get all action ids (iterate over the keyset)
    // 2. get the roles for this action
    // 3. get the permissions for each role
    // 4. update the actions with its role and add the permissions to each
    // role
    String actionRootID = tr.getRootNavigationElement().getAttribute("id");
    Map<ObjectID, ModifiableAcResource> resourcesMap = new HashMap<ObjectID, ModifiableAcResource>();
    for (String actionID : actionID2RoleMap.keySet()) {
      HashSet<String> localRoles = actionID2RoleMap.get(actionID);
      for (String roleID : localRoles) {
        HashSet<AcPermission> acl = roleIDs2PermMap.get(roleID);
        ObjectID objID = navigationNodeIDsMap.get(actionID);
        if (objID == null) {
          // This means we have no imported resource(space or
          // mashuppage)
          // for this role. We could just ignore this and continue with the
          // next role.
          continue;
        }

        ModifiableAcResource resource = resourcesMap.get(objID);
        if (resource == null) {
          ResourceType resType = ResourceType.PAGE;
          if (actionID != null && actionID.equals(actionRootID))
            resType = ResourceType.SPACE;

          resource = getResource(accessModelController, objID.getIdentifier(), resType);
          resourcesMap.put(objID, resource);
        }
        // Page ids have been replaced with generated one , so this
        // replacement will help us to get the role
        String pageKey = roleID.replaceAll(actionID, objID.getIdentifier());
        ModifiableRole modifiableRole = null;
        for (ModifiableRole roleTemp : (List<ModifiableRole>) (List) resource.getModifiableRoles()) {
          if (roleTemp.getName().equals(pageKey)) {
            modifiableRole = roleTemp;
            modifiableRole.removePermissions();
            break;
          }
        }

        if (modifiableRole == null) {
          modifiableRole = resource.createRole(pageKey);
        }

        modifiableRole.setPermissions(acl);

        // the members are replaced by those of the template
        modifiableRole.removeMembers();

        /*
         * Get roles and members/principal
         */
        CommunityRole communityRole = itaContainer.getCommunity().getCommunityRole(roleID);
        if (communityRole != null) {
          for (Principal principal : communityRole.getMembers()) {
        	  if (isLevelFiner) {
           	   LOGGER.logp(LOG_LEVEL, LOG_CLASS, "importRolePermissions()", "id from file is " + principal.getAttribute("id"));
              }
        	  String principalID = principal.getAttribute("id");
              int id = principalID.indexOf("_user_uniqueID");
              String externalID = principalID;
              if (id > 0) {
            	  externalID = principalID.substring(0, id);
              }
              
              String internalID = AccountUtils.getAccountByExternalId(externalID).getOid();
              
              if (isLevelFiner) {
            	   LOGGER.logp(LOG_LEVEL, LOG_CLASS, "importRolePermissions()", "internale id is " + internalID);
               }
              
              if (internalID == null) {
             	internalID = principalID;
              } else {
        		internalID = internalID + "_user_uniqueID";
              }
              
              ObjectID userID = idService.generateID(internalID, null);
              Entity entity = (Entity) up.getUserModel().getLocator().findByID(userID);
              if (isLevelFiner) {
           	   LOGGER.logp(LOG_LEVEL, LOG_CLASS, "importRolePermissions()", "entity is " + entity);
             }
              
              if (entity != null) {
            	  modifiableRole.addMember(entity);
              }
      }
    }   
      }
     }
  }

  /**
   * Gets the resource.
   * 
   * @param accessModelController the access model controller
   * @param resId the res id
   * @param resType the res type
   * 
   * @return the resource
   * 
   * @throws ModelException the model exception
   */
  private static ModifiableAcResource getResource(AcModelController accessModelController,
      String resId, ResourceType resType) throws ModelException {
    ObjectID objID = new ModelServiceImpl.TypedObjectIdImpl(resId, resType);
    AcResource acRes = (AcResource) accessModelController.getLocator().findByID(objID);
    if (acRes == null) {
      throw new ObjectNotFoundException(new InvalidParameterException(resId));
    }

    return (ModifiableAcResource) accessModelController.getModifiableNode(acRes);
  }

  /**
   * The Class LinkedSpaceCreateContextUtil.
   */
  public static class LinkedSpaceCreateContextUtil implements LinkedSpaceCreateContext {

    /** The space id. */
    ObjectID spaceID = null;

    /**
     * Instantiates a new linked space create context util.
     * 
     * @param linkedSpaceID the linked space id
     */
    public LinkedSpaceCreateContextUtil(ObjectID linkedSpaceID) {
      this.spaceID = linkedSpaceID;
    }

    @Override
    public ObjectID getLinkedSpace() {
      return spaceID;
    }

  }

  /**
   * The Class LinkedSpaceStableIDCreateContextUtil.
   */
  public static class LinkedSpaceStableIDCreateContextUtil implements
      LinkedSpaceStableIDCreateContext {

    /** The space id. */
    ObjectID spaceID = null;
    
    ObjectID stableNavID = null;

    /**
     * Instantiates a new linked space create context util.
     * 
     * @param linkedSpaceID the linked space id
     * @param stableNavID the stable navigation id
     */
	public LinkedSpaceStableIDCreateContextUtil(ObjectID linkedSpaceID, ObjectID stableNavID) {
	    this.spaceID = linkedSpaceID;
	    this.stableNavID = stableNavID;
	}

	public ObjectID getLinkedSpace() {
	    return spaceID;
	}

	@Override
	public ObjectID getStableNavID() {
		return this.stableNavID;
	}
  }

  /**
   * Import b space old data.
   * 
   * @param importCreateContext the import create context
   * @return the result of the import, or null
   * @throws CannotInstantiateModifiableSpaceException the cannot instantiate modifiable space
   *         exception
   */
  public static Object importBSpaceOldData(SpaceImportCreateContext importCreateContext) throws CannotInstantiateModifiableSpaceException
  {
    try {
      final String OldDataLoader_Class_Name = "com.ibm.bspace.exporteddatamigration.BSpaceDataWriter";

      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      Class bSpaceDataLoaderClass = classLoader.loadClass(OldDataLoader_Class_Name);

      /* No old Data Loader found */
      if (bSpaceDataLoaderClass == null) {
        return null;
      }

      Object dataLoaderObject;
      dataLoaderObject = bSpaceDataLoaderClass.newInstance();


      /* Get method to validate whether the old Data can be imported */
      Method validate = bSpaceDataLoaderClass.getMethod("validate", new Class[]
        { byte[].class, User.class, String.class });
      Object[] args = new Object[3];
      args[0] = importCreateContext.getParsedTemplateData();
      args[1] = importCreateContext.getUser();
      args[2] = importCreateContext.getRequestURL();
      String result = (String) validate.invoke(dataLoaderObject, args);

      if ((result != null) && (result.startsWith("Success"))) {
        Method importData = bSpaceDataLoaderClass.getMethod("importData", new Class[]
          { String.class });
        Object[] importArgs = new Object[1];
        importArgs[0] = importCreateContext.getSpaceId();
        Object importResult = importData.invoke(dataLoaderObject, importArgs);
        if (importResult != null) {
          return importResult;
        } else {
          return null;
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      throw new CannotInstantiateModifiableSpaceException();
    }
  }



  /**
   * Override pageTitle Description.
   * 
   * @param navigationModelController the navigation model controller
   * @param pageID the page id
   * @param navigationLocale the locale used when no languages are given
   * @param titles the titles
   * @param descriptions the descriptions
   * @param languages the languages of the titles and descriptions
   * @throws ModelException the exception
   */

  private static void overridePageTitleDescription(
      NavigationModelController navigationModelController, ObjectID pageID, Locale navigationLocale,
      String[] titles, String[] descriptions, String[] languages) throws ModelException {
    NavigationNode navPage =
        (NavigationNode) navigationModelController.getLocator().findByID(pageID);
    ModifiableNavigationNode modifiableNavPage =
        (ModifiableNavigationNode) navigationModelController.getModifiableNode(navPage);
    if (titles == null || titles.length == 0) {
      return;
    }
    if (languages == null || languages.length == 0) {
      languages = new String[1];
      languages[0] = navigationLocale.toString();
    }
    if (descriptions == null || descriptions.length == 0) {
      descriptions = new String[1];
      descriptions[0] = "There is no description available";
    }
    int titleVarsLen =
        Math.min(Math.min(languages.length, titles.length), descriptions.length);
    for (int i = 0; i < titleVarsLen; i++) {
      Locale locale = LocalHelper.getLocale(languages[i]);
      modifiableNavPage.setTitle(locale, titles[i]);
      modifiableNavPage.setDescription(locale, descriptions[i]);
    }
  }

  /**
   * Get space Id from the zip file
   * 
   * @param idService the id service
   * @param templateNode the template node holding the zip content
   * @return the id of the space in the template
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws SAXException if the template XML cannot be parsed
   */
  public static String getSpaceIDFromZip(IdentificationService idService,
      TemplateNode templateNode) throws IOException, SAXException {
    IBMPortalComposite itaContainer;
    TemplateXMLContentHandler contentHandler;
    TemplateZipReader reader = new TemplateZipReader();
    reader.parseZip(templateNode.getContent(), true);
    contentHandler = parseTemplateXML(reader.getXMLData());
    itaContainer = contentHandler.getIbmPortalComposite();
    return itaContainer.getApplicationInfo().getAttribute("id");
  }
  
  public static boolean checkForOidCollisions(IdentificationService idService, SpaceModelModificationProxy spaceModelMod, IBMPortalComposite itaContainer, HashMap<String,Properties> packageCacheMap, SpaceImportCreateContext importCreateContext)
  {
    boolean collisionFound = false;
    Locale srvLocale = new Locale("en");
    
    boolean isLoggingFiner = LOGGER.isLoggable(LOG_LEVEL);
    
    ApplicationInfo applicationInfo = itaContainer.getApplicationInfo();
    String spaceID = applicationInfo.getAttribute("id");
    ObjectID spaceObjID = idService.generateID(spaceID, null);
    SpaceNode spaceNode = (SpaceNode) spaceModelMod.getLocator().findByID(spaceObjID);

    if (spaceNode != null) { // check for spaceID oid collision
      collisionFound = true;
      {
        String existingSpaceName = spaceNode.getTitle(srvLocale);
        String importSpaceName = null;

        try {
          importSpaceName = getImportTitle(packageCacheMap, applicationInfo.getTitleDescription());
        } catch (Exception e) {

        }
        LOGGER.logrb(Level.SEVERE, LOG_CLASS,
            "checkForOidCollisions", "com.ibm.mm.server.model.resources.Messages",
            "OID_COLLISION_SPACE", new Object[]
              { spaceID, existingSpaceName, importSpaceName });
      }
    }

    IBMPortalTopology ibmPortalTopology = itaContainer.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();
    ComponentTree componentTree = ibmPortalTopology.getComponentTree();
    
    WidgetModelController widgetModelController = importCreateContext.getWidgetModelController();
    
    NavigationElement rootNavigationElement = ibmPortalTopology.getRootNavigationElement();
    List<NavigationElement> navigationElements = rootNavigationElement.getNavigationElements();
    if ((navigationElements != null) && (navigationElements.isEmpty() == false))
    {
      String importPageName = null;
      NavigationModelController navigationController = importCreateContext.getNavigationModelController();
      
      for (int i = 0; i < navigationElements.size(); i++)
      {
        NavigationElement navigationElement = (NavigationElement) navigationElements.get(i);
        
        if(isMashupPage(navigationElement))
        {
          NavigationNode navigationPageNode = null;

          String pageID = null;
          ObjectID navigationPageObjID = null;
          pageID = navigationElement.getAttribute("id");
          navigationPageObjID = idService.generateID(pageID, null);
          navigationPageNode = (NavigationNode) importCreateContext.getNavigationModelController().getLocator().findByID(navigationPageObjID);

          if (navigationPageNode != null) { // check for pageID oid collision          

            collisionFound = true;
            {
              String existingPageName = navigationPageNode.getTitle(srvLocale);
              try {
                importPageName = getImportTitle(packageCacheMap, navigationElement.getTitleDescription());
              } catch (Exception e) {

              }
              LOGGER.logrb(Level.SEVERE, LOG_CLASS,
                  "checkForOidCollisions", "com.ibm.mm.server.model.resources.Messages",
                  "OID_COLLISION_PAGE", new Object[]
                    { pageID, existingPageName, importPageName });

            }
          }

          //check widgets (window) for oid collisions
          String layoutRef = null;
          Container container = null;
          String componentID = null;
          ObjectID widgetInstanceObjID = null;
          WidgetInstanceNode widgetInstance = null;
          String widgetID = null;
          String windowTitle = null;
          
          layoutRef = navigationElement.getLayoutElementRef();
          container = ibmPortalTopology.getLayoutTree().getLayoutElement(layoutRef).getContainer();
          Iterator<Container> containersIterator = container.getInnerContainers().iterator();
          while(containersIterator.hasNext())
          {
            container = containersIterator.next();
            List<Window> windows = container.getWindows();
            Iterator<Window> windowsIterator = windows.iterator();

            while(windowsIterator.hasNext())
            {
              Window window = windowsIterator.next();
              String windowRefID = window.getID();
              String windowRefID2 = navigationElement.getWidgetInstanceRefIDByWidgetWindowRefID(windowRefID);
              componentID = componentTree.getPortletEntity(windowRefID2).getAttribute("id");
              if(componentID != null)
              {
                if(componentID.startsWith("widget_"))
                  componentID = componentID.substring("widget_".length());
                widgetInstanceObjID = idService.generateID(componentID, null);
                widgetInstance = widgetModelController.getLocator().findWidgetInstance(widgetInstanceObjID);

                if(widgetInstance != null)
                {                  
                  try{
                    widgetID = widgetModelController.getWidgetDefinition(widgetInstance).getWidgetID();
                  } catch (Exception e) {

                  }

                  try{
                    windowTitle = getImportTitle(packageCacheMap, window.getTitleDescription());

                  } catch (Exception e) {

                  }
                  
                  LOGGER.logrb(Level.SEVERE, LOG_CLASS,
                      "checkForOidCollisions", "com.ibm.mm.server.model.resources.Messages",
                      "OID_COLLISION_WIDGET", new Object[]
                        { componentID, widgetID, windowTitle });
                  
                  collisionFound = true;

                }//if(widgetInstance !=null)
              }// if(componentID != null)
            }//while(windowsIterator.hasNext())
          }// while(containersIterator.hasNext())
        }// if (mashuppage)
      }//for loop
    }// if there are nav nodes

    return collisionFound;
  }


}
