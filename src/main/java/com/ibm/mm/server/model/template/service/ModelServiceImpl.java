/*
 * Serves a user's mashup model for the template export code. It looks up themes for a space or
 * page, lists a space's pages, serializes a page's layout fragment, and resolves access-control
 * resources. It also turns a page's layout tree into schema elements for export. Model providers
 * come from the Activator by string key: the navigation and AC providers are cached in fields
 * after the first lookup or set through setters, while the theme, user and widget models are
 * fetched on each call. getLayoutSkinWidgetWire walks the layout recursively through
 * constructContainer, which fills shared output lists and uses identifier lists so widget
 * definitions and wires appear once.
 */
package com.ibm.mm.server.model.template.service;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.SkinModel;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.UserModel;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.model.provider.AcModelProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.theme.Skin;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.user.User;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.itemset.ItemSet;
import com.ibm.mashups.wire.WireLocator;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.persistence.filestore.FileStoreInstance;
import com.ibm.mm.framework.rest.next.exception.InvalidParameterException;
import com.ibm.mm.framework.util.io.base64.Base64OutputStream;
import com.ibm.mm.server.model.ac.AcModelProviderImpl;
import com.ibm.mm.server.model.fragment.exceptions.CannotInstantiateModifiableFragmentException;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;
import com.ibm.mm.server.model.template.export.FallbackLocalizedImpl;
import com.ibm.mm.server.model.template.export.MyLayoutControl;
import com.ibm.mm.server.model.template.export.MyLayoutControlImpl;
import com.ibm.mm.server.model.template.export.MyPage;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.PortletDefinition;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.ProcessEvent;
import com.ibm.mm.server.model.template.schema.PublishEvent;
import com.ibm.mm.server.model.template.schema.Window;
import com.ibm.mm.server.model.template.schema.Wire;
import com.ibm.mm.server.model.template.schema.XMLElement;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The only state is the two provider references, so instances differ only in which navigation and
 * AC providers were injected or found.
 */
public class ModelServiceImpl implements ModelService {

   /**
    * Set by getNavigationModelProvider on first use unless setNavigationModelProvider supplied one
    * before; a later setter call replaces whatever is cached.
    */
   private NavigationModelProviderImpl navigationModelProvider;
   /**
    * Set by getAcModelProvider on first use unless setAcModelProvider supplied one; a later setter
    * call replaces the cached provider.
    */
   private AcModelProviderImpl acModelProvider;
   
   /**
    * get the theme unique name for the current user and selected workspace
    * 
    * @param currentUser
    * @param spaceNode
    * @return themeUniqueName
    * @throws ModelException
    */
   public String getThemeUniqueName(User currentUser, SpaceNode spaceNode)
   throws ModelException
   {
      // The theme setting is read from the space's root navigation page, so the whole space shares
      // one theme; a null value means the page names no theme.
      String themeUniqueName = getRootNavigationPage(currentUser, spaceNode).getTheme();
      if (themeUniqueName==null)
      {
         Theme defTheme = null;
         // With no theme provider registered the model is null, and the result then stays null
         // instead of failing.
         ThemeModel themeModel = getThemeModel();
         if(themeModel != null)
         {
            defTheme = themeModel.getDefault();
         }
         
         if (defTheme!=null)
         {
            // The fallback returns the default theme's unique name, so callers get a name they can
            // pass back to a locator's findByUniqueName.
            themeUniqueName = defTheme.getObjectID().getUniqueName();
         }
      }

      return themeUniqueName;
   }
   
   public Theme getTheme(User currentUser, SpaceNode spaceNode) throws ModelException
   {
      Theme theme = null;      
      // Uses the same root-page theme setting as getThemeUniqueName, but here the name is also
      // resolved to a Theme object.
      String themeUniqueName = getRootNavigationPage(currentUser, spaceNode).getTheme();      
      ThemeModel themeModel = getThemeModel();
      if ( themeUniqueName != null && themeModel != null )
      {
         // The locator may find nothing for a stale or unknown name; that case falls into the
         // default-theme branch below, like a missing name does.
         theme = (Theme) themeModel.getLocator().findByUniqueName(themeUniqueName);
      }
      
      // Both a missing name and a name the locator could not resolve end up here, so a registered
      // default theme is always preferred over returning null.
      if (theme == null)
      {
         Theme defTheme = null;
         if ( themeModel != null )
         {
            defTheme = themeModel.getDefault();
         }
         if ( defTheme != null )
         {
            theme = defTheme;
         }
      }
            
      return theme;
   }

