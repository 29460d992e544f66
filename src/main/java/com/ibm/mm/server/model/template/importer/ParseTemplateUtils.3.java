package com.ibm.mm.server.model.template.importer;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SkinModel;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.CommitManagerProvider;
import com.ibm.mashups.model.provider.ModelControllerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.theme.Skin;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.persistence.OOBSpaceImportCreateContext;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.framework.rest.next.community.exception.PageNotFoundException;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelControllerImplException;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelImplException;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;
import com.ibm.mm.framework.rest.next.layout.utils.LmRuntimeContentUtil;
import com.ibm.mm.framework.rest.next.space.RestSpaceImportCreateContext;
import com.ibm.mm.server.model.template.schema.Content;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.util.Properties;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import org.xml.sax.SAXException;

public class ParseTemplateUtils {
	private static final String LOG_CLASS = ParseTemplateUtils.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

	private static HashMap<String, String> wireMapping = null;
	
	private static boolean importNavElement(List<NavigationElement> elementList,
			HashMap<String, Properties> tableMap,
			IBMPortalTopology pTopology,
			NavigationModelController navigationModelController,
			WidgetModelController widgetModelController,
			ObjectID parentObjectId,
			ObjectID themeId,
			IdentificationService idService,
			Map<String, ObjectID> instanceIdsByName,
			ResourceBinding resBinding,
			ThemeModel themeModel,
			Theme importedDefaultTheme,
			SpaceImportCreateContext importContext,
			boolean reInitializeModelController) throws ModelException, IOException, URISyntaxException {
		
		boolean logLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (elementList == null || elementList.isEmpty())
			return reInitializeModelController;
		
		for (int elementIndex = 0; elementIndex < elementList.size(); elementIndex++) {
			NavigationElement navigationElement = elementList.get(elementIndex);
			//Create child only if the element is an mashup page
			if (isMashupPage(navigationElement)) {
				//Get the theme for the navigation element
				String pageThemeRef = navigationElement.getThemeID();
				Theme pageTheme = null;
				com.ibm.mm.server.model.template.schema.Theme pageThemeInSchema =  pTopology.getComponentTree().getTheme(pageThemeRef);
				if (pageThemeInSchema != null){
					pageTheme = ResourceResolver.resolveTheme(resBinding, pageThemeInSchema, themeModel);
				}

				//Fall back to the imported default theme
				if (pageThemeInSchema == null || pageTheme == null) {
					pageTheme = importedDefaultTheme;
				}
				
				ModelProvider ctmp = Activator.getModelProvider("com.ibm.mashups.model.navigation");
				if(ctmp==null){
					throw new NoNavigationModelImplException();
				}
				assert(ctmp instanceof NavigationModelProvider);
				NavigationModelProvider navProvider = (NavigationModelProvider) ctmp;

				ModelControllerProvider mc =Activator.getModelControllerProvider("com.ibm.mashups.model.navigation");
				if(mc==null){
					throw new NoNavigationModelControllerImplException();
				}
				assert(mc instanceof NavigationModelControllerProvider);
				NavigationModelControllerProvider mcProvider = (NavigationModelControllerProvider) mc;
			    HttpServletRequest request = ContextUtil.getRequest(importContext.getContext());
			    HttpServletResponse response = ContextUtil.getResponse(importContext.getContext());
				if (reInitializeModelController)
					navigationModelController = mcProvider.createNavigationModelController(request, response ,navProvider.getNavigationModel(request));

				ObjectID oid = null;
				HttpServletRequest req = ContextUtil.getRequest(importContext.getContext());
				if(req.getAttribute("keepIdsStable") != null) {
					oid = idService.generateID(navigationElement.getAttribute("id"), null);
				}
				ModifiableNavigationPage navigationPage = createNavigationPage(navigationModelController, parentObjectId, null
							, themeId, pageTheme, oid, null);
				ObjectID pageObjectID = navigationPage.getObjectID();

				//Check that the current node has any layout element info
				String curLayoutRef = navigationElement.getLayoutElementRef();
				LayoutElement layoutElem = pTopology.getLayoutTree().getLayoutElement(curLayoutRef);

				LayoutModelController tc = navigationModelController.getLayoutModelController(pageObjectID);
				
				LayoutNode rootContainer = (LayoutNode) tc.getRoot();

				if (rootContainer == null) {
					ModifiableLayoutContainer root = (ModifiableLayoutContainer) tc.create(LayoutContainer.class, null);
					root.setTemplateName("UnlayeredContainer-H");
					tc.insert(root, null, null);
					navigationModelController.commit();
					navigationModelController = mcProvider.createNavigationModelController(request, response ,navProvider.getNavigationModel(request));
					tc = navigationModelController.getLayoutModelController(pageObjectID);
					rootContainer = (LayoutNode) tc.getRoot();
					}
				
				
				HashMap layoutKeys = new HashMap<>();
				HashMap instanceKeys = new HashMap<>();

				// keys used for creating the wires of the new models
				HashMap wireKeys = new HashMap<>();
				
				//Get the page theme skin
				SkinModel skinModel = null;
				if (pageTheme != null){
					skinModel= themeModel.getSkinModel(pageTheme);
				}
				
				//New Navigation page
				if (layoutElem != null) {
					importLayout(pTopology, navigationElement, tc, widgetModelController, rootContainer, layoutElem.getContainer(), 
							layoutKeys, instanceKeys, wireKeys, resBinding, skinModel, idService, tableMap, importContext.getContext(), importContext);
					importWires(pTopology, navigationElement, tc.createWireModelController(tc.getWireModel()), widgetModelController, 
							layoutKeys, instanceKeys, wireKeys, pageObjectID, idService);
					importPageTitleDescription(navigationModelController, pageObjectID, tableMap, navigationElement, importContext);
					
					createLayoutFragment(navigationModelController, pageObjectID.getIdentifier(), idService, navigationElement);
				}
				//Old Navigation page
				else {
					FragmentModelController fc = navigationModelController.getFragmentModelController(navigationPage.getObjectID());
					ModifiableFragmentNode layout = (ModifiableFragmentNode) fc.create(FragmentNode.class, null);
					fc.insert(layout, null, null);
					
					setInitialLayoutFragmentMetadata(fc, layout, idService, navigationElement);
					try {
						Content NAcontent = navigationElement.getContent();
						byte[] cont = (NAcontent == null )? new String("").getBytes(): getIndexHtml(NAcontent.getContentItem().getData().getText());
				    
					LmImportUtil.createLayoutModel(navigationModelController, navigationPage, fc, layout, request, response, new String(cont));
				    
					constructLayoutControls(navigationModelController, widgetModelController, layoutKeys, instanceKeys, wireKeys, resBinding, 
							navigationPage, pageTheme, themeModel, idService, tableMap, importContext.getContext());
					constructWires(tc.createWireModelController(tc.getWireModel()), widgetModelController, layoutKeys, instanceKeys, wireKeys, pageObjectID, idService);
					importPageTitleDescription(navigationModelController, pageObjectID, tableMap, navigationElement, importContext);
					
					List<Preference> prefs = navigationElement.getPreferences();
					String pageID = navigationElement.getAttribute("id");
					constructLayoutFragment(navigationModelController, pageObjectID.getIdentifier(), idService, prefs, pageID);
				} catch (Exception e) {
					if (logLoggable) {
					  LOGGER.logrb(Level.SEVERE, LOG_CLASS, "importNavElement()", "com.ibm.mm.server.model.resources.Messages", "PROBLEM_CREATING_LAYOUT");
					}
					e.printStackTrace();
				}
			}
				
				instanceIdsByName.put(navigationElement.getAttribute("id") , pageObjectID);

				//Create the commit manager and commit all the changes
				CommitManagerProvider cmp = (CommitManagerProvider) Activator.getModelProvider("com.ibm.mashups.model.commitManager");
				cmp.createCommitManager(navigationModelController, widgetModelController).commit();

				reInitializeModelController = true;

			try { 
				LmRuntimeContentUtil.generateRuntimeContent(pageObjectID, request, response);
			} catch (PageNotFoundException e) {
					throw new IOException(e);
			} catch (TransformerConfigurationException e) {
					throw new IOException(e);
			} catch (TransformerException e) {
					throw new IOException(e);
			} catch (TransformerFactoryConfigurationError e) {
					throw new IOException(e);
			} catch (SAXException e) {
					throw new IOException(e);
			}

			//Create new model controllers after the commit
			navigationModelController = mcProvider.createNavigationModelController(request, response ,navProvider.getNavigationModel(request));
			ModelProvider wmp = Activator.getModelProvider("com.ibm.mashups.model.widget");
			assert(wmp instanceof WidgetModelProvider);
			WidgetModelProvider widgetModelProvider = (WidgetModelProvider) wmp;
			
			ModelControllerProvider wc =Activator.getModelControllerProvider("com.ibm.mashups.model.widget");
			assert(wc instanceof WidgetModelControllerProvider);
			WidgetModelControllerProvider wcProvider = (WidgetModelControllerProvider) wc;
			widgetModelController =  wcProvider.createWidgetModelController(widgetModelProvider.getWidgetModel());

				if (importContext instanceof RestSpaceImportCreateContext) {
					((RestSpaceImportCreateContext) importContext).setNavigationModelController(navigationModelController);
					((RestSpaceImportCreateContext) importContext).setWidgetModelController(widgetModelController);
				} else if (importContext instanceof OOBSpaceImportCreateContext) {
					((OOBSpaceImportCreateContext) importContext).setNavigationModelController(navigationModelController);
					((OOBSpaceImportCreateContext) importContext).setWidgetModelController(widgetModelController);
				}
				
				importNavElement(navigationElement.getNavigationElements(), tableMap, pTopology, navigationModelController, widgetModelController, pageObjectID,
						themeId, idService, instanceIdsByName, resBinding, themeModel, importedDefaultTheme, importContext, reInitializeModelController);
			}
		}
		
		return reInitializeModelController;
		
	}

