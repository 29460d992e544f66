package com.ibm.mm.server.model.template.importer;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.CommitManagerProvider;
import com.ibm.mashups.model.provider.ModelControllerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.navigation.PageImportCreateContext;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.theme.Theme;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelControllerImplException;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelImplException;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;
import com.ibm.mm.server.model.navigation.NavigationModelModificationProxy;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.TitleDescription;
import com.ibm.mm.util.Properties;
import com.ibm.portal.resolver.ServletContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("deprecation")

//Parses OSGi templates and creates an appropriate layout model from the content. 
public class ParseTemplateUtils {
	private static final String LOG_CLASS = ParseTemplateUtils.class.getName();
	private static final java.util.logging.Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	private static String migrationStatusMessage = "";	// NLS key of migration or import status message

	private static NavigationPage constructNavElementFromData(HashMap<String, HashMap<String, String>> newNavElementsData, 
								NavigationModelController navModelController,
								WidgetModelController widgetModController,
								IdentificationService idService,
								Map<String, ObjectID> widgetPageObjIdMap,
								ResourceBinding resBinding,
								ThemeModel themeModel,
								Theme theme,
								Theme pageTheme,
								ObjectID pageCopyNavId,
								NavigationPage pageCopy,
								byte[] fileContent,
								PageImportCreateContext context)
		throws ModelException, IOException, URISyntaxException {

    	boolean isFineLoggable = LOGGER.isLoggable(LOG_LEVEL);
    	if (isFineLoggable)
    		LOGGER.entering(LOG_CLASS,"constructNavElementFromData()");

    	ObjectID pageID = pageCopy.getObjectID();
		LayoutModelController layoutContrl = navModelController.getLayoutModelController(pageID);
    	LayoutNode layoutRoot = (LayoutNode)layoutContrl.getRoot();
        if(null == layoutRoot) {
        	ModifiableLayoutContainer layoutContainer = (ModifiableLayoutContainer)layoutContrl.create(LayoutContainer.class, null);
            layoutContainer.setTemplateName("UnlayeredContainer-H");
            layoutContrl.insert(layoutContainer, null, null);
            layoutRoot = layoutContainer;
            navModelController.commit();
			layoutContrl = navModelController.getLayoutModelController(pageID);
	    	layoutRoot = (LayoutNode)layoutContrl.getRoot();
        }        
        
        HttpServletRequest request = (HttpServletRequest)((ServletContext) context.getContext()).getRequest();
        HttpServletResponse response = (HttpServletResponse)((ServletContext) context.getContext()).getResponse();
        FragmentModelController fragContrl = navModelController.getFragmentModelController(pageCopy.getObjectID());
        FragmentNode fragRoot = (FragmentNode)fragContrl.getRoot();
        if(fragRoot == null && isFineLoggable) LOGGER.logp(LOG_LEVEL,LOG_CLASS,"constructNavElementFromData()","framgemt NULL, THIS IS BAD!");
        try {
			LmImportUtil.createLayoutModel(navModelController,pageCopy,fragContrl, fragRoot, request, response, new String(fileContent));
			HashMap instanceMap = new HashMap();
			HashMap<String, ObjectID> modelWidgetToWidgetMap = new HashMap<String, ObjectID>();
			HashMap<String, ObjectID> widgetToModelWidgetMap = new HashMap<String, ObjectID>();
			constructLayoutControls(navModelController,widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,resBinding,pageCopy,pageTheme,themeModel,idService,new HashMap<String, Properties>(),context.getContext());						
			//Set Wires and construct Wires!
			constructWires(layoutContrl.createWireModelController(layoutContrl.getWireModel()),widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,pageID,idService);					
		} 
		catch (Exception e) {
			if (isFineLoggable)
				LOGGER.logrb(Level.SEVERE, LOG_CLASS, "constructNavElementFromData()", "com.ibm.mm.server.model.resources.Messages", "PROBLEM_CREATING_LAYOUT");
			migrationStatusMessage = "OSGI_CREATE_LAYOUT_FAILED";		
			LOGGER.info("An error occurred when creating the layout of the page: "  + pageID);
			e.printStackTrace();
		}
		overridePageTitleDescription(navModelController,pageID,context.getDefaultLocale(),context.getTitles(),context.getDescriptions(), context.getLocales());				    		
		((CommitManagerProvider) Activator.getModelProvider("com.ibm.mashups.model.commitManager")).createCommitManager(navModelController, widgetModController).commit();
		return pageCopy;
	}