	/**
	 * Returns the page's own theme setting with no default fallback, so the result may be null;
	 * currentUser is not read.
	 */
	public String getThemeUniqueName(User currentUser,  NavigationNode pageNode) throws ModelException {
		return pageNode.getTheme();
	}
	/**
	 * Resolves only the page's named theme: null when the page names none or no theme provider is
	 * registered, and unlike the SpaceNode overload there is no fallback to the default theme.
	 */
	public Theme getTheme(User currentUser, NavigationNode pageNode) throws ModelException {
	    String themeUniqueName = pageNode.getTheme();      
	    ThemeModel themeModel = getThemeModel();
	    if ( themeUniqueName != null && themeModel != null )
	    {
	         return (Theme) themeModel.getLocator().findByUniqueName(themeUniqueName);
	    }
	    else
	    {
	    	return null;
	    }
	}

	/**
	 * Resolves the space by ID in the user's navigation model and copies its direct children into
	 * a new list, so changes to the returned list do not reach the collection returned by
	 * getChildren; grandchildren are not included.
	 */
	@SuppressWarnings("unchecked")
	public List<NavigationNode> getNavigationPages(User currentUser,  ObjectID spaceNodeId) throws ModelException {
		NavigationModel nm = getNavigationModelProvider().getNavigationModel(currentUser);
		NavigationNode spaceNode = (NavigationNode)nm.getLocator().findByID(spaceNodeId);
		Iterator<NavigationNode> itr = nm.getChildren(spaceNode).iterator(); // navigation pages inside space node
		
		List<NavigationNode> list = new ArrayList<NavigationNode>();
		for(; itr.hasNext();){
			NavigationNode node = itr.next();
			list.add(node);
		}
		return list;
	}

   /**
    * Get Root NavigationNode
    * 
    * @param currentUser
    * @param spaceNode
    * @return NavigationNode
    */
   NavigationNode getRootNavigationPage(User currentUser, SpaceNode spaceNode)
   {
      // Package-private helper for both SpaceNode-based theme lookups; the root page ID stored on
      // the space node is resolved through the navigation model built for this user.
      NavigationModel nm = getNavigationModelProvider().getNavigationModel(currentUser);
      ObjectID rootPageId = spaceNode.getRootNavigationID();
      return (NavigationNode) nm.getLocator().findByID(rootPageId);
      
   }
   
   public FragmentNode getLayoutFragment(User currentUser, NavigationPage node) throws ModelException   
   {
      // Returns the root of the page's fragment model; getLayoutFragmentMedia serializes this root
      // into a string.
      NavigationModel nm = getNavigationModelProvider().getNavigationModel(currentUser);
      return (FragmentNode) nm.getFragmentModel(node.getObjectID()).getRoot();
   }
   
   
   private NavigationModelProviderImpl getNavigationModelProvider() {
   
	   // Lazily resolves and caches the provider, so the Activator is only asked while the field
	   // is still null.
	   if(navigationModelProvider == null){
	   
		   ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.navigation");
		   
		   // Only a NavigationModelProviderImpl is accepted
		   if ( modelProvider == null || (!(modelProvider instanceof NavigationModelProviderImpl)) ) {
			   // A missing provider, or one of any other class, fails with an unchecked
			   // RuntimeException rather than a ModelException, so it is not covered by callers'
			   // ModelException handling.
			   throw new RuntimeException("No Navigation Model implementation provided");
		   }
		   this.navigationModelProvider = (NavigationModelProviderImpl) modelProvider;
	
	   }
	   
	   return navigationModelProvider;
	   
   }
   
   
   public String getLayoutFragmentMedia(User currentUser, NavigationPage node, boolean base64Encode) throws ModelException {
	   // Chains fragment lookup and serialization: the result is a ZIP, Base64-encoded when
	   // requested, carried in an ISO-8859-1 string.
	   return getLayoutFragmentAsBytes( getLayoutFragment(currentUser, node), base64Encode );
   }

   
   
	private String getLayoutFragmentAsBytes(FragmentNode fragmentNode, boolean base64Encode) throws ModelException
	{
		// A fragment whose stream cannot be opened is treated as empty content, so the output is
		// then a ZIP with an empty index.html entry instead of an error; only failures while
		// reading become CannotInstantiateModifiableFragmentException.
		InputStream is;
		try {
			is = fragmentNode.getInputStream();
		}
		catch (IOException ioe) {
			is = new ByteArrayInputStream(new byte[0]);
		}
		try {
			return readInputStream(is, base64Encode);
		}
		catch (IOException ioe) {
			throw new CannotInstantiateModifiableFragmentException(ioe);
		}
	}

