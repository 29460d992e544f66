package com.ibm.mm.server.model.catalog.persist;

import com.ibm.mashups.Locator;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.catalog.Catalog;
import com.ibm.mm.framework.persistence.catalog.CatalogHome;
import com.ibm.mm.framework.persistence.catalog.CatalogItem;
import com.ibm.mm.framework.persistence.catalog.Category;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.server.model.catalog.CatalogCategoryModelModificationProxy;
import com.ibm.mm.server.model.catalog.CatalogCategoryNodeImpl;
import com.ibm.mm.server.model.catalog.CatalogCategoryRootNode;
import com.ibm.mm.server.model.catalog.CatalogCategoryRootNodeImpl;
import com.ibm.mm.server.model.catalog.CatalogEntryModelModificationProxy;
import com.ibm.mm.server.model.catalog.CatalogEntryNodeImpl;
import com.ibm.mm.server.model.catalog.exceptions.ActivatorIsNullException;
import com.ibm.mm.server.model.catalog.exceptions.CannotLoadCatalogException;
import com.ibm.mm.server.model.catalog.exceptions.CannotSaveCatalogException;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Handles the catalog model's interactions with persistent storage
 */
public class CatalogModelPersistenceHandlerImpl extends AbstractPersistenceHandlerImpl implements CatalogModelPersistenceHandler {

    /** CATALOG_MODEL */
    private static final String CATALOG_MODEL = "com.ibm.mm.framework.model.catalog";
    /** catalogHome */
    private CatalogHome catalogHome;
    
    /** logger Logger*/
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", CatalogModelPersistenceHandlerImpl.class);
    
    /**
     * 
     * Constructor
     * 
     * @param catalogHome
     * @param idsvc
     * @param userModel
     */
    public CatalogModelPersistenceHandlerImpl(CatalogHome catalogHome, IdentificationService idsvc, UserModelProvider userModel) {
       super(idsvc,userModel);
       this.catalogHome=catalogHome;
    }
    
    /**
     * Constructor; the catalog home is looked up lazily
     */
    public CatalogModelPersistenceHandlerImpl() {}
    
    
    // Set of dynamic includes from the configuration where each string
    // looks like:
    // {"Marketplace includes":"20000000_0000_0000_0000_000000000002"}
    // by splitting it accordingly we can get the catalog id
    private static String[] DYNAMIC_INCLUDES_LIST = Platform.getInstance()
	    .getConfigService().getStrings(
		    "com.ibm.mashups.catalog.group.includes");
    /**
     * This map is filled once, at class load, by the static block below. Both the category and the
     * entry loading paths treat an empty map as meaning there are no group-based includes.
     */
    private static Map<String, String> DYNAMIC_INCLUDES = new HashMap<String, String>();

    static {
	// Each configured string is parsed as a single key/value pair. For example {"Sales":"abc"}
	// loses its braces and quotes and becomes key Sales with value abc. The key is matched against
	// a group's displayName, and the value is used as the id of the include catalog.
	if (null != DYNAMIC_INCLUDES_LIST
		&& DYNAMIC_INCLUDES_LIST.length > 0) {
	    for (String item : DYNAMIC_INCLUDES_LIST) {
		// Braces are removed anywhere in the string, not only at its ends.
		item = item.replace("{", "").replace("}", "").trim();
		// The split is at the first colon, so the value may itself contain colons. An entry with
		// no colon is skipped silently.
		int index = item.indexOf(':');
		if (-1 != index) {
		    String key = item.substring(0, index).replace("\"", "").trim();
		    String value = item.substring(index + 1);
		    // Quotes are stripped from the value as well. When two entries share a key, the later
		    // one replaces the earlier.
		    DYNAMIC_INCLUDES.put(key, value.replace("\"", "").trim());
		}
	    }
	}
    }

    
    /**
     * Get the catalog home
     * @return
     */
    private CatalogHome getCatalogHome()
    {
       // The home is looked up lazily, on first use. Several private helpers read the catalogHome
       // field directly, so they rely on this method having already run earlier in the same call.
       if(catalogHome==null) {
          PersistenceProvider provider=Activator.getPersistenceHandlerProvider(CATALOG_MODEL);
          // Without a persistence provider registered for the catalog model there is no catalog
          // home, so this is reported as an exception rather than by returning null.
          if(provider==null)
             throw new ActivatorIsNullException();
          catalogHome=(CatalogHome)provider.getResourceHome();
       }
       
       return catalogHome;
    }
    
    /**
     * Returns the user model provider
     * 
     * @return
     */
    public UserModelProvider getUserModel()
    {
       return getUserModelProvider();
    }
    
    /**
     * Construction of a full model from the catalog persistent state
     * @param user user information
     * @param category model for the current category
     * @return a completely constructed model
     * @throws CannotLoadCatalogException Exception indicating that there is a problem loading the catalog
     */
    public CatalogEntryModelController loadCatalogEntryModel(User user, CatalogCategoryNode category, CatalogEntryModelController controller) throws CannotLoadCatalogException {
        
        try {
           // Get the catalog info for the given user
           Catalog catalog = getCatalogHome().findByUser(user);
           return constructEntryModel(user, catalog, category, controller);
        }
        catch(Exception e)
        {
           // Any failure is rethrown with only its message; the original exception is not attached
           // as the cause.
           throw new CannotLoadCatalogException(e.getMessage());
        }
    }
    
    /**
     * Constructs a full representation of the content, which is an accumulation of the direct
     * content of the catalog and from includes
     * 
     * @param user
     * @param catalog
     * @param category
     * @param controller
     * @return
     * @throws CannotModifyPropertyException
     * @throws MalformedURLException
     * @throws CannotInstantiateModifiableNodeException
     * @throws ObjectNotFoundException
     * @throws CannotInsertNodeException
     * @throws DataBackendException
     */
    private CatalogEntryModelController constructEntryModel(User user, 
                                                            Catalog catalog, 
                                                            CatalogCategoryNode category,
                                                            CatalogEntryModelController controller)
        throws CannotModifyPropertyException, 
               MalformedURLException, 
               CannotInstantiateModifiableNodeException, 
               ObjectNotFoundException, 
               CannotInsertNodeException, 
               DataBackendException
        