	private static ModifiableNavigationPage constructNavElement(HashMap<String, Properties> locales, 
								NavigationModelController navModelController, 
								WidgetModelController widgetModController, 
								IdentificationService idService,
								Map<String, ObjectID> widgetPageObjIdMap,
								ResourceBinding resBinding, 
								ThemeModel themeModel,
								Theme theme,
								PageImportCreateContext context)
		throws ModelException, IOException, URISyntaxException {

    	boolean isFineLoggable = LOGGER.isLoggable(LOG_LEVEL);
		ObjectID pageCopyNavId = context.getRootNavID();
		ObjectID sourceOfWCMObjectId = context.getSpaceID();
		Context reqContext = context.getContext();
		byte[] fileContent = context.getTemplateNode().getContent();
		ModifiableNavigationPage pageCopy = null;
		Theme pageTheme = null;
		
		String theme_id = getPageThemeName(fileContent);
		pageTheme = (Theme) themeModel.getLocator().findByUniqueName(theme_id);
		if (pageTheme == null)
			pageTheme = themeModel.getDefault();
		pageCopy = createNavigationPage(navModelController,pageCopyNavId, null, sourceOfWCMObjectId, pageTheme,null,null);

		ObjectID pageID = pageCopy.getObjectID();
		LayoutModelController layoutNodeContrl = navModelController.getLayoutModelController(pageID);
		LayoutNode layoutRoot = (LayoutNode)layoutNodeContrl.getRoot();
		if(null == layoutRoot) {
			ModifiableLayoutContainer layoutContainer = (ModifiableLayoutContainer) layoutNodeContrl.create(LayoutContainer.class, null);
	        layoutContainer.setTemplateName("UnlayeredContainer-H");
	        layoutNodeContrl.insert(layoutContainer, null, null);
	        layoutRoot = layoutContainer;
	        navModelController.commit();
			ModelProvider iModelProvider = Activator.getModelProvider("com.ibm.mashups.model.navigation");
			if (iModelProvider == null){
				throw new NoNavigationModelImplException();
			}
			assert (iModelProvider instanceof NavigationModelProvider);		
			NavigationModelProvider navModelProvider = (NavigationModelProvider)iModelProvider;
			ModelControllerProvider iCtrlProvider = Activator.getModelControllerProvider("com.ibm.mashups.model.navigation");
			if (iCtrlProvider == null){
				throw new NoNavigationModelControllerImplException();
			}
			assert (iCtrlProvider instanceof NavigationModelControllerProvider);
			NavigationModelControllerProvider navCtrlProvider = (NavigationModelControllerProvider)iCtrlProvider;
            HttpServletRequest navRequest = (HttpServletRequest)ContextUtil.getRequest(reqContext);
            navModelController = navCtrlProvider.createNavigationModelController(navRequest,(HttpServletResponse)ContextUtil.getResponse(reqContext),navModelProvider.getNavigationModel(navRequest));
	        layoutNodeContrl = navModelController.getLayoutModelController(pageID);
	        layoutRoot = (LayoutNode)layoutNodeContrl.getRoot();
		}        
		
		HttpServletRequest request = (HttpServletRequest)ContextUtil.getRequest(context.getContext());
		HttpServletResponse response = (HttpServletResponse)ContextUtil.getResponse(context.getContext());
		FragmentModelController fragContrl = navModelController.getFragmentModelController(pageCopy.getObjectID());
     	ModifiableFragmentNode fragNode = (ModifiableFragmentNode)fragContrl.create(FragmentNode.class, null);
    	fragContrl.insert(fragNode,null,null);
		
		try {		
		    String embeddedHTML = getIndexHtmlContent(fileContent);
		    byte[] indexHtml;
			
			if(fileContent == null)
				indexHtml = new String().getBytes();
			else {					
				indexHtml = getIndexHtml(embeddedHTML);
			}            			
			ModifiableFragmentNode fragment = (ModifiableFragmentNode)fragContrl.getModifiableNode(fragNode);
			ModifiableMetaData md = fragment.getModifiableMetaData();

			List<Preference> preferences = getPropertiesFromContent(fileContent);
			for (Preference preference : preferences ) {
				String key = preference.getName();
				String value = preference.getValue();
				md.setValue(key,value);
			}			
			LmImportUtil.createLayoutModel(navModelController,pageCopy,fragContrl,fragNode,request,response, new String(indexHtml));

			HashMap instanceMap = new HashMap();
			HashMap<String, ObjectID> modelWidgetToWidgetMap = new HashMap<String, ObjectID>();
			HashMap<String, ObjectID> widgetToModelWidgetMap = new HashMap<String, ObjectID>();
			constructLayoutControls(navModelController,widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,resBinding,pageCopy,pageTheme,themeModel,idService,locales,context.getContext());						
			//Set Wires and construct Wires!
			constructWires(layoutNodeContrl.createWireModelController(layoutNodeContrl.getWireModel()),widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,pageID,idService);
			constructPageTitleDescription(navModelController,pageID,locales,fileContent, null);
			constructLayoutFragment(navModelController,pageID.getIdentifier(),idService,preferences,null);
		} 
		catch (Exception e) {
			if (isFineLoggable)
				LOGGER.logrb(Level.SEVERE, LOG_CLASS, "constructNavElement()", "com.ibm.mm.server.model.resources.Messages", "PROBLEM_CREATING_LAYOUT");
			e.printStackTrace();
		}
		overridePageTitleDescription(navModelController,pageID,context.getDefaultLocale(),context.getTitles(),context.getDescriptions(), context.getLocales());				    		
		((CommitManagerProvider) Activator.getModelProvider("com.ibm.mashups.model.commitManager")).createCommitManager(navModelController, widgetModController).commit();
		return pageCopy;
	}
	
	
	/**
	 * This method constructs a page based on the OSGi Template and all of its properties.
	 * @param navModel
	 * @param idService
	 * @param context
	 * @return the created page
	 * @throws CannotInstantiateModifiableSpaceException
	 */
	public static Modifiable constructPageBasedOnTemplate (NavigationModelModificationProxy navModel, IdentificationService idService, PageImportCreateContext context)
	    throws CannotInstantiateModifiableSpaceException {
	
		Theme pageTheme = null;
		
		try {
			byte[] fileContent = context.getTemplateNode().getContent();
			
			String theme_id = getPageThemeName(fileContent);
			ThemeModel themeModel = context.getThemeModelProvider().getThemeModel();
			Theme theme = (Theme)themeModel.getLocator().findByUniqueName(theme_id);	
			ResourceBinding resBinding = null;
			
			// fall back to the default theme if no match was found
			if (theme == null) {
				theme = themeModel.getDefault();
			}
			NavigationModelController navModelController = context.getNavigationModelController();			
			Map<String, ObjectID> emptyPageWidgetObjIdMap = new HashMap<String, ObjectID>();
			// the locales are taken from the languages of the template's titles
			HashMap<String, Properties> locales = getLocales(fileContent);
			return constructNavElement(locales, navModelController, context.getWidgetModelController(), idService, emptyPageWidgetObjIdMap, resBinding, themeModel, theme, context);				
		} catch ( Exception e ) {
			e.printStackTrace();
			throw new CannotInstantiateModifiableSpaceException(e);
		}

	}