	/**
	 * ZIPs, base 64 encodes (if requested), and reads the contents of an input stream. Returns the result as an ISO-8859-1 string.
	 * @throws IOException
	 */
	private String readInputStream(InputStream fis, boolean base64Encode) throws IOException {
		// Builds the chain input bytes to ZipOutputStream, then the optional Base64OutputStream,
		// then this buffer, so content is zipped first and the ZIP bytes are encoded afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStream os = baos;
		if (base64Encode) {
			Base64OutputStream bos = new Base64OutputStream(baos);
			bos.setUseCR(false);
			os = bos;
		}
		// The ZIP stream sits on top of the optional encoder; swapping the two would encode the
		// raw content before zipping it.
		ZipOutputStream zipOS = new ZipOutputStream(os);
		// The archive holds exactly one entry, named index.html, containing the whole fragment.
		zipOS.putNextEntry(new ZipEntry("index.html"));
		os = zipOS;
		// Buffering makes the byte-at-a-time loop below cheap, since each read call is usually
		// served from memory.
		BufferedInputStream bis = new BufferedInputStream(fis);
		try {
			int i;
			while ((i = bis.read()) != -1) {
				os.write(i);
			}
		}
		finally {
			bis.close();
			// Closing the ZIP stream writes its trailing directory and closes the encoder and
			// buffer beneath it, so the buffer only holds a complete archive after this finally
			// block.
			os.close();
		}
		// ISO-8859-1 maps each byte value 0 to 255 to exactly one character, so the binary ZIP
		// bytes survive the conversion to a String one-to-one.
		return baos.toString("ISO-8859-1");
	}
    /**
     * @param navProvider the navigationModelProvider to set
     */
    public void setNavigationModelProvider(NavigationModelProviderImpl navProvider) {
        // Overrides the Activator lookup in getNavigationModelProvider, since the lazy lookup only
        // runs while this field is null.
        this.navigationModelProvider = navProvider;
    }

    public void setAcModelProvider(AcModelProviderImpl acModelProvider) {
        // Overrides the Activator lookup in getAcModelProvider in the same way as the navigation
        // setter.
        this.acModelProvider = acModelProvider;
    }
    
    
	public AcResource getAcResource(User user, NavigationNode node) throws ModelException {
		// Pages are looked up as ResourceType.PAGE using only their identifier, not their unique
		// name.
		return getAcResource(user, ResourceType.PAGE, node.getObjectID().getIdentifier());
	}
	
	public AcResource getAcResource(User user, SpaceNode node) throws ModelException {
		// Spaces are looked up as ResourceType.SPACE keyed by identifier.
		return getAcResource(user, ResourceType.SPACE, node.getObjectID().getIdentifier());
	}
	
    public AcResource getAcResource(User user, FileStoreInstance node) throws ModelException {
        // File store instances are looked up as ResourceType.WEBDAV keyed by identifier.
        return getAcResource(user, ResourceType.WEBDAV, node.getObjectID().getIdentifier());
    }
    
	public AcResource getAcResource(User user, ResourceType type, String identifier)  throws ModelException {
		// The identifier and type form the lookup key; TypedObjectIdImpl.equals matches on both,
		// so the same identifier under PAGE and SPACE names different resources.
		TypedObjectIdImpl oid = new TypedObjectIdImpl(identifier, type);
		AcResource acResource = (AcResource) getAcModelProvider().getAcModel(user).getLocator().findByID(oid);
		if ( acResource == null ) {
			// A lookup that finds nothing fails with ObjectNotFoundException whose cause names the
			// identifier, so callers never receive null from this method.
			throw new ObjectNotFoundException(new InvalidParameterException(identifier));
		}
		return acResource;
	}
	
    /**
     * Unlike the navigation lookup, only null is rejected here; the assert checks the interface
     * only when assertions are enabled, and the cast then throws ClassCastException for any
     * provider that is not AcModelProviderImpl.
     */
    private AcModelProviderImpl getAcModelProvider() throws CannotInstantiateControllerException {

        if (acModelProvider == null) {

            ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.ac");

            if ( modelProvider != null ) {
                assert (modelProvider instanceof AcModelProvider);
                acModelProvider = (AcModelProviderImpl) modelProvider;
            } else {
                throw new RuntimeException("No AC Model implementation provided");
            }
        }
        
        return acModelProvider;
    }
    
    /**
     * Key object pairing an identifier with a resource type, used to look up AC resources by ID.
     */
    public static class TypedObjectIdImpl implements TypedObjectID {
        private String id;
        private ResourceType type;
        public TypedObjectIdImpl(String id, ResourceType type){
            this.id=id;
            this.type=type;
        }
         //@see com.ibm.mashups.TypedObjectID#getResourceType()
        public ResourceType getResourceType() {
            return type;
        }
        