	//This method creates dynamic events as a result of a dynamic connection
	//For each dynamic end of a wire a published and a handled event are added to its widget instance
	public static void constructDynamicEvents(WidgetModelController widgetModelController, HashMap<String,ObjectID> identifierToInstanceIdMap, HashMap<ObjectID,ObjectID> instanceIdToDefinition
			, HashMap<ObjectID,ObjectID> instanceIdToOldInstanceId, HashMap<String, Properties> propertiesMap) throws IOException, ModelException, URISyntaxException{
		
		boolean logLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (logLoggable)
			LOGGER.entering(LOG_CLASS, "constructDynamicEvents()");

		Vector vec =  LmImportUtil.getWires();
		
		//If this page has no wires then return
		if (vec == null)
			return;
		if (logLoggable)
			LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "wires are  "+vec.size());
		for (int i=0 ; i < vec.size(); i++) {
			HashMap<String, Object> oneWire = (HashMap<String, Object>) vec.get(i);
						
			ObjectID oldSourceInDef = identifierToInstanceIdMap.get((String) oneWire.get("sourcewidgetid"));
			ObjectID soruceDefId = instanceIdToDefinition.get(oldSourceInDef);
			WidgetDefinitionNode sourceDefinitionNode = widgetModelController.getLocator().findWidgetDefinitionByID(soruceDefId);
			String eventSource = (String) oneWire.get("sourceeventname");
			if (logLoggable)
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "event source " + eventSource);
			if (isDynamicEvent(sourceDefinitionNode, eventSource)) { 
				if (logLoggable)
					LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "source is dynamic");
				ObjectID newSourceInstanceId = instanceIdToOldInstanceId.get(oldSourceInDef);
				