	/**
	 * Construct page title and description.
	 * @param navModelController
	 * @param pageID
	 * @param locales
	 * @param fileContent
	 * @param context
	 * @throws IOException
	 * @throws ModelException
	 */
	private static void constructPageTitleDescription(NavigationModelController navModelController, ObjectID pageID, Map<String, Properties> locales, byte[] fileContent, SpaceImportCreateContext context) throws IOException,
	ModelException {

		Locale[] copy_locs = null;
		
		if( context != null )
			copy_locs = context.getCopyLocale(SpaceImportCreateContext.COPY_TYPE.PAGES);
		
		NavigationNode node = (NavigationNode)navModelController.getLocator().findByID(pageID);	
		final ModifiableNavigationNode modifiablePage = (ModifiableNavigationNode)navModelController.getModifiableNode(node);

		TitleDescription td = getTitleAndDescription(fileContent);
		
		importTitleDescription(modifiablePage, locales, td, copy_locs);		
	}


	/**
	 * Get the content node out of the atom content
	 * @param page_content
	 * @return String
	 */
	private static String getIndexHtmlContent(byte[] page_content) {
			
		String indexHtmlContent = null;

		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities of the template are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.
											newDocumentBuilder().
											parse(new ByteArrayInputStream(page_content));
			Element feed = doc.getDocumentElement();

			NodeList re = feed.getElementsByTagName("atom:content");
			
			for (int i=0; i < re.getLength() ; i++){
				
				Node current = re.item(i);
				
				NamedNodeMap nnm = current.getAttributes();
				
				Node type = nnm.getNamedItem("type");

				if (type.getNodeValue().trim().toLowerCase().equals("application/zip")){
					
					indexHtmlContent = current.getChildNodes().item(0).getNodeValue();
					break;
				}
			}
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return indexHtmlContent;
	}
	/**
	 * Get the page locales.
	 * @param page_content
	 * @return HashMap<String, Properties>
	 */
	private static HashMap<String, Properties> getLocales(byte[] page_content ) {
		
		HashMap<String, Properties> locales = new HashMap<String, Properties>();

		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities of the template are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.
											newDocumentBuilder().
											parse(new ByteArrayInputStream(page_content));
			Element feed = doc.getDocumentElement();

			NodeList re = feed.getElementsByTagName("model:title");
			
			Node titleNode = re.item(0);

			NodeList localizedTtiles = titleNode.getChildNodes();

			for (int k = 0; k < localizedTtiles.getLength(); k++){
			
				Node current = localizedTtiles.item(k);
				
				NamedNodeMap nnm  = current.getAttributes();
				
				if( nnm != null ){
					String title = nnm.getNamedItem("xml:lang").getNodeValue();
					String localename = "nls_" + title + ".properties";
					Properties p = new Properties();
					locales.put(localename, p);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return locales;
	}
	
	/*Creates a locale map from the keys of the given map*/
	private static HashMap<String, Properties> getLocales (HashMap<String, String> new_locales){
		
		HashMap<String, Properties> locales = new HashMap<String, Properties>();

		try {
			if (new_locales != null){
				Set<String> keyList = new_locales.keySet();
				Iterator<String> keyItr = keyList.iterator();
				while(keyItr.hasNext()){
					String key = keyItr.next();
					if (key != null) {
					String localename = "nls_" + key + ".properties";
					Properties p = new Properties();
					locales.put(localename, p);
					}
				}
			

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return locales;
		
	}
	
	/**
	 * Returns the theme name out of the &lt;atom:link&gt; tag.
	 * @param page_content
	 * @return String
	 */
	private static String getPageThemeName(byte[] page_content) {
		
		String themeName = null;
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities of the template are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.
											newDocumentBuilder().
											parse(new ByteArrayInputStream(page_content));
			Element feed = doc.getDocumentElement();

			NodeList re = feed.getElementsByTagName("atom:link");
			
			for (int i=0; i < re.getLength() ; i++){
				
				Node current = re.item(i);
				
				NamedNodeMap nnm = current.getAttributes();
				
				Node rel= nnm.getNamedItem("ext:rel");
				
				if (rel != null && rel.getNodeValue().trim().toLowerCase().equals("theme")){
					Node theme = nnm.getNamedItem("ext:uri");
					
					String tempTheme = theme.getNodeValue();
					themeName = tempTheme.replaceFirst("theme:id:", "").trim();	
					break;	
				}
					
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return themeName;
	}
	
	/**
	 *   This method reads the metadata preferences out of the OSGi Template.
	 */
	private static List<Preference> getPropertiesFromContent(byte[] newFileContent) {

		List<Preference> itemDefs = new ArrayList<Preference>();
		
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities of the template are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.
											newDocumentBuilder().
											parse(new ByteArrayInputStream(newFileContent));
			Element feed = doc.getDocumentElement();

			NodeList re = feed.getElementsByTagName("model:metadata");
			
			// loops over all model:metadata items.
			for (int i=0; i < re.getLength() ; i++){
				
				Node current = re.item(i);
				
				NamedNodeMap nnm = current.getAttributes();
				
				if( nnm != null ){
				
					Node name = nnm.getNamedItem("name");
					
					String nameValue = name.getNodeValue();
					
					NodeList childNodes = current.getChildNodes();

					// After reading the name out of the attribute a search for the 
					// item node is started. Then the content of the "value" attribute
					// is read out and stored as a preference for the key.
					for ( int j = 0; j < childNodes.getLength(); ++j ) {
						Node node = childNodes.item(j);
						if( node != null ) {
							NamedNodeMap itemNamedNodeMap = node.getAttributes();
							if( itemNamedNodeMap != null ) {
								Node valueNode = itemNamedNodeMap.getNamedItem("value");
								String value = valueNode.getNodeValue();
								String genericValueType = itemNamedNodeMap.getNamedItem("xsi:type").getNodeValue();
								
								Preference pdef = new Preference ();
								pdef.set(nameValue, value);
								pdef.setValueType(genericValueType);
								itemDefs.add(pdef);
								
								
								break;
							
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return itemDefs;
	}
	
	private static TitleDescription getTitleAndDescription ( byte[] fileContent ) {

		HashMap<String, String> titles = new HashMap<String, String>(); 
		HashMap<String, String> descriptions = new HashMap<String, String>();
		
		TitleDescription	titleAndDes = new TitleDescription ();

		try {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities of the template are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.
											newDocumentBuilder().
											parse(new ByteArrayInputStream(fileContent));
			
			Element feed = doc.getDocumentElement();
			
			Node titleNode = feed.getElementsByTagName("model:title").item(0);
			
			if ( titleNode != null ) {
				
				NodeList localizedTtiles = titleNode.getChildNodes();
				
				for (int k = 0; k < localizedTtiles.getLength(); k++){

					Node current = localizedTtiles.item(k);

					NamedNodeMap nnm  = current.getAttributes();

					if( nnm != null ){
						String lang = nnm.getNamedItem("xml:lang").getNodeValue();
						NodeList children = current.getChildNodes();
						Node tnode = children.item(0);
						if( tnode != null ) {
							String strValue = tnode.getNodeValue();
							titles.put(lang, strValue);
						}
					}
				}
			}
			Node descNode = feed.getElementsByTagName("model:description").item(0);
			if ( descNode != null ) {
				NodeList localizedDesc = descNode.getChildNodes();
				for (int k = 0; k < localizedDesc.getLength(); k++){
					Node current = localizedDesc.item(k);
					NamedNodeMap nnm  = current.getAttributes();
					if( nnm != null ){
						String lang = nnm.getNamedItem("xml:lang").getNodeValue();
						Node tnode = current.getChildNodes().item(0);
						if( tnode != null ) {
							String strValue = tnode.getNodeValue();
							descriptions.put(lang, strValue);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		for( String lang : titles.keySet() ) {
			titleAndDes.setNlsTitle(lang, titles.get(lang));			
		}

		for( String lang : descriptions.keySet() ) {
			titleAndDes.setNlsDescription(lang, descriptions.get(lang));			
		}

		return titleAndDes;
	}

}
