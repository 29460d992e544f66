package com.ibm.mm.server.model.template.importer;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ModifiableLocalized;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.framework.rest.next.fragment.exception.FragmentNotFoundException;
import com.ibm.mm.framework.util.io.base64.Base64InputStream;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.template.schema.ApplicationInfo;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.TemplateMetadata;
import com.ibm.mm.server.model.template.schema.TitleDescription;
import com.ibm.mm.server.model.template.schema.XMLElement;
import com.ibm.mm.util.LocalHelper;
import com.ibm.mm.util.Properties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class ParseTemplateUtils {
	
	/**
	 * Update a shell space node based contents of a parsed template.
	 * 
	 * @param spaceModelController	The Space Model Controller to be used
	 * @param idService				The service used to generate IDs for the template elements
	 * @param createContext			An object that maps between passed in CompositeID, required and imported IDs
	 * @param spaceDescriptor		The shell space node to update
	 * @return the updated space node
	 * @throws CannotInstantiateModifiableSpaceException
	 */
	public static Modifiable updateSpaceBasedOnTemplate(SpaceModelController spaceModelController,
			IdentificationService idService, SpaceImportCreateContext createContext, 
			ModifiableSpaceNode spaceDescriptor) throws CannotInstantiateModifiableSpaceException{

		try{			
			//updates role based on composite access control
			if(createContext.isAddingAccessControl()){
				ModifiableSpaceNode rSpaceNode = createContext.getSpaceNode();
				//import security access control info if there is any defined
				ImportRoleAccessControl(rSpaceNode, (IBMPortalComposite)createContext.getParsedTemplateData(),
						      			createContext.getAcModelController(), createContext.getNavigationElementIDMap(),
						      			idService, createContext.getUserModelProvider());
				return rSpaceNode;
			}
			
			TemplateZipReader czParser = new TemplateZipReader();
			czParser.parseZip(createContext.getTemplateNode().getContent(), true);
			
			//parse resource binding 
			ResourceBinding result = parseResourceBinding(czParser.getResourceBinding());
			TemplateXMLContentHandler xmlParser = parseTemplateXML(czParser.getXMLData());
			IBMPortalComposite myComposite = xmlParser.getIbmPortalComposite();
			TemplateMetadata metadata = parseTemplateMetadata(czParser.getTemplateMetadata());
			
			//create or update the model for navigation node
			NavigationModelController navController = createContext.getNavigationModelController();
			Locator navLocator = navController.getLocator();
			
			ObjectID rootID = spaceDescriptor.getRootNavigationID();
			NavigationNode rootNode = (NavigationNode) navLocator.findByID(rootID);
			
			ModifiableNavigationNode mNavigationRootNode =   (ModifiableNavigationNode)navController.getModifiableNode(rootNode);
			
			// available themes for resolving theme names in element nodes into themeIDs
			// and for resolving themeIDs into theme objects
			Theme rootTheme = null;
			IBMPortalTopology topo = myComposite.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();
			NavigationElement rootElement = topo.getRootNavigationElement();
			
			com.ibm.mm.server.model.template.schema.Theme thm = topo.getComponentTree().getTheme(rootElement.getThemeID());
			
			ThemeModel tmodel = createContext.getThemeModelProvider().getThemeModel();
			if (thm != null) {
				rootTheme = ResourceResolver.resolveTheme(result, thm, tmodel);
			}
			// if the theme name can not be resolved into a real theme or the 
			// theme can not be resolved to a theme in the theme model use the default theme
			if (thm == null || rootTheme == null) {
				rootTheme = tmodel.getDefault();
			}			
			
			if (rootTheme != null) {
				mNavigationRootNode.setTheme(rootTheme.getObjectID().getUniqueName());
			}
			
			
			
			//build a map between navigation elements in the parsed xml and navigation element objects in the model.
			// key = xml element id
			// value = fragment ID
			Map navElementIDMap = new HashMap();
			String oID = (String)rootElement.getAttribute("id");
			navElementIDMap.put(oID, spaceDescriptor.getObjectID());		
		
			//extra registry file in the Zip package
			HashMap dataObj = getPropertiesFormZip(czParser);

			ListModel children = navController.getChildren(rootNode);
			List elements = rootElement.getNavigationElements();
			
			ObjectID previousElement = null;
			
			// set once changes have been committed
			boolean needCommit = false;
			
			if (elements != null && !elements.isEmpty()) {
				// Create a map of the "new" elements to create
				Map elementWithIDMap = new HashMap(elements.size());
				for (int i = elements.size() - 1; i > -1; i--) {
					NavigationElement currNavElement = (NavigationElement)elements.get(i);
					ObjectID currID = idService.generateID((String)(currNavElement.getAttribute("id")), null);
					elementWithIDMap.put(currID, currNavElement);
				}
				
				Iterator iter = children.iterator();
				
				//Delete the children that have no matching new element;
				//rewrite the content of the children that have one.
				while (iter.hasNext()) {	
					NavigationNode childNode = (NavigationNode) iter.next();
					ObjectID childID = childNode.getObjectID();
					if (!elementWithIDMap.containsKey(childID)) {
						navController.delete(childNode);	
						needCommit = true;
					} else if (elementWithIDMap.containsKey(childID)) {
						// with stable page IDs requested, the existing page is deleted here
						Object keepIds = ContextUtil.getRequest(createContext.getContext()).getAttribute("keepIdsStable");
						if(keepIds != null){
							navController.delete(childNode);	
							needCommit = true;
							continue;
						}
							
						FragmentModelController fController = navController.getFragmentModelController(childID);
						Object root = fController.getRoot();
						if (!(root instanceof FragmentNode)) {
							throw new FragmentNotFoundException(childID);
						}
						ModifiableFragmentNode fNode = null;
						fNode = (ModifiableFragmentNode) fController.getModifiableNode(root);
						if (fNode == null) {
							throw new FragmentNotFoundException(childID);
						}
						OutputStream  ops = fNode.getOutputStream();
						
						// write data based on newNavElements
						NavigationElement currentNavElement = (NavigationElement)elementWithIDMap.get(childID);
						if(isMashupPage( currentNavElement)){							
							//write the content.
							byte[] indexHTML = getIndexHtml(currentNavElement.getContent().getContentItem().getData().getText());
							ops.write(indexHTML);
							ops.close();
							needCommit = true;
						}
						
					}
				}
				
				//now commit these changes
				if(needCommit){
					navController.commit();
				}
				
				// with stable page IDs requested, the pages are imported by importNavElement
				Object keepIds = ContextUtil.getRequest(createContext.getContext()).getAttribute("keepIdsStable");
				if(keepIds != null){
					List newNavElementsList = new ArrayList();
					for (int index = elements.size() - 1; index > -1; index--) {
						NavigationElement currNavElement = (NavigationElement)elements.get(index);
						if(isMashupPage( currNavElement)){
							ObjectID currID = idService.generateID((String)(currNavElement.getAttribute("id")), null);
							if (navLocator.findByID(currID) != null){
								previousElement = currID;
								navElementIDMap.put(currNavElement.getAttribute("id"), currID);
							} else {
								newNavElementsList.add(currNavElement);
							}
						}
					}
					
					needCommit = importNavElement(elements, dataObj, topo, navController, createContext.getWidgetModelController(),
							rootID, spaceDescriptor.getObjectID(), idService, navElementIDMap, result, tmodel, rootTheme,
							createContext, needCommit);
				} else {
					//now build new pages
					for (int i = elements.size() - 1; i > -1; i--) {
						NavigationElement currNavElement = (NavigationElement)elements.get(i);
						if(isMashupPage( currNavElement)){
							// create a new page
							ObjectID currID = idService.generateID((String)(currNavElement.getAttribute("id")), null);
							if (navLocator.findByID(currID) != null){
								previousElement = currID;
								navElementIDMap.put(currNavElement.getAttribute("id"), currID);
							} else {
								// get the theme to assign to the page
								Theme actvTheme = null;
								com.ibm.mm.server.model.template.schema.Theme actThm = topo.getComponentTree().getTheme(currNavElement.getThemeID());
								if (actThm != null) {
									actvTheme = ResourceResolver.resolveTheme(result, actThm, tmodel);
								}					
								
								//add the page node
								ObjectID page1ObjectID = createNavigationPage(navController, rootID, previousElement, spaceDescriptor.getObjectID(), 
										actvTheme, null, null).getObjectID();
								importPageTitleDescription(navController, page1ObjectID, dataObj, currNavElement, createContext);
								createLayoutFragment(navController, page1ObjectID.getIdentifier(), idService, currNavElement);
								previousElement = page1ObjectID;
								navElementIDMap.put(currNavElement.getAttribute("id"), page1ObjectID);
							}
						}
					}
				}
			} else {
				Iterator iter = children.iterator();
				while (iter.hasNext()) {	
					NavigationNode childNode = (NavigationNode) iter.next();
					navController.delete(childNode);										
				}
			}

			if(!needCommit){
				navController.commit();
			}
			ApplicationTemplate myAppTemplate = xmlParser.getApplicationTemplate();
			
			if (myAppTemplate == null) {
				//import the localized value from case data
				importSpaceTitleDescription(spaceDescriptor, dataObj, myComposite, metadata, createContext);
			}
			createContext.setNavigationElementIDMap(navElementIDMap);
			createContext.setParsedTemplateData(myComposite);
			
			//update workspace metadata
			if (myAppTemplate != null) {
				updateSpaceMetadataWithPreferences(spaceDescriptor, myAppTemplate.getPreferences());
			}
			
			if (myComposite.getApplicationInfo() != null) {
					updateSpaceMetadataWithMetadata(spaceDescriptor, myComposite.getApplicationInfo().getMetaData());
			}

			updateSpaceMetadataWithPreferences(spaceDescriptor, myComposite.getPreferences());			
			
			return spaceDescriptor;
		}catch(Exception e){
			throw new CannotInstantiateModifiableSpaceException(e);
		}
	}
	
	private static TemplateXMLContentHandler parseTemplateXML(byte[] content) throws SAXException, IOException {
		
			TemplateXMLContentHandler myContentHandler = new TemplateXMLContentHandler();
			parseWithContentHandler(content, myContentHandler);
			return myContentHandler;
	}
	
	private static TemplateMetadata parseTemplateMetadata(byte[] content) throws SAXException, IOException {
			if (content == null || content.length == 0)
				return null;
			
			TemplateMetataContentHandler myContentHandler = new TemplateMetataContentHandler();
			parseWithContentHandler(content, myContentHandler);
			return myContentHandler.getTemplateMetadata();
	}
	
	private static ResourceBinding parseResourceBinding(byte[] content)
			throws SAXNotRecognizedException, SAXNotSupportedException,
			SAXException, IOException 
	{
		if (content == null || content.length == 0)
			return null;
		
		TemplateResourceBindingContentHandler myContentHandler = new TemplateResourceBindingContentHandler();
		parseWithContentHandler(content, myContentHandler);
		return myContentHandler.getResourceBinding();
		
	}
	
	private static void parseWithContentHandler(byte[] content, ContentHandler contentHandler) throws SAXException,
			SAXNotRecognizedException, SAXNotSupportedException, IOException {
		ParseTemplateXMLReader PTreader = new ParseTemplateXMLReader(contentHandler);
		PTreader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
		PTreader.parse(new InputSource(new ByteArrayInputStream(content)));
	}
	
	/**
	 * Get the WidgetModel.
	 * 
	 * @return	The widget model or null if none were found
	 */
	private static WidgetModel getWidgetModel() {
		ModelProvider wmp = Activator
				.getModelProvider("com.ibm.mashups.model.widget");
		if (wmp == null) {
			return null;
		} else {
			assert (wmp instanceof WidgetModelProvider);
			WidgetModel wm = ((WidgetModelProvider) wmp).getWidgetModel();
			return (wm);
		}
	}
	
	/**
	 * This function extracts the index.html from a zip file. 
	 * @param pageContent Base64 String representing zip file
	 * @return byte array containing the index.html file
	 * @throws IOException
	 */
	private static byte[] getIndexHtml(  String pageContent ) throws IOException
	{
		ZipInputStream zipIS = new ZipInputStream( new Base64InputStream( new ByteArrayInputStream(pageContent.getBytes("US-ASCII"))));
		
		if (zipIS.available() > 0 ){
			ZipEntry ze;
			// skip the entries up to index.html
			while( ( ze = zipIS.getNextEntry() ) != null && !"index.html".equals(ze.getName()) ){
			}
		}
		
		//read in entire stream
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[2048];
		int    bytesRead = 0;
		
		// once all entries are passed, read returns -1 
		while( ( bytesRead = zipIS.read( buffer, 0, 2048 ) ) != -1 )
			ostream.write( buffer, 0, bytesRead );
			
		byte[] indexHTML = ostream.toByteArray();	

		// close the stream
		ostream.close();
		return indexHTML;
	}
	
	private static HashMap<String, Properties> getPropertiesFormZip(TemplateZipReader czParser) throws IOException{
		HashMap<String, Properties> propertyObj = null;
		if(czParser != null){
			HashMap registryFolder = czParser.getProperties();			
			if(registryFolder != null && !registryFolder.isEmpty()){
				propertyObj = new HashMap<String, Properties>();
				Iterator iter = registryFolder.keySet().iterator();
				while(iter.hasNext()){
					String key = (String)iter.next();
					Properties prop = new Properties();
					prop.load(new ByteArrayInputStream((byte[]) registryFolder.get(key)));
					propertyObj.put(key, prop);
				}
			}
		}
		
		return propertyObj;
	}
	


	private static void importPageTitleDescription(NavigationModelController navController, ObjectID targetID, Map<String, Properties> dataObj, NavigationElement navEle, SpaceImportCreateContext createContext) throws IOException, ModelException {
		Locator navLocator = navController.getLocator();
		NavigationNode targetNode = (NavigationNode) navLocator.findByID(targetID);
		ModifiableNavigationNode targetModifyNode = (ModifiableNavigationNode)navController.getModifiableNode(targetNode);
		Locale[] allowedLocales = null;
		if (createContext != null) {
			allowedLocales = createContext.getCopyLocale(SpaceImportCreateContext.COPY_TYPE.PAGES);
		}
		
		importTitleDescription(targetModifyNode, dataObj, navEle.getTitleDescription(), allowedLocales);
	}
	
	private static void importSpaceTitleDescription(ModifiableSpaceNode targetModifyNode, Map<String, Properties> dataObj, IBMPortalComposite myComposite, 
					TemplateMetadata metadata, SpaceImportCreateContext createContext) throws IOException, ModelException{
		Locale[] allowedLocales = null;
		if (createContext != null) {
			allowedLocales = createContext.getCopyLocale(SpaceImportCreateContext.COPY_TYPE.SPACE);
		}
		ApplicationInfo appInfo = myComposite.getApplicationInfo();
		if (appInfo != null) {
			importTitleDescription(targetModifyNode, dataObj, appInfo.getTitleDescription(), allowedLocales);
		}
		
		if(metadata != null){
			TitleDescription mataTitleDesc = new TitleDescription();
			mataTitleDesc.setTitle("key", metadata.getTitleKey());
			mataTitleDesc.setDescription("key", metadata.getDescriptionKey());
			importTitleDescription(targetModifyNode, dataObj, mataTitleDesc, allowedLocales);
		}
		
		// import the localization data in the root navigation page element to the space metadata
		IBMPortalComposite ibmPortalComposite = myComposite;
		IBMPortalTopology ibmPortalTopology = ibmPortalComposite.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();
		NavigationElement rootFragment = ibmPortalTopology.getRootNavigationElement();		
		importTitleDescription(targetModifyNode, dataObj, rootFragment.getTitleDescription(), allowedLocales);
	}
	
	/**
	 * Returns the localized title found in the NLS properties for the given title description.
	 * @param dataObj the NLS properties, keyed by file name
	 * @param titleDesc the title description holding the message key
	 * @return the title, or null if none was found
	 * @throws IOException
	 */
	private static String getImportTitle(Map<String, Properties> dataObj, TitleDescription titleDesc) throws IOException, ModelException{
		String localTitle = null;
		if(titleDesc == null)
			return localTitle;
		
		Properties prop;
		String locale;
		String titleMessageKey;
		String descMessageKey;
		
		Locale systemLocale = LocalHelper.getLocale(Platform.getInstance()
				.getConfigService().getString("default.locale", Locale.getDefault().toString()));

		//get the key
		titleMessageKey = titleDesc.getTitle().getAttribute("key");
		if(titleMessageKey == null)
			titleMessageKey  = titleDesc.getTitle().getAttribute("parameterId");
		
		descMessageKey = titleDesc.getDescription().getAttribute("key");
		if(descMessageKey == null)
			descMessageKey  = titleDesc.getDescription().getAttribute("parameterId");
		
		if(dataObj != null && !dataObj.isEmpty()){
			Iterator iter = dataObj.keySet().iterator();
			while(iter.hasNext()){
				String registry = (String)iter.next();
				Locale local = null;
				if (registry.startsWith("nls_") && registry.endsWith(".properties")) {
					local = LocalHelper.getLocale(registry.substring("nls_".length(),
							registry.indexOf(".")));
				} else if (registry.equals("nls.properties")) {
					local = LocalHelper.getLocale("en");
				} else {
					continue;
				}
				
				if (local == null){
					continue;
				}
				
				prop = (Properties)dataObj.get(registry);
				
				if(titleMessageKey != null){
					locale = prop.getString(titleMessageKey);
					localTitle = locale;
				}
					
			}
		}
		
		return localTitle;
	}
	
	private static void importTitleDescription(ModifiableLocalized localObj, Map<String, Properties> dataObj, TitleDescription titleDesc, Locale[] allowedLocales) throws IOException, ModelException{
		
		if(titleDesc == null)
			return;
			
		Properties prop;
		String locale;
		String titleMessageKey;
		String descMessageKey;
		
		// the system default locale
		Locale systemLocale = LocalHelper.getLocale(Platform.getInstance()
				.getConfigService().getString("default.locale", Locale.getDefault().toString()));

		//get the key
		
		titleMessageKey = titleDesc.getTitle().getAttribute("key");
		if(titleMessageKey == null)
			titleMessageKey  = titleDesc.getTitle().getAttribute("parameterId");
		
		//now use this key on the xml data.
		descMessageKey = titleDesc.getDescription().getAttribute("key");
		if(descMessageKey == null)
			descMessageKey  = titleDesc.getDescription().getAttribute("parameterId");
		
		if(dataObj != null && !dataObj.isEmpty()){
			Iterator iter = dataObj.keySet().iterator();
			while(iter.hasNext()){
				String registry = (String)iter.next();
				Locale local = null;
				if (registry.startsWith("nls_") && registry.endsWith(".properties")) {
					local = LocalHelper.getLocale(registry.substring("nls_".length(),
							registry.indexOf(".")));
				} else if (registry.equals("nls.properties")) {
					local = LocalHelper.getLocale("en");
				} else {
					continue;
				}
				
				if (local == null){
					continue;
				}
				
				if (allowedLocales != null) {
					// Filter out the unneeded locales
					boolean localeAllowed = false;
					for (int i = 0; i < allowedLocales.length; i++) {
						if (local == allowedLocales[i]) {
							localeAllowed = true;
							break;
						}
					}
					if (localeAllowed == false) {
						// if locale is not in the allowed list, skip it
						continue;
					}
				}
				
				prop = (Properties)dataObj.get(registry);
				
				if(titleMessageKey != null){
					locale = prop.getString(titleMessageKey);
					if(locale != null){
						localObj.setTitle(local, locale);	
					}
				}
				
				if(descMessageKey != null){
					locale = prop.getString(descMessageKey);
					if(locale != null){
						localObj.setDescription(local, locale);	
					}
				}			
			}
		}
		
		importTitleDescription(localObj, titleDesc, allowedLocales);
		
		//make sure a locale is set on the target object for empty properties file in NLS folder
		if(allowedLocales != null && allowedLocales.length >0
				&& (!localObj.getLocales().contains(systemLocale))){
			localObj.setTitle(systemLocale, localObj.getTitle(allowedLocales[0]));
			localObj.setDescription(systemLocale, localObj.getDescription(allowedLocales[0]));
		}
	}
	
	private static void importWidgetInstanceTitleDescription(ModifiableWidgetInstanceNode targetModifyNode, Map<String, Properties> dataObj, TitleDescription titleDesc, Locale[] allowedLocales) throws IOException, ModelException{
		if(titleDesc == null)
			return;
		
		Properties prop;
		String locale;
		String titleMessageKey;
		String descMessageKey;
		
		//get the key
		titleMessageKey = titleDesc.getTitle().getAttribute("key");
		if(titleMessageKey == null)
			titleMessageKey  = titleDesc.getTitle().getAttribute("parameterId");
		
		if(titleMessageKey == null)
			return;
		
		//now use this key on the xml data.
		descMessageKey = titleDesc.getDescription().getAttribute("key");
		if(descMessageKey == null)
			descMessageKey  = titleDesc.getDescription().getAttribute("parameterId");
		
    	ModifiableItemSet itemset = targetModifyNode.addItemSet("idescriptor");
					
		if(dataObj != null && !dataObj.isEmpty()){
			Iterator iter = dataObj.keySet().iterator();
			while(iter.hasNext()){
				String registry = (String)iter.next();
				Locale local = null;
				if (registry.startsWith("nls_") && registry.endsWith(".properties")) {
					local = LocalHelper.getLocale(registry.substring("nls_".length(),
							registry.indexOf(".")));
				} else if (registry.equals("nls.properties")) {
					local = LocalHelper.getLocale("en");
				} else {
					continue;
				}
				
				if (local == null){
					continue;
				}
				
				if (allowedLocales != null) {
					// Filter out the unneeded locales
					boolean localeAllowed = false;
					for (int i = 0; i < allowedLocales.length; i++) {
						if (local == allowedLocales[i]) {
							localeAllowed = true;
							break;
						}
					}
					if (localeAllowed == false) {
						// if locale is not in the allowed list, skip it
						continue;
					}
				}
				
				prop = (Properties)dataObj.get(registry);
				
				if(titleMessageKey != null){
					locale = prop.getString(titleMessageKey);
					if(locale != null){
						itemset.setItemValue("title", locale, local);
					}
				}
				
				if(descMessageKey != null){
					locale = prop.getString(descMessageKey);
					if(locale != null){
						itemset.setItemValue("description", locale, local);
					}
				}			
			}
		}
		
		importWidgetInstanceTitleDescription (itemset, titleDesc, allowedLocales);
		
		//make sure a locale is set on the target object for empty properties file in NLS folder
		Locale systemLocale = LocalHelper.getLocale(Platform.getInstance()
				.getConfigService().getString("default.locale", Locale.getDefault().toString()));
		if(allowedLocales != null && allowedLocales.length >0){
			Locale[] titleLocales = itemset.getLocales("title");
			if(titleLocales != null){
				boolean isSet = false;
				for(Locale tl : titleLocales){
					if(tl.equals(systemLocale)){
						isSet = true;
						break;
					}
				}
				if(!isSet){
					if (itemset.getItemValue("title", allowedLocales[0]) != null) {
						itemset.setItemValue("title", itemset.getItemValue("title", allowedLocales[0] ), systemLocale);
					}
				}
				
			}
			
			Locale[] descriptionLocales = itemset.getLocales("description");
			if(descriptionLocales != null){
				boolean isSet = false;
				for(Locale dl: descriptionLocales){
					if(dl.equals(systemLocale)){
						isSet = true;
						break;
					}
				}
				if(!isSet){
					if (itemset.getItemValue("description", allowedLocales[0]) != null) {
						itemset.setItemValue("description", itemset.getItemValue("description", allowedLocales[0]), systemLocale);
					}	
				}
			}			
		}	
	}
	
	private static void importTitleDescription(ModifiableLocalized localObj, TitleDescription titleDesc, Locale[] allowedLocales) throws IOException, ModelException{
		if(titleDesc == null)
			return;
		
		List l =  titleDesc.getTitle().getNLSTexts();
		Iterator iter = l.iterator();
		
		while(iter.hasNext()){
			XMLElement mycontent = (XMLElement)iter.next();
			String local = mycontent.getAttribute("xml:lang");
			String title = mycontent.getText();		
			
			// Filter out the unneeded locales
			Locale locale = LocalHelper.getLocale(local);
			if (allowedLocales != null) {
				boolean localeAllowed = false;
				for (int i = 0; i < allowedLocales.length; i++) {
					if (locale == allowedLocales[i]) {
						localeAllowed = true;
						break;
					}
				}
				if (localeAllowed == false) {
					// if locale is not in the allowed list, skip it
					continue;
				}
			}
		
			localObj.setTitle(locale, title);
		}
		
		l = titleDesc.getDescription().getNLSTexts();
		iter = l.iterator();
		while(iter.hasNext()){
			XMLElement mycontent = (XMLElement)iter.next();
			String local = mycontent.getAttribute("xml:lang");
			String desc = mycontent.getText();		
			
			// Filter out the unneeded locales
			Locale locale = LocalHelper.getLocale(local);
			if (allowedLocales != null) {
				boolean localeAllowed = false;
				for (int i = 0; i < allowedLocales.length; i++) {
					if (locale == allowedLocales[i]) {
						localeAllowed = true;
						break;
					}
				}
				if (localeAllowed == false) {
					// if locale is not in the allowed list, skip it
					continue;
				}
			}
					
			localObj.setDescription(locale, desc);
		}
	}
}