				ModifiableWidgetInstanceNode wn = (ModifiableWidgetInstanceNode) widgetModelController.getLocator().findWidgetInstance(newSourceInstanceId);
				
				ModifiableEventNode event = wn.createEvent(eventSource); 
				event.setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any");
				event.setPublished(true);
				event.setHandled(false);
				wn.addEvent(event);
				
        String eventTarget = (String) oneWire.get("targeteventname");
        if (logLoggable)
		LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "event target " + eventTarget);


				ModifiableEventNode tevent = wn.createEvent(eventTarget); 
				tevent.setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any");
				tevent.setPublished(false);
				tevent.setHandled(true);
				wn.addEvent(tevent);
			}
			
			
			ObjectID oldTargetInDef = identifierToInstanceIdMap.get((String) oneWire.get("targetwidgetid"));
			ObjectID targetDefId = instanceIdToDefinition.get(oldTargetInDef);
			WidgetDefinitionNode targetDefinitionNode = widgetModelController.getLocator().findWidgetDefinitionByID(targetDefId);
			String eventTarget = (String) oneWire.get("targeteventname");
      if (logLoggable)
	LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "event target " + eventTarget);
			if (isDynamicEvent(targetDefinitionNode, eventTarget)) {
      if (logLoggable)
	LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "target is dynamic");
				ObjectID newTargetInstanceId = instanceIdToOldInstanceId.get(oldTargetInDef);
				
				ModifiableWidgetInstanceNode wn = (ModifiableWidgetInstanceNode) widgetModelController.getLocator().findWidgetInstance(newTargetInstanceId);

				ModifiableEventNode event = wn.createEvent(eventTarget); 
				event.setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any");
				event.setPublished(false);
				event.setHandled(true);
				wn.addEvent(event);
				
				eventSource = (String) oneWire.get("sourceeventname");
		    if (logLoggable)
			LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "event source " + eventSource);
				
				ModifiableEventNode sevent = wn.createEvent(eventSource); 
				sevent.setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any");
				sevent.setPublished(true);
				sevent.setHandled(false);
				wn.addEvent(sevent);
	
				continue;
			}

			
		}
		return;
	}
	
	private static void constructLayoutControls(NavigationModelController navigationModelController, WidgetModelController widgetModelController, HashMap<String,ObjectID> instancekeys, HashMap<ObjectID,ObjectID> typekeys, 
			HashMap<ObjectID,ObjectID> typekesToInst, ResourceBinding resBinding , NavigationPage page, Theme pageTheme, ThemeModel themeModel, 
			IdentificationService idService, HashMap<String, Properties> propertiesMap, Context context) throws ModelException, IOException, URISyntaxException{
		
		boolean logLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (logLoggable)
			LOGGER.entering(LOG_CLASS, "constructLayoutControls()");
		
		LayoutModelController tc = navigationModelController.getLayoutModelController(page.getObjectID());
		
		HashMap<String, Object> layoutControlsMap =LmImportUtil.getWidgets();
		
		wireMapping = new HashMap<String, String>();
		
		LayoutModelController rootTc = navigationModelController.getLayoutModelController(page.getObjectID());
		Object rootContainer = rootTc.getRoot();
		ListModel containers = rootTc.getChildren(rootContainer);
		
		HashMap<String, LayoutContainer> containerMap = getContainers(navigationModelController, page);
		
		// set the height of the main container
		int height = LmImportUtil.getPageHeight();
		LayoutContainer mainCont = null;
		ModifiableLayoutContainer mainCon =  null;
		if(height>0 && (mainCont = containerMap.get("main"))!=null){
			  mainCon = (ModifiableLayoutContainer) tc.getModifiableNode(mainCont);
			  mainCon.getModifiableMetaData().setValue("css-style", "height: "+height+"px;");
		}
		
		String widgetName ;
		
		for (int i = 0; i < layoutControlsMap.size(); i++) {
			widgetName  = "widget" + (i+1);
			if (logLoggable)
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructLayoutControls()", " widgetKey is " + widgetName);					
		
			HashMap<String, Object> currControl = (HashMap<String, Object>) layoutControlsMap.get(widgetName);

			ModifiableLayoutControl layoutNode = (ModifiableLayoutControl) tc.create(LayoutControl.class, null);
			
			//Set the skin for the new layout control
			constructSkinForLayoutControl(layoutNode, pageTheme, themeModel, currControl);
			
			LayoutContainer parent = null;
			
			if (constructWidgets(layoutNode, widgetModelController, instancekeys, typekeys, typekesToInst, resBinding, null, idService, propertiesMap, context, currControl)){
				
				//Check if the layout control has any container
				if (containers == null || containers.size() == 0){
					//If not attach directly to the root
					tc.insert(layoutNode, rootContainer, null);
				} else {
						parent = LmImportUtil.getContainer(containerMap, currControl);
						if (parent != null)
							tc.insert(layoutNode, parent, null);
					}
				}
			
			}
		if (logLoggable)
			LOGGER.exiting(LOG_CLASS, "constructLayoutControls()");
		
	}
	
	/**Sets the initial metadata of the layout fragment from the element preferences*/
	public static void setInitialLayoutFragmentMetadata(FragmentModelController fc, FragmentNode layout, IdentificationService idService, NavigationElement currNavElement)
			throws ModelException, IOException {
		
		ModifiableMetaData modMetaData = ((ModifiableFragmentNode) fc.getModifiableNode(layout)).getModifiableMetaData();
		List<Preference> prefs = currNavElement.getPreferences();
		for (Preference p : prefs) {
			 String key = p.getName();
			 if ("com.ibm.portal.content.mashuppage".equals(key)){
				 continue;
			 }
			 // keep only preferences with a value
			 if (p.getValue() != null){
				 modMetaData.setValue(key,  p.getValue());
			 }
		}
	}
	
	public static void constructLayoutFragment(NavigationModelController navigationModelController, String navElemId, IdentificationService idService, List<Preference> prefs, String domainNavElementId)
			throws ModelException, IOException {
		
		ObjectID navobjId = idService.generateID(navElemId, null);
		NavigationNode npage = (NavigationNode) navigationModelController.getLocator().findByID(navobjId);
		
		FragmentModelController fc = navigationModelController.getFragmentModelController(npage.getObjectID());
		
		FragmentNode layout = (FragmentNode) fc.create(FragmentNode.class, null);
		
		ModifiableMetaData modMetaData = ((ModifiableFragmentNode) fc.getModifiableNode(layout)).getModifiableMetaData();
		
		for (Preference p : prefs) {
			String key = p.getName();
			if ("com.ibm.portal.content.mashuppage".equals(key)) {
				continue;
			}
			String value = p.getValue();
			if (value != null) {
				if (domainNavElementId != null) {
					// property values containing the exported element ID need to
					// be adjusted
					// to the new target page
					value = value.replaceAll(domainNavElementId,
							navobjId.getIdentifier());
				}
				// the actual height is stored as the height
				if (key.equals("actualheight")) {
					modMetaData.setValue("height", value);
				} else {
					modMetaData.setValue(key,  value);
				}
			}
		}
		// use the freeform template
		
		modMetaData.setValue("com.ibm.portal.layout.template.file.name.html", "layout.html");
		modMetaData.setValue("com.ibm.portal.layout.template.ref", "dav:filestore/layout-templates/freeform/");
	}
	
	private static void constructSkinForLayoutControl(ModifiableLayoutControl layoutModule, Theme theme, ThemeModel themeModel, HashMap<String, Object> currControl)
	throws ModelException, IOException, URISyntaxException{
		
		String skin = (String) currControl.get("skin");

		
		boolean logLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (logLoggable)
			LOGGER.entering(LOG_CLASS, "constructSkinForLayoutControl()", new Object[] { skin, theme, themeModel});

		//If the skin is missing or nva then set the default skin
		if (skin == null || skin.trim().equals("nva")){
			layoutModule.setSkin(theme.getDefaultSkin());
		} else {
			//Get the correct skin
			ObjectID oid = com.ibm.mm.framework.persistence.Activator.getIdentificationService().generateID(skin, skin);
			
			if (oid != null){
				//Get the theme skin model
				SkinModel skinModel = themeModel.getSkinModel(theme);
				Skin currSkin = (Skin) skinModel.getLocator().findByID(oid);
				
				//If we failed to get all the way by ID then try to get by name
				if (currSkin == null){
					currSkin = (Skin) skinModel.getLocator().findByUniqueName(oid.getUniqueName());
				}
				
				//Was the skin found
				if (currSkin != null){
					layoutModule.setSkin(currSkin.getObjectID());
				} else {
					//Set the default skin
					layoutModule.setSkin(theme.getDefaultSkin());
				}
			} else {
				//Set to default
				layoutModule.setSkin(theme.getDefaultSkin());
			}
		} 
		
		if (logLoggable)
			LOGGER.exiting(LOG_CLASS, "constructSkinForLayoutControl()");
		
	}
	

}