    {
        // Get the catalog entries for the given catalog
        // We have to handle the includes here.
        // The category object might be readonly, if it's part of an include
        // if it's readonly the id will be an include extended version of the
        // original id. The id for extended categories always looks like this:
        // foo_c_bar
        // where foo is the category id and bar the id of the include
        // we cannot simply prepend the include id because that would most likely
        // end up with an invalid category id.
        String oid = null;
        Category _cat = null;
        String categoryID = category.getObjectID().getIdentifier();
        // Ids built by Category2ModelCatalogCategory have the form category + "_c_" + include. The
        // first "_c_" is the split point, so the category part must not contain the marker, while
        // the include part may.
        int separator = categoryID.indexOf("_c_");
        if (-1 != separator) {
            // we have an included category
            ObjectID _id = getIdentificationService().generateID(categoryID.substring(0, separator), null);
            // The offset skips the three characters of "_c_". For example "cat1_c_inc9" yields
            // category cat1 and include inc9.
            oid = categoryID.substring(separator + 3);
            // This reads the field directly; it is populated because loadCatalogEntryModel called
            // getCatalogHome() first.
            Catalog includeCatalog = catalogHome.getIncludeCatalog(oid, null);
            if (null == includeCatalog) {
                // An unknown include yields the controller unchanged, with no entries added and no
                // error.
                return controller;
            }
            _cat = includeCatalog.findCategory(_id);
            if (_cat != null) {
                for (CatalogItem item : (Collection<CatalogItem>) (Collection) includeCatalog.getCatalogItems(_cat.getObjectID())) {
                    // Entries that come from an include catalog are always inserted read-only.
                    controller.insert(CatalogItem2ModelCatalogEntry(item, controller, true), null);
                }

                // Includes are followed after the category's own entries, so the controller
                // receives entries in this order: direct entries, the category's include list,
                // top-level includes, and then group includes.
                followCategoryIncludes(controller, catalog, _cat, user);
            }
        } else {
            // A plain id is looked up in the user's own catalog, not in any include.
            _cat = catalog.findCategory(category.getObjectID());
            if (_cat == null) {
                // Create a category for this category object ID
                // when the catalog has none for it yet
                Category cat = catalogHome.createCategory();
                cat.setObjectID(category.getObjectID());
                cat.setUser(user.getObjectID());
                Collection<Locale> locales = (Collection<Locale>) (Collection) category.getLocales();
                for (Locale l : locales) {
                    String title = category.getTitle(l);
                    if (title != null)
                        cat.setTitle(l, title);
                    if (category.getDescription(l) != null)
                        category.getDescription(l);
                    if (category.getShortDescription(l) != null)
                        category.getShortDescription(l);
                }
                // The category is looked up again after the create step. The entries below are
                // loaded only when this second lookup finds it.
                _cat = catalog.findCategory(category.getObjectID());
            }
            if (_cat != null) {
                for (CatalogItem item : (Collection<CatalogItem>) (Collection) catalog.getCatalogItems(_cat.getObjectID())) {
                    // Entries from the user's own catalog are inserted as modifiable, because the
                    // two-argument overload passes isInclude=false.
                    controller.insert(CatalogItem2ModelCatalogEntry(item, controller), null);
                }

                // At this point, after we processed all locale free items we need to explicitly handle
                // the include list
                followCategoryIncludes(controller, catalog, _cat, user);
            }
        }
        return controller;
    }
    
    /**
     * If we have top level includes, and our root category exists in that top level include, then we need to enumerate all of that 
     * catalog items recursively
     * 
     * @param controller
     * @param catalog
     * @param category
     * @param user
     * @throws DataBackendException
     * @throws CannotModifyPropertyException
     * @throws MalformedURLException
     * @throws CannotInstantiateModifiableNodeException
     * @throws ObjectNotFoundException
     * @throws CannotInsertNodeException
     */
    private void findEntriesInTopLevelInclude(CatalogEntryModelController controller, 
                                              Catalog catalog,
                                              Category category,
                                              User user) 
                                              throws DataBackendException, 
                                              CannotModifyPropertyException, 
                                              MalformedURLException, 
                                              CannotInstantiateModifiableNodeException, 
                                              ObjectNotFoundException, 
                                              CannotInsertNodeException
    {
        // This walks the catalog's top-level includes and takes entries from any category there
        // that has the same object id as the given category.
        List<String> topIncludes = catalog.getIncludes();
        ObjectID catID = category.getObjectID();
        // A null user disables this walk entirely, and so does an empty include list.
        if(topIncludes!=null && topIncludes.size()>0 && user!=null) {
            for(int i=0; i < topIncludes.size(); i++)
            {
                String catOid = topIncludes.get(i);
                // Include catalogs are fetched without a user (null), so they are not per-user.
                Catalog _catalog = catalogHome.getIncludeCatalog(catOid, null);
                if(_catalog!=null) {
                    Category matchingCategory = _catalog.findCategory(catID);
                    if(matchingCategory!=null) {
                        for(CatalogItem item : (Collection<CatalogItem>) (Collection) _catalog.getCatalogItems(matchingCategory.getObjectID())) {
                          controller.insert(CatalogItem2ModelCatalogEntry(item, controller, true), null);
                        }
                    }
                    
                    // The walk recurses into the include's own includes using the same category
                    // id. There is no visited set, so includes must not form a cycle.
                    findEntriesInTopLevelInclude(controller, _catalog, category, user);
                }
            }
        }
    }
    