         //@see com.ibm.mashups.ObjectID#getIdentifier()
        public String getIdentifier() {
            return id;
        }
    	/*
		 * @see com.ibm.mashups.ObjectID#getUniqueName()
		 */
		 public String getUniqueName() {
			 // Always null: these keys carry only an identifier and a type.
			 return null;
		 }
         /**
          * Matches any TypedObjectID implementation with an equal non-null identifier and the same
          * type, compared by reference; any other object falls to Object.equals, which is false
          * here because this object is itself a TypedObjectID.
          */
         public boolean equals(Object o) 
         {
                    if ( o instanceof TypedObjectID )
                    {
                                TypedObjectID another = (TypedObjectID) o;
                                if ( another.getIdentifier()!= null && another.getIdentifier().equals(this.id) && another.getResourceType() == this.type )
                                    return true;
                                return false;
                    }
                    return super.equals(o);
        }
        
        /*
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
                // Combines the identifier hash with the type name's hash, so equal identifier and
                // type give equal hashes as equals requires; id and type must both be non-null or
                // this call throws.
                return this.id.hashCode()*31+this.type.toString().hashCode();
        }
    }
    
    
   /**
    * Not cached: the provider is looked up on every call, and null is returned when no theme
    * provider is registered.
    */
   private ThemeModel getThemeModel()
   {
      
      ThemeModel themeModel = null;
      ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.theme");
      if(modelProvider != null)
      {
         assert (modelProvider instanceof ThemeModelProvider);
         themeModel = ( (ThemeModelProvider) modelProvider ).getThemeModel();
      }
      return themeModel;
   }
    
   /**
    * Looked up on every call; returns null when no user provider is registered, and the type check
    * only runs with assertions enabled.
    */
   public UserModel getUserModel() throws ModelException
   {
      ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.user");
      if (modelProvider != null)
      {
         assert (modelProvider instanceof UserModelProvider);
         UserModelProvider userModelProvider = (UserModelProvider) modelProvider;
         return userModelProvider.getUserModel();
      }
      return null;
   }
   
   /**
    * Looked up on every call; returns null without a widget provider, which the window and widget
    * builders then call methods on.
    */
   public WidgetModel getWidgetModel()
   {
      WidgetModel widgetModel = null;
      ModelProvider modelProvider = Activator.getModelProvider("com.ibm.mashups.model.widget");
      if(modelProvider != null)
      {
         assert (modelProvider instanceof WidgetModelProvider);
         widgetModel = ( (WidgetModelProvider) modelProvider ).getWidgetModel();
      }
      return widgetModel;
   }
   

	public HashMap<String,Object> getLayoutSkinWidgetWire(User currentUser, MyPage myPage) throws ModelException {

		// Resolves the page's theme, that theme's default skin, the page's layout model and its
		// wire model, then walks the layout to fill the export lists returned in the map.
		NavigationNode node = myPage.getNavigationPage();		
		String themeId = node.getTheme();
		ThemeModel themeModel = this.getThemeModel();

		// Falls back to the default theme when the page names no theme or the named one is not
		// found, as getTheme(User, SpaceNode) does.
		Theme theme = themeId != null ? (Theme) themeModel.getLocator().findByUniqueName(themeId) : null;
		if (theme == null) {
			theme = themeModel.getDefault();
		}
		// The theme's default skin is passed down as the fallback for every control whose own skin
		// cannot be resolved.
		ObjectID skinId = theme.getDefaultSkin();

		SkinModel skinModel = themeModel.getSkinModel(theme);

		Skin skinNode = (Skin) skinModel.getLocator().findByID(skinId);
		ObjectID objectId = node.getObjectID();
		NavigationModel navModel = this.getNavigationModelProvider().getNavigationModel(currentUser);
		LayoutModel lm = navModel.getLayoutModel(objectId);
		WireModel wireModel = lm.getWireModel();
		
		Container container = new Container();
		List<PortletDefinition> portletDefinitionList = new ArrayList<PortletDefinition>();
		List<PortletEntity> portletEntityList = new ArrayList<PortletEntity>();
		List<Wire> wireList = new ArrayList<Wire>();
		List<com.ibm.mm.server.model.template.schema.Skin> skinList = new ArrayList<com.ibm.mm.server.model.template.schema.Skin>();
		List<XMLElement> navigationContentListForWidgets = new ArrayList<XMLElement>();
		List<XMLElement> navigationContentListForWires = new ArrayList<XMLElement>();
		// These identifier lists are local to this call, so widget definitions and wires are
		// de-duplicated per page only, and they are not returned in the map.
		List<String> wireIdentifiers = new ArrayList<String>();
		List<String> widgetIdentifiers = new ArrayList<String>();
	    try {
			// The layout root is cast to LayoutContainer, so a root of any other kind fails here
			// with ClassCastException.
			LayoutNode rootNode = (LayoutContainer) lm.getRoot();
			constructContainer(myPage, lm, wireModel, skinModel, rootNode, container, portletDefinitionList, portletEntityList, wireList, skinList, navigationContentListForWidgets, navigationContentListForWires, wireIdentifiers, widgetIdentifiers, skinNode);
		} catch (ObjectNotFoundException e) {
			// An ObjectNotFoundException during the walk is only printed; the map below still
			// returns whatever the lists held at that point.
			e.printStackTrace();
		}
		
		// Callers read the results by these string keys, so renaming a key changes the contract
		// with them.
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("container", container);
		map.put("portletDefinitionList", portletDefinitionList);
		map.put("portletEntityList", portletEntityList);
		map.put("wireList", wireList);
		map.put("skinList", skinList);
		map.put("navigationContentListForWidgets", navigationContentListForWidgets);
		map.put("navigationContentListForWires", navigationContentListForWires);
		
		return map;
	}