    /**
     * Follows the includes for this category
     * @param controller
     * @param catalog
     * @param _cat
     * @param user
     * @throws DataBackendException
     * @throws CannotModifyPropertyException
     * @throws MalformedURLException
     * @throws CannotInstantiateModifiableNodeException
     * @throws ObjectNotFoundException
     * @throws CannotInsertNodeException
     */
    public void followCategoryIncludes(CatalogEntryModelController controller, 
                                       Catalog catalog,
                                       Category _cat,
                                       User user)
                          throws DataBackendException, 
                                CannotModifyPropertyException, 
                                MalformedURLException, 
                                CannotInstantiateModifiableNodeException, 
                                ObjectNotFoundException, 
                                CannotInsertNodeException
    {
        // Add any aggregate items from the <include> tag
        Map<String, String> includeList = _cat.getIncludeList();
        // The include list maps an include catalog id to the id of a category within that catalog.
        // Catalogs or categories that cannot be found are skipped.
        if(includeList!=null && includeList.size()>0 && user!=null) {
           for(String catOid : includeList.keySet()) {
               String subCat = includeList.get(catOid);
               Catalog _catalog = catalogHome.getIncludeCatalog(catOid, null);
               if(_catalog==null)
                   continue;
               // The stored value is a plain id string and must be turned into an ObjectID before
               // the lookup.
               ObjectID subCatID = getIdentificationService().generateID(subCat,null);
               Category c = _catalog.findCategory(subCatID);
               if(c!=null) {
                    for(CatalogItem item : (Collection<CatalogItem>) (Collection) _catalog.getCatalogItems(c.getObjectID())) {
                        controller.insert(CatalogItem2ModelCatalogEntry(item, controller, true), null);
                    }
               }
           }
        }
        
        // If we have top level includes, and our root category exists in that top level include, then we need to enumerate all of that 
        // catalog items recursively
        findEntriesInTopLevelInclude(controller, catalog, _cat, user);
        
        // We can now process any GROUP related inclusions.
        // if we have a dynamic INCLUDES (MP) we have to retrieve the catalog to use,
        // and we only might have catalog items referenced in there.
        ObjectID catID = _cat.getObjectID();
        // Process the MP INCLUDES as well
        if (null != user) {
            // Group-based includes apply only to groups the user belongs to, and only when
            // DYNAMIC_INCLUDES was configured.
            List<Group> groups = getMembership(user);
            if (null != groups && groups.size() > 0) {
                if (DYNAMIC_INCLUDES.size() > 0) {
                    for (Group group : groups) {
                        // Check if the name of the group matches to any of the dyn includes
                        String dynIncludes_catID = null;
                        String displayName = null;
                        for (String name : DYNAMIC_INCLUDES.keySet()) {
                            // A group matches when its displayName is exactly equal to a
                            // configured key. The first matching key wins.
                            displayName = (String) group.getMetaData().getValue("displayName");
                            if (displayName.equals(name)) {
                                dynIncludes_catID = DYNAMIC_INCLUDES.get(name);
                                break;
                            }
                        }
                        // The dynamic include catalog is not matched against the catalog of the
                        // context category; every matching group include is applied.
                        if (null != dynIncludes_catID) {
                            Catalog _catalog = catalogHome.getIncludeCatalog(dynIncludes_catID, null);
                            if (_catalog == null)
                                continue;
                            // Within the group's include catalog, the category is found by the
                            // context category's own id.
                            Category c = _catalog.findCategory(catID);
                            if (c != null) {
                                for (CatalogItem item : (Collection<CatalogItem>) (Collection) _catalog.getCatalogItems(c.getObjectID())) {
                                    controller.insert(CatalogItem2ModelCatalogEntry(item, controller, true), null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }// followCategoryIncludes()
    
    /**
     * Obtains the category tree.
     * 
     * @param parent Obtains the category children for this parent category object.
     * @return
     */
    public List<CatalogCategoryNode> loadChildren(User user, CatalogCategoryNode parent) {
       // Passing no include id means the user's own catalog is used, but only when the parent is
       // the virtual root.
       return loadChildren(null, user, parent);
    }
    
    /**
     * Constructs a full representation of the category tree, which is an accumulation of the direct
     * categories of the catalog and those provided by includes
     * 
     * @param includeID
     * @param user
     * @param parent
     * @return
     */
    public List<CatalogCategoryNode> loadChildren(String includeID, User user, CatalogCategoryNode parent) {
        
        Catalog catalog = null;
        try {
            boolean isDebug = logger.isTraceDebugEnabled();
            // An empty include id is treated the same as a null one.
            if (null != includeID && !"".equals(includeID)) {
                catalog = getCatalogHome().getIncludeCatalog(includeID, user);
            } else {
                if (logger.isTraceEntryExitEnabled()) {
                    logger.traceEntry("loadChildren", new Object[] { parent });
                }
                // A non-root parent with no include id leaves the catalog null, so the method
                // returns null.
                if (parent instanceof CatalogCategoryRootNode) {
                    catalog = getCatalogHome().findByUser(user);
                    if (isDebug)
                        logger.traceDebug("loadChildren", "Catalog Node: {0}",
                                new Object[] { parent });
                }
            }
            if (catalog != null) {
                // Even if there is no include we can't send the original list of
                // categories because there might be dups because of locale mismatch.
                // To handle this cleanly and without resorting to deep lists, I will use a map
                // that will make going through each list easier.
                Map<ObjectID, CatalogCategoryNode> catList = new LinkedHashMap<ObjectID, CatalogCategoryNode>(10);
    
                // get the list of categories from the catalog
                List<Category> categories = catalog.getCategories();
                // merge them into the final results
                mergeCatagories(catalog, catList, null, null);
    
    
                // Without a user or an include id no further categories are added.
                if (null == user && null == includeID) {
                    // With neither a user nor an include id, only the catalog's own categories are
                    // returned.
                    return new ArrayList<CatalogCategoryNode>(catList.values());
                }
                // hold category ids already retrieved from the includes.
                List<ObjectID> catIDs = null;
                // if the top level catalog does not include any extra catalogs,
                // then there is not even the need to create a list for it
                if ((catalog.getIncludes() != null && catalog.getIncludes().size() > 0) || DYNAMIC_INCLUDES.size() > 0) {
                    // The list is seeded with the catalog's own category ids. An included category
                    // with the same id then only fills in missing locale texts and does not add a
                    // second node.
                    catIDs = new ArrayList<ObjectID>(categories.size());
                    for (int i = 0; i < categories.size(); i++) {
                        catIDs.add(categories.get(i).getObjectID());
                    }
                }
                // First we need to walk the static includes for this catalog (treated recursively)
                // this will change the catList content
                followTopLevelIncludes(catalog, catList, catIDs);
    
    
                // Process the MP INCLUDES as well
                List<Group> groups = getMembership(user);
                // And also followDynamicIncludes listed into GROUP memberships
                if (null != groups && groups.size() > 0) {
                    // Group includes are merged after static includes, so for each locale the text
                    // already present from an earlier source is kept.
                    followDynamicIncludes(groups, catList, catIDs);
                }
    
                if (catList.size() > 0) {
                    if (logger.isTraceEntryExitEnabled()) {
                        logger.traceExit("loadChildren", catList);
                    }
                    // An empty result falls through and returns null, not an empty list.
                    return new ArrayList<CatalogCategoryNode>(catList.values());
                }
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("loadChildren", "ERROR_LOADING_CATEGORIES_1",
                        new Object[] { e.getMessage() }, e);
            }
        }
        if (logger.isTraceEntryExitEnabled()) {
            logger.traceExit("loadChildren", "null");
        }
        // Callers receive null both on error and when no categories were found. Errors are only
        // logged.
        return null;
    }
    
    /**
     * Reads all the top level registries listed to include the given catalog object
     * @param cat
     * @param catList
     */
    private void followTopLevelIncludes(Catalog cat, Map<ObjectID, CatalogCategoryNode> catList, List<ObjectID> catIDs)
        throws DataBackendException, CannotModifyPropertyException
    {
        // Each include catalog is merged and then descended into. There is no visited set, so
        // includes must not form a cycle.
        List<String> topIncludes = cat.getIncludes();
        if(topIncludes!=null && topIncludes.size()>0) {
           for(int i=0; i < topIncludes.size(); i++)
           {
               String catOid = topIncludes.get(i);
               // This reads the field directly; loadChildren has already called getCatalogHome()
               // before reaching this method.
               Catalog _catalog = catalogHome.getIncludeCatalog(catOid, null);
               if(_catalog!=null) {
                   // Passing the include id marks merged categories as read-only and extends their
                   // ids with "_c_" and the include id.
                   mergeCatagories(_catalog, catList, catOid, catIDs);

                   // we need to walk the include tree recursively.
                   // all relevant info is stored in the catList
                   followTopLevelIncludes(_catalog, catList, catIDs);
               }
           }
        }
    }
    
    /**
     * Follow a list of dynamic includes according to the group membership passed in.
     * @param groups
     * @param catList
     * @param catIDs
     * @throws DataBackendException
     * @throws CannotModifyPropertyException
     */
    private void followDynamicIncludes(List<Group> groups, Map<ObjectID, CatalogCategoryNode> catList, List<ObjectID> catIDs)
	    throws DataBackendException, CannotModifyPropertyException {
	for (int i = 0; i < groups.size(); i++) {
	    Group group = groups.get(i);
	    // Check if the name of the group matches to any of the dyn
	    // includes
	    String dynIncludes_catID = null;
	    String displayName = null;
	    // The group's displayName is compared with each configured key, and the first equal key
	    // selects the catalog.
	    for (String name : DYNAMIC_INCLUDES.keySet()) {
		displayName = (String) group.getMetaData().getValue(
			"displayName");
		if (displayName.equals(name)) {
		    dynIncludes_catID = DYNAMIC_INCLUDES.get(name);
		    break;
		}
	    }
	    if (null != dynIncludes_catID) {
		Catalog _catalog = catalogHome.getIncludeCatalog(
			dynIncludes_catID, null);
		if (_catalog != null) {
		    mergeCatagories(_catalog, catList, dynIncludes_catID,
			    catIDs);
		    // A group's include catalog brings in its own static includes as well.
		    followTopLevelIncludes(_catalog, catList, catIDs);
		}
	    }
	}
    }
    
    
    /**
     * Merges the catalog's categories into the category list, which accumulates the entire list of categories
     * @param cat
     * @param catList
     * @param includeID
     * @param catIDs
     *        a reference to all the ids that are already processed for the catalog
     *        merge categories of include catalog only if the catalog includes them
     * @throws CannotModifyPropertyException
     */
    private void mergeCatagories(Catalog cat, 
                                 Map<ObjectID, CatalogCategoryNode> catList, 
                                 String includeID, 
                                 List<ObjectID> catIDs) throws CannotModifyPropertyException
    {
        // Process the categories for this catalog.
        List<Category> categories = cat.getCategories();
    
       if(categories!=null) {
           for(int i=0; i<categories.size(); i++) {
               Category c = categories.get(i);
               // An id that was already processed is merged into the existing node rather than
               // added again. When catIDs is null, every category is treated as new.
               if(catIDs != null && -1 != catIDs.indexOf(c.getObjectID())) {
                   // Collating with the on list. The node should already have the resource from a previous include or the catalog
                   if(catIDs!=null) {
                       // The node is looked up by the category's plain id. Nodes stored under an
                       // id extended with "_c_" are therefore not found here, and that merge step
                       // is skipped.
                       CatalogCategoryNodeImpl node = (CatalogCategoryNodeImpl)catList.get(c.getObjectID());
                       if(node!=null) {
                           // if there are titles and we don't already have them, add them
                           // in order to prevent issues with different locales
                           Map<Locale,String> titles = c.getTitles();
                           if(titles!=null && titles.size()>0) {
                               Locale[] locales = new Locale[titles.size()];
                               titles.keySet().toArray(locales);
                               for(int j=0; j<locales.length; j++) {
                                   Locale thisLocale = locales[j];
                                   // Only locales missing on the existing node are filled in, so
                                   // for each locale the first source merged wins.
                                   if(node.getTitle(locales[j])==null)
                                       node.setTitle(thisLocale,titles.get(thisLocale));
                               }
                           }

                           // if there are descriptions and we don't already have them, add them
                           // in order to prevent issues with different locales
                           Map<Locale,String> descriptions = c.getDescriptions();
                           if(descriptions!=null && descriptions.size()>0) {
                               Locale[] locales = new Locale[descriptions.size()];
                               descriptions.keySet().toArray(locales);
                               for(int j=0; j<locales.length; j++) {
                                   Locale thisLocale = locales[j];
                                   if(node.getDescription(locales[j])==null)
                                       node.setDescription(thisLocale,descriptions.get(thisLocale));
                               }
                           }

                           // if there are short descriptions and we don't already have them, add them
                           // in order to prevent issues with different locales
                           Map<Locale,String> shortDescriptions = c.getShortDescriptions();
                           if(shortDescriptions!=null && shortDescriptions.size()>0) {
                               Locale[] locales = new Locale[shortDescriptions.size()];
                               shortDescriptions.keySet().toArray(locales);
                               for(int j=0; j<locales.length; j++) {
                                   Locale thisLocale = locales[j];
                                   if(node.getShortDescription(locales[j])==null)
                                       node.setShortDescription(thisLocale,shortDescriptions.get(thisLocale));
                               }
                           }
                       }
                   }
               } else {
                   // must be new therefore should be added to the catList and the catIDs list
                   CatalogCategoryNode node = Category2ModelCatalogCategory(c, includeID);
                   // The map key is the node's id, which is the extended "_c_" id for categories
                   // that come from an include.
                   catList.put(node.getObjectID(),node);
    
                   // We need to add the category id to the catIDs list
                   // in order to prevent coliding of the results when processing the list of includes
                   if(catIDs==null)
                      catIDs = new ArrayList<ObjectID>(10);
                   catIDs.add(c.getObjectID());
               }
           } // for each categories
        } // if there were categories
    }
    
    
    /**
     * Obtains a specific category tree representation.
     * 
     * @param user user information
     * @param oid category Object ID
     * @return A category node
     */
    public CatalogCategoryNode loadNode(User user, ObjectID oid) {
       if(logger.isTraceEntryExitEnabled()) {
          logger.traceEntry("loadNode", new Object[] { user, oid });
       }
       boolean isDebug = logger.isTraceDebugEnabled();
       try {
          Catalog catalog = null;
          Category category = null;
          String includeID = null;
          String catID = oid.getIdentifier();
          ObjectID lookupID = oid;
    
          //we need to retrieve the category id and the include id. separated by "_c_"
          int separator = catID.indexOf("_c_");
          // An extended id addresses a category inside an include catalog. The lookup below must
          // then use the plain category id, because the include catalog stores categories under
          // their plain ids.
          if(-1 != separator) {
              // Found an include and cat id
              catID = catID.substring(0, separator);
              ObjectID _id = getIdentificationService().generateID(catID,null);
              includeID = oid.getIdentifier().substring(separator+3);
              catalog = getCatalogHome().getIncludeCatalog(includeID, null);
              // look the category up by its plain id
              lookupID = _id;
          } else {
              // A plain id is looked up in the user's own catalog.
              catalog = getCatalogHome().findByUser(user);
          }
    
          if(isDebug)
             logger.traceDebug("loadNode", "Catalog Node: {0}", new Object[]{oid});
          if(catalog!=null) {
             category = catalog.findCategory(lookupID);
             if(category!=null) {
                CatalogCategoryNode result = Category2ModelCatalogCategory(category, includeID);
                if(logger.isTraceEntryExitEnabled()) {
                    logger.traceExit("loadNode", result);
                }
                // Category2ModelCatalogCategory already marks include nodes read-only; this sets
                // the same flag again.
                if(null != includeID) {
                    ((CatalogCategoryNodeImpl)result).setReadOnly(true);
                }
                return result;
             }
          }
       } catch(Exception e) {
          if (logger.isErrorEnabled()) {
             logger.error("loadNode", "ERROR_LOADING_CATEGORIES_1", new Object[] { e.getMessage() }, e);
          }
       }
       if(logger.isTraceEntryExitEnabled()) {
          logger.traceExit("loadNode", "null");
       }
       return null;
    }
    
    /**
     * Retrieves the parent of this category. 
     * @param user user information
     * @param category category node
     * @return parent for this category
     */
    public CatalogCategoryNode loadParent(User user, ObjectID category) {
       // Every category reports the virtual root as its parent; the category argument is not used.
       return loadRoot(user);
    }
    
    /**
     * Convert a Category to a ModelCatalogCategory object
     * 
     * @param category The category to convert
     * @return Returns a newly converted model catalog category
     */
    private CatalogCategoryNode Category2ModelCatalogCategory(Category category, String includeID) throws CannotModifyPropertyException {
       if(logger.isTraceEntryExitEnabled()) {
          logger.traceEntry("Category2ModelCatalogCategory", new Object[]{category});
       }
    
       boolean isDebug = logger.isTraceDebugEnabled();
       // Convert this new category back into our catalog category model.
       ObjectID catID = category.getObjectID();
       // Included categories get an id extended by the include id.
       if(null != includeID)
       {
    	   // For example category cat1 from include inc9 gets the id "cat1_c_inc9".
    	   // constructEntryModel and loadNode split on this same marker.
    	   catID = getIdentificationService().generateID(catID.getIdentifier() + "_c_" + includeID, null);
       }
       CatalogCategoryNodeImpl modelCategory = new CatalogCategoryNodeImpl(getIdentificationService(),catID);
       // Any node that comes from an include is read-only. The user's own categories stay
       // editable.
       modelCategory.setReadOnly(includeID != null);
       if(isDebug)
          logger.traceDebug("Category2ModelCatalogCategory","Category Id: {0}", new Object[]{catID});
    
       // Copy titles to internal map
       Map<Locale,String> titles = category.getTitles();
       // Only locales present in the source maps are copied, so a locale missing from one map
       // stays unset on the node.
       Iterator<Locale> localeIter = titles.keySet().iterator();
    
       while(localeIter.hasNext())
       {
          Locale locale = localeIter.next();
          modelCategory.setTitle(locale,titles.get(locale));
          if(isDebug)
             logger.traceDebug("Category2ModelCatalogCategory","Copying title {0} for locale {1}", new Object[]{titles.get(locale),locale});
       }
    
       // Copy descriptions to internal map
       Map<Locale,String> descriptions = category.getDescriptions();
       localeIter = descriptions.keySet().iterator();
    
       while(localeIter.hasNext())
       {
          Locale locale = localeIter.next();
          modelCategory.setDescription(locale, descriptions.get(locale));
       }
    
       // Copy short desciptions to internal map
       Map<Locale,String> shortDescriptions = category.getShortDescriptions();
       localeIter = shortDescriptions.keySet().iterator();
    
       while(localeIter.hasNext())
       {
          Locale locale = localeIter.next();
          modelCategory.setShortDescription(locale, shortDescriptions.get(locale));
       }
    
       // Propagate provenance information up to the model
       modelCategory.setCreated(category.getCreated());
       modelCategory.setLastModified(category.getLastModified());
    
       // Copy the include list
       modelCategory.setIncludeList(category.getIncludeList());
    
       if(logger.isTraceEntryExitEnabled()) {
          logger.traceExit("Category2ModelCatalogCategory", new Object[]{modelCategory});
       }
    
       return modelCategory;
    }
    
    /**
     * 
     * Convert ModelCatalogCategory to a category
     * @param modelCategory
     */
    private Category ModelCatalogCategory2Category(CatalogCategoryNode modelCategory, Category category)
    {
       category.setObjectID(modelCategory.getObjectID());
    
       // Write titles in all locales
       category.removeAllTitles();
       // All three loops iterate the model's locale set. A locale that has a title but no
       // description passes whatever getDescription returns for it.
       Collection<Locale> locales = (Collection<Locale>) (Collection) modelCategory.getLocales();
    
       for(Locale locale : locales)
          category.setTitle(locale,modelCategory.getTitle(locale));  
    
       // Write descriptions in all locales
       category.removeAllDescriptions();
       locales = (Collection<Locale>) (Collection) modelCategory.getLocales();
       for(Locale locale : locales)
          category.setDescription(locale,modelCategory.getDescription(locale));
    
       // Write short descriptions in all locales
       category.removeAllShortDescriptions();
       locales = (Collection<Locale>) (Collection) modelCategory.getLocales();
    
       for(Locale locale : locales)
          category.setShortDescription(locale,modelCategory.getShortDescription(locale));
    
       return category;
    }
    
    /**
     * Convert a Catalog entry to a model catalog entry 
     * @param entry
     * @return  returns the model catalog entry
     */
    private CatalogEntryNode CatalogItem2ModelCatalogEntry(CatalogItem entry, CatalogEntryModelController controller)
       throws CannotModifyPropertyException, MalformedURLException, CannotInstantiateModifiableNodeException
    {
        return CatalogItem2ModelCatalogEntry(entry, controller, false);
    }
    
    /**
     * Convert a Catalog entry to a model catalog entry
     * This version know explicitly about if the entry is part of an include or not.
     * @param entry
     * @return
     * @throws CannotModifyPropertyException
     * @throws MalformedURLException
     * @throws CannotInstantiateModifiableNodeException
     */
    private CatalogEntryNode CatalogItem2ModelCatalogEntry(CatalogItem entry, CatalogEntryModelController controller, boolean isInclude)
       throws CannotModifyPropertyException, MalformedURLException, CannotInstantiateModifiableNodeException
    {
       // Convert the catalog item to a model catalog entry
       CatalogEntryNodeImpl modelCatalogEntry = new CatalogEntryNodeImpl(getIdentificationService(), entry.getObjectID());
       modelCatalogEntry.setReadOnly(isInclude);
    
       // Add all of the entry's titles to the model catalog entry's locale indexed titles.
       Map<Locale,String> itemTitles = entry.getTitles();
       Set<Locale> localeSet = itemTitles.keySet();
       Iterator<Locale> iter = localeSet.iterator();
       while(iter.hasNext())
       {
          Locale locale = iter.next();
          modelCatalogEntry.setTitle(locale, itemTitles.get(locale));
       }
    
       // Add all of the items item's descriptions to the model catalog entry's locale indexed descriptions.
       Map<Locale,String> itemDescriptions = entry.getDescriptions();
       localeSet = itemDescriptions.keySet();
       iter = localeSet.iterator();
       while(iter.hasNext())
       {
          Locale locale = iter.next();
          modelCatalogEntry.setDescription(locale, itemDescriptions.get(locale));
       }
    
       // Add all of the items item's short descriptions to the model catalog entry's locale indexed descriptions.
       Map<Locale,String> itemShortDescriptions = entry.getShortDescriptions();
       localeSet = itemShortDescriptions.keySet();
       iter = localeSet.iterator();
       while(iter.hasNext())
       {
          Locale locale = iter.next();
          modelCatalogEntry.setShortDescription(locale, itemShortDescriptions.get(locale));
       }
    
       // Copy the content, definition, and icon URLs to the model catalog entry
       modelCatalogEntry.setContentURL(entry.getContent());
       modelCatalogEntry.setDefinitionURL(entry.getDefinition());
       modelCatalogEntry.setIconURL(entry.getIcon());
       modelCatalogEntry.setPreviewURL(entry.getPreview());
       modelCatalogEntry.setPreviewTnURL(entry.getPreviewTnUrl());
       modelCatalogEntry.setHelpURL(entry.getHelpUrl());
       // Copy all of the entry's metadata to the model catalog entry's modifiable metadata
       ModifiableMetaData metaData = modelCatalogEntry.getModifiableMetaData();
       Map<String,String> itemMetadata = entry.getMetaData();
       Iterator<String> nameIter = itemMetadata.keySet().iterator();
       while(nameIter.hasNext())
       {
          String name = nameIter.next();
          String value = itemMetadata.get(name);
          metaData.setValue(name,value);
       }
    
       // Set the last modified and created for this node.
       modelCatalogEntry.setCreated(entry.getCreated());
       modelCatalogEntry.setLastModified(entry.getLastModified());
    
       return modelCatalogEntry;
    }
    
    /**
     * 
     * Convert a model modelEntry to a catalog item
     * @param modelEntry
     * @param item
     * @return
     */
    private CatalogItem ModelCatalogEntry2CatalogItem(CatalogEntryNode modelEntry, CatalogItem item)
    {
       // The item's id is overwritten with the model entry's id. This applies both to existing
       // items and to freshly created ones.
       item.setObjectID(modelEntry.getObjectID());
    
       // Write titles in all locales
       item.removeAllTitles();
       Collection<Locale> locales = (Collection<Locale>) (Collection) modelEntry.getLocales();
       for(Locale locale : locales)
          item.setTitle(locale,modelEntry.getTitle(locale));  
    
       // Write descriptions in all locales
       item.removeAllDescriptions();
       locales = (Collection<Locale>) (Collection) modelEntry.getLocales();
       for(Locale locale : locales)
          item.setDescription(locale,modelEntry.getDescription(locale));
    
       // Write short descriptions in all locales
       item.removeAllShortDescriptions();
       locales = (Collection<Locale>) (Collection) modelEntry.getLocales();
       for(Locale locale : locales)
          item.setShortDescription(locale,modelEntry.getShortDescription(locale));
    
       // Write content, definition, icon, help URL, preview, and preview thumbnail URLs
       item.setContent(safeToString(modelEntry.getContentURL()));
       item.setDefinition(safeToString(modelEntry.getDefinitionURL()));
       item.setIcon(safeToString(modelEntry.getIconURL()));
       item.setPreview(safeToString(modelEntry.getPreviewURL()));
       item.setPreviewTnUrl(safeToString(modelEntry.getPreviewTnURL()));
       item.setHelpUrl(safeToString(modelEntry.getHelpURL()));
    
       // Write the meta data
       item.removeAllMetaDatas();
       MetaData metaDatas = modelEntry.getMetaData();
       Collection<String> names = (Collection<String>) (Collection) metaDatas.getNames();
       Iterator<String> iter = names.iterator();
       while(iter.hasNext())
       {
          String name = iter.next();
          item.setMetaData(name,metaDatas.getValue(name));
       }
    
       return item;
    }
    
    /**
     * Does a string on the object, or returns an empty string if the object is null
     * @param source
     * @return stringified object or an empty string if it is null
     */
    private String safeToString(Object source)
    {
       String stringResult = null;
       // A null source gives "", so an absent URL is never stored as the text "null".
       if(source==null)
          stringResult="";
       else
          stringResult=source.toString();
    
       return stringResult;
    }
    
    /**
     * @param user user information
     * @return the virtual root node
     */
    public CatalogCategoryNode loadRoot(User user) {
       // A new root node is built on every call; it is not read from storage.
       return new CatalogCategoryRootNodeImpl(getIdentificationService());
    }
    
    /**
     * Saves a catalog category model modification proxy.
     * @param user User information
     * @param ccProxy Catalog category model modification proxy object
     * @throws CannotSaveCatalogException exception indicating a problem saving catalog information 
     */
    public void saveCatalogCategoryModel(User user, CatalogCategoryModelModificationProxy ccProxy) throws CannotSaveCatalogException {
       try {
          Catalog catalog = getCatalogHome().findByUser(user);
    
          // First update any top-level catalog items
          // Get the list of changes
          Map<String,? extends List<?>> modifiedMap = ccProxy.modifiedMap();
          // The proxy's change map is expected to contain all three keys, "added", "modified" and
          // "removed"; a missing list ends in the generic catch below.
          List<CatalogCategoryNode> added = (List<CatalogCategoryNode>) modifiedMap.get("added");
          List<CatalogCategoryNode> modified = (List<CatalogCategoryNode>) modifiedMap.get("modified");
          List<CatalogCategoryNode> removed = (List<CatalogCategoryNode>) modifiedMap.get("removed");
    
          Map<ObjectID,CatalogEntryModelModificationProxy> entries = ccProxy.modifiedCatalogEntryModels();
          Locator l = ccProxy.getLocator();
    
          // Begin processing the change list
          apply_all:
          {
             // First look for changes in categories and items
             apply_removed:
             {
                // Removals run first. Any pending entry changes for a removed category are
                // discarded, so they are not applied in the final block.
                for(int i=0; i < removed.size(); i++) {
                    CatalogCategoryNode category = removed.get(i);
                    Category pjrCategory = catalog.findCategory(category.getObjectID());
                    pjrCategory.delete();
                    if(entries.containsKey(category.getObjectID())) {
                       entries.remove(category.getObjectID());
                    }
                }
             }
    
             apply_modified:
             {
                for(int i=0; i < modified.size(); i++) {
                   CatalogCategoryNode category = modified.get(i);
                   ObjectID oid = category.getObjectID();
                   Category pjrCategory = catalog.findCategory(oid);
                   // The stored category is overwritten from the model before its entry changes
                   // are applied and it is stored.
                   pjrCategory = ModelCatalogCategory2Category(category, pjrCategory);

                   if(entries.containsKey(category.getObjectID())) {
                      CatalogEntryModelModificationProxy m = entries.get(category.getObjectID());
                      pjrCategory = ApplyModelCatalogEntries2Category(user.getObjectID(), catalog, pjrCategory, m);

                      // Handled entry changes are removed from the map, so the final block applies
                      // only changes for categories that were not themselves modified or added.
                      entries.remove(category.getObjectID());
                   }
                   pjrCategory.store();
                }
           }

          
             apply_added:
             {
                for(int i=0; i < added.size(); i++) {
    	           CatalogCategoryNode newModelCategory = added.get(i);
    	
                   // A new category needs both its owner and its catalog id set before it is
                   // stored.
                   Category newJDBCCategory = catalogHome.createCategory();
                   // Set the user's name on the category
                   newJDBCCategory.setUser(user.getObjectID());
                   // Assign the catalog id
                   newJDBCCategory.setCatalogID(catalog.getObjectID());
                   
                   newJDBCCategory =  ModelCatalogCategory2Category(newModelCategory, newJDBCCategory);
                   
                   if(entries.containsKey(newModelCategory.getObjectID())) {
                      CatalogEntryModelModificationProxy m = entries.get(newModelCategory.getObjectID());
                      newJDBCCategory = ApplyModelCatalogEntries2Category(user.getObjectID(), catalog, newJDBCCategory, m);
                      entries.remove(newModelCategory.getObjectID());
                   }   
                   
                   // Entry changes are applied before this store, so the new category is written
                   // once with its entries.
                   newJDBCCategory.store();
                }
             }
          
             apply_modified_entries:
             {
                Set<ObjectID> oidKeys = entries.keySet();
                Iterator<ObjectID> oidIter = oidKeys.iterator();
    
                // These are entry changes for categories that were not themselves part of the
                // category changes.
                while(oidIter.hasNext()) {
                   ObjectID oid = oidIter.next();
                   CatalogCategoryNode category = (CatalogCategoryNode) l.findByID(oid);
                   CatalogEntryModelModificationProxy m = entries.get(oid);
                   // The category's entries are updated here, but the category object itself is
                   // not stored in this block.
                   Category pjrCategory = catalog.findCategory(oid);
                   pjrCategory = ApplyModelCatalogEntries2Category(user.getObjectID(), catalog, pjrCategory, m);
                   
                }
            }
          }
          // The catalog is stored last, after all category and item changes.
          catalog.store();
       }
        catch (DataBackendException dbe) {
            // Every failure, whichever type it is, is wrapped in CannotSaveCatalogException with
            // the label "root".
            throw new CannotSaveCatalogException("root",dbe);
        }
        catch (ConcurrentModificationException cme) {
            throw new CannotSaveCatalogException("root",cme);
        } 
        catch (ObjectNotFoundException onfe) {
            throw new CannotSaveCatalogException("root",onfe);
        } 
        catch (Exception e) {
            throw new CannotSaveCatalogException("root",e);
        }
    }
    
    /**
     * Applies the entry model changes to the category
     */
    private Category ApplyModelCatalogEntries2Category(ObjectID uoid,  Catalog catalog, Category category, CatalogEntryModelModificationProxy entry) throws Exception {
       // The list of changes to the entries for this category
       Map<String,? extends List<?>> modifiedMap = entry.modifiedMap();
       List<CatalogEntryNode> added = (List<CatalogEntryNode>) modifiedMap.get("added");
       List<CatalogEntryNode> modified = (List<CatalogEntryNode>) modifiedMap.get("modified");
       List<CatalogEntryNode> removed = (List<CatalogEntryNode>) modifiedMap.get("removed");
    
       // Items are handled in the order removals, then modifications, then additions, and each is
       // stored or deleted individually. The category itself is returned unstored; the caller
       // stores it.
       for(int i=0; i < removed.size(); i++)
       {
          CatalogEntryNode nodeEntry = removed.get(i);
          // Items are found by the pair (category id, item id), so the same item id can exist in
          // different categories.
          CatalogItem pjrCatalogEntry = catalog.findCatalogItem(category.getObjectID(), nodeEntry.getObjectID());
          pjrCatalogEntry.delete();
       }
    
       apply_catalog_modified_items:
       {
          for(int j=0; j<modified.size(); j++)
          {
    	     CatalogEntryNode modelEntry = modified.get(j);
    
             CatalogItem pjrCatalogEntry = catalog.findCatalogItem(category.getObjectID(), modelEntry.getObjectID());
             pjrCatalogEntry = ModelCatalogEntry2CatalogItem(modelEntry, pjrCatalogEntry);
    
             pjrCatalogEntry.store();
          }
       }
          
       apply_added_entries:
       {
          for(int l=0; l < added.size(); l++)
          {
    	     CatalogEntryNode newModelCatalogEntry = added.get(l);
    
             CatalogItem newJDBCItem = getCatalogHome().createCatalogItem();
             // Owner and category are set first; the conversion below then overwrites the item's
             // id and content from the model.
             newJDBCItem.setUser(uoid);
             newJDBCItem.setCategoryOID(category.getObjectID());
    
             newJDBCItem = ModelCatalogEntry2CatalogItem(newModelCatalogEntry, newJDBCItem);
    
             newJDBCItem.store();
          }
       }
       
       return category;
    }
}