	private void constructContainer(MyPage myPage, LayoutModel lm, WireModel wireModel, SkinModel skinModel, LayoutNode rootNode, Container containerNode, List<PortletDefinition> portletDefinitionList, List<PortletEntity> portletEntityList, List<Wire> wireList, List<com.ibm.mm.server.model.template.schema.Skin> skinList,
			List<XMLElement> navigationContentListForWidgets, List<XMLElement> navigationContentListForWires, List<String> wireIdentifiers, List<String> widgetIdentifiers, Skin defaultSkinNode) throws ModelException 
	{

		// Depth-first walk over the layout's children: container nodes become nested Container
		// elements, control nodes become windows with their skin, widget and wires, and nodes of
		// any other kind are skipped.
		List<LayoutNode> rootChildren = lm.getChildren(rootNode);
		for (Iterator<LayoutNode> itr = rootChildren.iterator(); itr.hasNext();) 
		{
			LayoutNode node = itr.next();
			if (node instanceof LayoutContainer) {
				LayoutContainer containerNode2 = (LayoutContainer) node;
				Container innerContainer = new Container();
				// Every nested container is exported as a modifiable, writable SimpleContainer
				// whose orientation is the layout container's template name.
				innerContainer.setAttribute("xsi:type", "SimpleContainer");
				innerContainer.setAttribute("orientation", containerNode2.getTemplateName());
				innerContainer.setAttribute("modifiable", "true");
				innerContainer.setAttribute("writable", "true");
				MetaData preferences = containerNode2.getMetaData();
				// Each metadata name and value of the layout container is copied as a Preference
				// on the exported container.
				for (Iterator<String> prefItr = preferences.getNames().iterator(); prefItr.hasNext();) {
					String name = prefItr.next();
					String value = preferences.getValue(name);
					Preference p = new Preference();
					p.set(name, value);
					innerContainer.addPreferece(p);
				}
				containerNode.addInnerContainer(innerContainer);
				// Recursing before moving to the next sibling keeps the exported containers and
				// windows in the same order as the layout tree.
				constructContainer(myPage, lm, wireModel, skinModel, node, innerContainer, portletDefinitionList, portletEntityList, wireList, skinList, navigationContentListForWidgets, navigationContentListForWires, wireIdentifiers, widgetIdentifiers, defaultSkinNode);
			}
			else if (node instanceof LayoutControl)
			{
				LayoutControl layoutControlNode = (LayoutControl) node;
				MyLayoutControlImpl myLayoutControl = new MyLayoutControlImpl(layoutControlNode, myPage);
				// Each control is registered with the page before its elements are built, and
				// published or handled events are later added to this same object.
				myPage.addLayoutControl(myLayoutControl);
				// The skin must be added before the window is built, because
				// constructWindowElement looks up skin_<control id> in skinList to set its
				// reference.
				constructSkinElement(skinList,layoutControlNode,defaultSkinNode,skinModel);
				Window windowElement = constructWindowElement(skinList,containerNode,myLayoutControl);
				MetaData preferences = layoutControlNode.getMetaData();
				for (Iterator<String> prefItr = preferences.getNames().iterator(); prefItr.hasNext();) {
					String name = prefItr.next();
					String value = preferences.getValue(name);
					Preference p = new Preference();
					p.set(name, value);
					windowElement.addPreferece(p);
				}
				constructWidgetElements(portletDefinitionList,portletEntityList,navigationContentListForWidgets,widgetIdentifiers,myLayoutControl,windowElement);
				// Wires run after the widget elements; their source and target refer to
				// window_<widget id> names, the same form as the window IDs.
				constructWireElements(wireModel,wireList,navigationContentListForWires,wireIdentifiers,layoutControlNode);
			}
		}
	}

	private String constructSkinElement(List<com.ibm.mm.server.model.template.schema.Skin> skinList, LayoutControl layoutControl, Skin defaultSkinNode, SkinModel skinModel) 
	{

		// Resolves the control's own skin in the theme's skin model and falls back to the page
		// default skin when the control names none, the skin model is null or the locator finds
		// nothing.
		ObjectID skinIDFromLayoutControl = layoutControl.getSkin();
		Skin skinNode = null;
		ObjectID skinID = null;
		if ( skinModel != null && skinIDFromLayoutControl != null) {
			skinNode = (Skin) skinModel.getLocator().findByID(skinIDFromLayoutControl);
			if ( skinNode != null ) {
				skinID = skinNode.getObjectID();
			}
		}
		String skinUniqueName = "";
		com.ibm.mm.server.model.template.schema.Skin skinElement = new com.ibm.mm.server.model.template.schema.Skin();
		if ( skinID != null) {
			String skinIdentifierFromSkinID = skinID.getIdentifier();
			skinUniqueName = skinID.getUniqueName();
		}
		else {
			ObjectID skinIDFromDefaultSkinNode = defaultSkinNode.getObjectID();
			String skinIdentifierFromSkinID = skinIDFromDefaultSkinNode.getIdentifier();
			skinUniqueName = skinIDFromDefaultSkinNode.getUniqueName();
			// use the default skin ID
			skinNode = defaultSkinNode;
		}
		// A skin element is added only for a non-empty unique name; e.g. control c1 whose skin is
		// named x yields element skin_c1, while a null or empty name adds nothing and the window
		// then gets no skin reference.
		if ( skinUniqueName != null && !skinUniqueName.equals("")) {
			skinElement.setSkinObject(skinNode);
			skinElement.setID("skin_"+layoutControl.getObjectID().getIdentifier());
			skinList.add(skinElement);
		}
		// The returned unique name is not used by constructContainer; the effect that matters is
		// the element added to skinList.
		return skinUniqueName;
	}
	
	private Window constructWindowElement(List<com.ibm.mm.server.model.template.schema.Skin> skinList, Container containerNode, MyLayoutControl myLayoutControl) throws ModelException 
	{	
		WidgetModel widgetModel = this.getWidgetModel();
		LayoutControl layoutControl = myLayoutControl.getLayoutControl();
		Window windowElement = new Window();
		windowElement.setAttribute("writable", "true");
		String identifier = layoutControl.getObjectID().getIdentifier();
		// Window IDs have the form window_<control id>, the same form the wire source and target
		// references use.
		windowElement.setID("window_"+identifier);
		windowElement.setAttribute("modifiable", "true");
		// Linear scan for this control's skin element; the first match wins and the window
		// references it through a component-definition-ref.
		for (Iterator<com.ibm.mm.server.model.template.schema.Skin> itr = skinList.iterator(); itr.hasNext();) {
			com.ibm.mm.server.model.template.schema.Skin temp_skinElement = itr.next();
			String id = temp_skinElement.getID();
			if ( id != null && id.equals("skin_"+identifier)) {
				// reference the skin element of this window
				XMLElement componentRefElement = new XMLElement("component-definition-ref");
				componentRefElement.setText("skin_"+identifier);
				windowElement.setComponentDefinitionRef(componentRefElement);
				break;
			}
		}
	    WidgetWindowNode widgetWindowNode = widgetModel.getWidgetWindow(layoutControl);
		WidgetInstanceNode widgetInstanceNode = widgetModel.getWidgetInstance(widgetWindowNode);
		// Title and description resource keys are set only when the instance's idescriptor item
		// set has at least one locale for that field.
		ItemSet descItemSet = widgetInstanceNode.getItemSet("idescriptor");
		if ( descItemSet != null ) {
			if ( descItemSet.getLocales("title") != null && descItemSet.getLocales("title").length > 0) {
				windowElement.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
				windowElement.setTitle("key", myLayoutControl.getLayoutControlTitleKey());
			}
			if ( descItemSet.getLocales("description") != null && descItemSet.getLocales("description").length > 0 ) {
				windowElement.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
				windowElement.setDescription("key", myLayoutControl.getLayoutControlDescriptionKey());
			}
		}
		// The window is attached to the container being built, so it lands inside the innermost
		// exported container that holds the control.
		containerNode.addWindow(windowElement);
		return windowElement;
	}

	private WidgetInstanceNode constructWidgetElements(List<PortletDefinition> portletDefinitionList, List<PortletEntity> portletEntityList, List<XMLElement> navigationContentListForWidgets, List<String> widgetIdentifiers, MyLayoutControl myLayoutControl, Window windowElement) throws ModelException 
	{
		WidgetModel widgetModel = this.getWidgetModel();
		LayoutControl layoutControl = myLayoutControl.getLayoutControl();
		WidgetWindowNode widgetWindowNode = null;
		try {
			// Lookup failures here are printed and leave the node null; the definition lookup
			// below then decides whether this control yields any widget elements.
			widgetWindowNode = widgetModel.getWidgetWindow(layoutControl);
		}
		catch (ObjectNotFoundException e) {
			e.printStackTrace();
		}
		WidgetDefinitionNode widgetDefinitionNode = null;
		try {

			    widgetDefinitionNode = widgetModel.getWidgetDefinition(widgetWindowNode);
		}
		catch (ObjectNotFoundException onfe) {
			onfe.printStackTrace();
		}
		// Without a definition the method returns null before adding an entity or navigation
		// content, so the control's window stays without a widget.
		if ( widgetDefinitionNode == null ) {
			return null;
		}
		String identifier = widgetDefinitionNode.getObjectID().getIdentifier();
		// One PortletDefinition per definition identifier per page; e.g. two windows of definition
		// d give one definition d and two entities that both reference d.
		if ( widgetIdentifiers.contains(identifier) ) {
			// we have already added the widget definition
		}
		else {
			PortletDefinition portletDefinition = new PortletDefinition();
			portletDefinition.setWidgetDefinitionObject(widgetDefinitionNode);
			portletDefinition.setID(identifier);
			portletDefinitionList.add(portletDefinition);
			widgetIdentifiers.add(identifier);
		}

		WidgetInstanceNode widgetInstanceNode = null;
		try {
			widgetInstanceNode = widgetModel.getWidgetInstance(widgetWindowNode);
		}
		catch (ObjectNotFoundException onfe) {
			onfe.printStackTrace();
		}
		PortletEntity portletEntity = new PortletEntity();
		// Each instance becomes its own entity with ID widget_<instance id>, pointing at the
		// shared definition identifier.
		portletEntity.setID("widget_"+widgetInstanceNode.getObjectID().getIdentifier());
		portletEntity.setPortletDefinitionRef(identifier);
		// Every attribute of the instance becomes a String preference that is neither required nor
		// read-only.
		ItemSet abItemSet = widgetInstanceNode.getItemSet("attributes");		
		if ( abItemSet != null ) {
			String[] allNames = abItemSet.getAllNames();
			for (int i=0; i<allNames.length; i++) {
				String itemValue = abItemSet.getItemValue(allNames[i]);
				Preference preferenceElement = new Preference();
				preferenceElement.set(allNames[i], itemValue);
				preferenceElement.setValueRequired("false");
				preferenceElement.setValueType("base:String");
				preferenceElement.setValueReadOnly("false");
				portletEntity.addPreference(preferenceElement);
			}
		}
		List<EventNode> eventNodeList = widgetInstanceNode.getEvents();
		if ( eventNodeList != null ) {
			for (Iterator<EventNode> itr = eventNodeList.iterator(); itr.hasNext();) {
				EventNode eventNode = itr.next();
				// An event that is both published and handled gets both a publish and a process
				// element and is passed to addEventNode twice.
				if ( eventNode.isPublished() ) {
					// create publish element
					PublishEvent publishElement = new PublishEvent();
					publishElement.setName(eventNode.getName());
					if ( eventNode.getAlias() != null && !eventNode.getAlias().equals("")) {
						publishElement.setAlias(eventNode.getAlias());
					}
					publishElement.setPayloadType(eventNode.getPayloadType());
					portletEntity.addPublishEvent(publishElement);
					myLayoutControl.addEventNode(eventNode);
					FallbackLocalizedImpl fallbackLocalizedImpl = new FallbackLocalizedImpl(eventNode);
					if(fallbackLocalizedImpl.hasLocalizedTitle()){
						publishElement.setTitle("resourceBaseName",ApplicationTemplate.getResourceBundle());
						// Title and description keys come from the control's event map, index 0
						// for the title and index 1 for the description.
						publishElement.setTitle("key", myLayoutControl.getEventTitleDescriptionMap().get(eventNode)[0]);
					}
					if(fallbackLocalizedImpl.hasLocalizedDescription()){
						publishElement.setDescription("resourceBaseName",ApplicationTemplate.getResourceBundle());
						publishElement.setDescription("key", myLayoutControl.getEventTitleDescriptionMap().get(eventNode)[1]);
					}
				}
				if ( eventNode.isHandled() ) {				
					ProcessEvent processElement = new ProcessEvent();
					processElement.setName(eventNode.getName());
					if ( eventNode.getAlias() != null  && !eventNode.getAlias().equals("")) {
						processElement.setAlias(eventNode.getAlias());
					}
					processElement.setPayloadType(eventNode.getPayloadType());
					portletEntity.addProcessEvent(processElement);	
					myLayoutControl.addEventNode(eventNode);
					FallbackLocalizedImpl fallbackLocalizedImpl = new FallbackLocalizedImpl(eventNode);
					if(fallbackLocalizedImpl.hasLocalizedTitle()){
						processElement.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
						processElement.setTitle("key", myLayoutControl.getEventTitleDescriptionMap().get(eventNode)[0]);
					}
					if(fallbackLocalizedImpl.hasLocalizedDescription()){
						processElement.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
						processElement.setDescription("key", myLayoutControl.getEventTitleDescriptionMap().get(eventNode)[1]);
					}
				}
			}
		}
		portletEntityList.add(portletEntity);
		// Links the entity to its window by ID, so the two can be placed together on the exported
		// page.
		XMLElement navElement = new XMLElement("navigation-content");
		navElement.setAttribute("componentDefinitionRef",portletEntity.getID());
		navElement.setAttribute("windowRef",windowElement.getID());
		navigationContentListForWidgets.add(navElement);	
		return widgetInstanceNode;
	}

	
	private void constructWireElements(WireModel wireModel,List<Wire> wireList, List<XMLElement> navigationContentListForWires, List<String> wireIdentifiers, LayoutControl layoutControl) 
	{	
		WireLocator wireLocator = (WireLocator) wireModel.getLocator();
		// Wires where this control is the source are exported first; the loop below repeats the
		// same steps for wires where it is the target.
		Collection<WireNode> sourceIds = wireLocator.findBySourceWidget(layoutControl.getObjectID());
		for (Iterator<WireNode> itr = sourceIds.iterator(); itr.hasNext();) {
			WireNode wireNode = itr.next();
			String wireIdentifier = wireNode.getObjectID().getIdentifier();
			// The page-wide identifier list ensures a wire is emitted once, at its first endpoint
			// visited; e.g. wire w1 from A to B is added while visiting A and skipped while
			// visiting B.
			if ( wireIdentifiers.contains(wireIdentifier) ) {
				// already added the wire definition
			}
			else {
				Wire wireElement = new Wire();
				// Every wire is exported with ordinal 0, and its endpoints are named
				// window_<widget id> to match the window element IDs.
				wireElement.setOrdinal("0");
				wireElement.setID("wire_"+wireIdentifier);
				wireElement.setSourceInfo(wireNode.getSourceEventName(), "window_"+wireNode.getSourceWidget().getObjectID().getIdentifier());
				wireElement.setTargetInfo(wireNode.getTargetEventName(), "window_"+wireNode.getTargetWidget().getObjectID().getIdentifier());				
				wireList.add(wireElement);
				XMLElement navElement = new XMLElement("navigation-content");
				// Wire navigation content carries only a componentDefinitionRef, with no
				// windowRef, unlike the entry added for a widget.
				navElement.setAttribute("componentDefinitionRef","wire_"+wireIdentifier);
				navigationContentListForWires.add(navElement);
				wireIdentifiers.add(wireIdentifier);
			}
		}
		
		// Widget might not be a source of wire, but could be a target
		Collection<WireNode> targetIds = wireLocator.findByTargetWidget(layoutControl.getObjectID());
		for (Iterator<WireNode> itr = targetIds.iterator(); itr.hasNext();) {
			WireNode wireNode = itr.next();
			String wireIdentifier = wireNode.getObjectID().getIdentifier();
			if ( wireIdentifiers.contains(wireIdentifier) ) {
				// already added the wire definition
			}
			else {
				Wire wireElement = new Wire();
				wireElement.setOrdinal("0");
				wireElement.setID("wire_"+wireIdentifier);
				wireElement.setSourceInfo(wireNode.getSourceEventName(), "window_"+wireNode.getSourceWidget().getObjectID().getIdentifier());
				wireElement.setTargetInfo(wireNode.getTargetEventName(), "window_"+wireNode.getTargetWidget().getObjectID().getIdentifier());				
				wireList.add(wireElement);
				XMLElement navElement = new XMLElement("navigation-content");
				navElement.setAttribute("componentDefinitionRef","wire_"+wireIdentifier);
				navigationContentListForWires.add(navElement);
				wireIdentifiers.add(wireIdentifier);
			}
		}
		
	}

	public Skin getSkin(User currentUser,  Theme theme,  LayoutControl layoutControl) throws ModelException {

		// Returns only the control's own skin within the given theme, with no default-skin
		// fallback; null when the control names none, the theme or theme model is missing, or the
		// locator finds nothing, and currentUser is not read.
		ObjectID skinIDFromLayoutControl = layoutControl.getSkin();
		ThemeModel themeModel = this.getThemeModel();
		SkinModel skinModel = null;
		if(themeModel!=null && theme != null){
			skinModel = themeModel.getSkinModel(theme);
		}
		Skin skinNode = null;
		if ( skinIDFromLayoutControl != null && skinModel != null) {
			skinNode = (Skin) skinModel.getLocator().findByID(skinIDFromLayoutControl);
		}
		return skinNode;
	}
}
