package com.ibm.mm.server.model.template.importer;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SkinModel;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.model.provider.CommitManagerProvider;
import com.ibm.mashups.model.provider.ModelControllerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.PageImportCreateContext;
import com.ibm.mashups.rest.next.IdentifiableImpl;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelControllerImplException;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelImplException;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;
import com.ibm.mm.server.model.template.schema.ComponentTree;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.PortletDefinition;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.Window;
import com.ibm.mm.server.model.template.schema.Wire;
import com.ibm.mm.server.model.template.schema.XMLElement;
import com.ibm.mm.util.Properties;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ParseTemplateUtils {

    private static final String LOG_CLASS 
    	= ParseTemplateUtils.class.getName();
    private static final Level LOG_LEVEL 
    	= Level.FINER;
    private static final Logger LOGGER 
    	= Logger.getLogger(LOG_CLASS);


	
	/**
	 * Import a navigation element of the IBM Portal topology as a new page below the root navigation node,
	 * including its layout, wires, titles, descriptions and layout fragments.
	 * 
	 * @return the created page, or null if the root navigation node may not be edited
	 * @throws ModelException
	 * @throws IOException 
	 * @throws URISyntaxException
	 */
	private static ModifiableNavigationPage importNavElement(
			NavigationElement element, HashMap<String, Properties> propertiesMap, 
			IBMPortalTopology ibmTopology, NavigationModelController modelController,
			WidgetModelController widgetModelController, IdentificationService idService,
			Map<String,ObjectID> pageIdMap, ResourceBinding binding, ThemeModel themeModel, 
			Theme resolvedDefaultTheme, PageImportCreateContext pageImportCreateContext)
					throws ModelException, IOException, URISyntaxException {

		//Fetch information from pageImportCreateContext
        ObjectID rootNodeID = pageImportCreateContext.getRootNavID();
        ObjectID spaceID = pageImportCreateContext.getSpaceID();
        
        Context context = pageImportCreateContext.getContext();
        
     // Check theme defined in component tree for the page
        String themeid = element.getThemeID();
        
        Theme theme = null;
        ComponentTree componentTree = ibmTopology.getComponentTree();
        com.ibm.mm.server.model.template.schema.Theme ibmTheme = componentTree.getTheme(themeid);
        
        if(ibmTheme != null) {
        	theme = ResourceResolver.resolveTheme(binding,ibmTheme,themeModel);
    	}
        //Fall back to the default theme if none is defined or it cannot be resolved
        if(ibmTheme == null || theme == null) {
        	theme = resolvedDefaultTheme;
        }

        //Get root navigation node
        NavigationNode topNode 
        	= (NavigationNode) LmImportUtil.getNavigationModelProvider().
        			getNavigationModel(ContextUtil.getRequest(context)).getLocator().
        			findByID(rootNodeID);
        
        //Check permission
        final Collection navNodePections = topNode.getAllowedAccess();
        
        if(navNodePections.contains(AcPermission.EDITOR) || 
        navNodePections.contains(AcPermission.MANAGER) ||
        navNodePections.contains(AcPermission.ADMIN)) {
      
        ModifiableNavigationPage navPage 
		= createNavigationPage(modelController, rootNodeID, null, spaceID, theme, null, null);
        
        //Get Page ID
        ObjectID pageID = navPage.getObjectID();
                
		//Get layout model controller from the navigation model controller
		LayoutModelController layoutController = modelController.getLayoutModelController(pageID);
	 
		LayoutNode rootNode = (LayoutNode) layoutController.getRoot();
		
		//Before importing inner containers and widgets need to add at least one Container
		if(rootNode == null) {
			ModifiableLayoutContainer modifiableLayoutContainer 
			= (ModifiableLayoutContainer) layoutController.create(LayoutContainer.class, null);
			modifiableLayoutContainer.setTemplateName("UnlayeredContainer-H");
			layoutController.insert(modifiableLayoutContainer, null, null);
			
            rootNode = modifiableLayoutContainer;
            
            //Commit changes for now.
            modelController.commit();
            
			ModelProvider modelProvider 
				= Activator.getModelProvider("com.ibm.mashups.model.navigation");
	        if (modelProvider == null) {
	            throw new NoNavigationModelImplException();
	        }
	        assert modelProvider instanceof NavigationModelProvider;
	        NavigationModelProvider modelProviderObject = (NavigationModelProvider) modelProvider;

	        ModelControllerProvider modelControllerProvider = Activator.getModelControllerProvider("com.ibm.mashups.model.navigation");
	        if (modelControllerProvider == null){
	            throw new NoNavigationModelControllerImplException();
	        }
	        assert modelControllerProvider instanceof NavigationModelControllerProvider;
	        NavigationModelControllerProvider modelControllerProviderObject = (NavigationModelControllerProvider)modelControllerProvider;

	        HttpServletRequest request = ContextUtil.getRequest(context);
            modelController = modelControllerProviderObject.createNavigationModelController(request, ContextUtil.getResponse(context), modelProviderObject.getNavigationModel(request));
            layoutController = modelController.getLayoutModelController(pageID);
            rootNode = (LayoutNode) layoutController.getRoot();
		}

        String layoutRef = element.getLayoutElementRef();
        LayoutElement ibmLayoutElement = ibmTopology.getLayoutTree().getLayoutElement(layoutRef);
		
        if(ibmLayoutElement != null) {
        	Container ibmContainer = ibmLayoutElement.getContainer();
        
        	HashMap widgetWindowMap = new HashMap(); //mapping from <window id> to <widget oid>
        	HashMap widgetWindowToDefinitionMap = new HashMap(); //mapping from <widget oid> to <definition oid>
        	HashMap widgetWindowToInstanceMap = new HashMap(); //mapping from <widget oid> to <instance oid>
        
		
        SkinModel skinModel = null;
        if(theme!=null) {
        	skinModel = themeModel.getSkinModel(theme);
        }
        
        //Traverse the IBM layout by recursive behavior and insert the corresponding LM layout nodes
        importLayout(ibmTopology, element, layoutController, widgetModelController, 
        		rootNode, ibmContainer, widgetWindowMap, widgetWindowToDefinitionMap,
        		widgetWindowToInstanceMap, binding, skinModel , idService, propertiesMap, context, null);

        WireModelController wireModelController = layoutController.createWireModelController(layoutController.getWireModel());  
        
        importWires(ibmTopology, element, wireModelController, widgetModelController,
        		widgetWindowMap, widgetWindowToDefinitionMap, widgetWindowToInstanceMap, pageID, idService);
        
        }
      

        //Add page title and description from the page properties
        importPageTitleDescription(modelController, pageID, propertiesMap, element, null);
      
      //Override page titles and descriptions if it was provided in pageImportCreateContext
      overridePageTitleDescription(modelController, pageID, pageImportCreateContext.getDefaultLocale(), 
    		  pageImportCreateContext.getTitles(), pageImportCreateContext.getDescriptions(), 
    		  pageImportCreateContext.getLocales());
      
      //Create layout fragment for the navigation page, using pageID as source ID
      createLayoutFragment(modelController, pageID.getIdentifier(), idService, element);
      
      pageIdMap.put(element.getAttribute("id"), pageID);
      
      CommitManagerProvider commitManagerProvider = 
			(CommitManagerProvider)Activator.getModelProvider("com.ibm.mashups.model.commitManager");
      
      commitManagerProvider.createCommitManager(
    		  modelController, widgetModelController).commit();


      return navPage;
        }
        else {
            return null;
        }
    }

	private static void importWires(IBMPortalTopology ibmPortalTopology,
			NavigationElement nElement,
			WireModelController wireModelController, WidgetModelController widgetModelController,
			HashMap<String, ObjectID> widgetWindowMap, HashMap<ObjectID, ObjectID> widgetWindowToDefinitionMap,
			HashMap<ObjectID, ObjectID> widgetWindowToInstanceMap,
			ObjectID currentNavNodeID, IdentificationService idService) throws CannotInstantiateControllerException, 
			CannotInstantiateModifiableNodeException, ObjectNotFoundException, CannotInsertNodeException {
		
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) {
			LOGGER.entering(LOG_CLASS, "importWires(ibmPortalTopology,navigationElement,wireModelController,widgetModelController,widgetWindowMap,widgetWindowToDefinitionMap,widgetWindowToInstanceMap,currentNavNodeID,idService", 
					new Object[]{ibmPortalTopology, nElement, wireModelController,widgetModelController,widgetWindowMap, widgetWindowToDefinitionMap, widgetWindowToInstanceMap, currentNavNodeID, idService});
		}
		//from Blueprint: <portlet-map portletEntityRef="inst.pe1" /><portlet-map portletEntityRef="inst.pe2"/>
		//1.(I)Find wire definitions:
		//1.(II)Resolve widget definition  
		//1.(III)Insert wire with event ID 
		//get list of component defintition
		List navigationContentListForWires = nElement.getNavigationContentListForWires();
		Iterator iterator = navigationContentListForWires.iterator();
		
		if(isLoggable) {
			LOGGER.log(LOG_LEVEL, "Number of wires found: {0}", new Object[] {navigationContentListForWires.size()});
		}
		
		String sourceEventName, targetEventName, sourceWidgetRef, targetWidgetRef;
		String sourceEventID, targetEventID;
		sourceEventID=targetEventID=null;
		
		//verify if there are wires to process
		while(iterator.hasNext()) {
			
			//get wire Ref
			XMLElement xmlElement =  (XMLElement) iterator.next();
			String wireRefID = 
				xmlElement.getAttribute("componentDefinitionRef");
			
			//get wire from blueprint
			Wire wire = ibmPortalTopology.getComponentTree().getWire(wireRefID);	
			    
			sourceEventName = wire.getSourceInfo().getAttribute("property");
			targetEventName = wire.getTargetInfo().getAttribute("property");
			
			if(isLoggable) {
				LOGGER.log(LOG_LEVEL, "wireRefID: {0} ", wireRefID);
				LOGGER.log(LOG_LEVEL, "sourceEventName: {0} ", sourceEventName);
				LOGGER.log(LOG_LEVEL, "targetEventName: {0} ", targetEventName);
			}
			
			//Wire defined with portlet reference and not definitionRef --> portletEntityRef=inst.pe1
			sourceWidgetRef= wire.getSourceInfo().getAttribute("portletEntityRef");
			
			sourceEventID = getEventID(sourceEventName, sourceWidgetRef, widgetModelController,
					widgetWindowMap, widgetWindowToDefinitionMap, widgetWindowToInstanceMap);

			targetWidgetRef= wire.getTargetInfo().getAttribute("portletEntityRef");
			targetEventID = getEventID(targetEventName, targetWidgetRef, widgetModelController,
			widgetWindowMap, widgetWindowToDefinitionMap, widgetWindowToInstanceMap);
			
			if(isLoggable) {
				LOGGER.log(LOG_LEVEL, "sourceEventID {0}: ", sourceEventID);
				LOGGER.log(LOG_LEVEL, "targetEventID {0}: ", targetEventID);
			
				if(sourceEventID == null || targetEventID == null) {
					LOGGER.log(LOG_LEVEL, "A problem has been detected with the wires");
				}
			}
			
			
			//Only add wire if source and target are "published" 
			//* Published means its event and ID are listed in
			//* the widget definition or its instance ('injected wires' are)  
			if (sourceEventID != null && targetEventID != null) {
				ModifiableWireNode modifiableWireNode = (ModifiableWireNode) wireModelController.create(WireNode.class, null);
			
				modifiableWireNode.setSourceEvent(new IdentifiableImpl(sourceEventID));
				//create source page
				modifiableWireNode.setSourcePage(new IdentifiableImpl(currentNavNodeID));
				//get matching instanceOID for source and target widgets
				modifiableWireNode.setSourceWidget(new IdentifiableImpl(widgetWindowMap.get(sourceWidgetRef)));
				modifiableWireNode.setSourceEventName(sourceEventName);
			
				modifiableWireNode.setTargetEvent(new IdentifiableImpl(targetEventID));
				//create target page
				modifiableWireNode.setTargetPage(new IdentifiableImpl(currentNavNodeID));
				//get matching instanceOID for source and target widgets
				modifiableWireNode.setTargetWidget(new IdentifiableImpl(widgetWindowMap.get(targetWidgetRef)));
				modifiableWireNode.setTargetEventName(targetEventName);
			
				if(isLoggable) {
					LOGGER.log(LOG_LEVEL, "Inserting the wire");
				}
				
				wireModelController.insert(modifiableWireNode, null);
			}										
		}
		
		if(isLoggable) {
			LOGGER.exiting(LOG_CLASS, "importWires(ibmPortalTopology,navigationElement,wireModelController,widgetModelController,widgetWindowMap,widgetWindowToDefinitionMap,widgetWindowToInstanceMap,currentNavNodeID,idService");
		}
	}

	/**
	 * Find the matching event ID for source or target for a widget. 
	 * The widget definition is searched first, then the widget instance.
	 * 
	 * @param eventName
	 * @param widgetWindowRefID
	 * @param widgetModelController
	 * @param widgetWindowMap
	 * @param widgetWindowToDefinitionMap
	 * @param widgetWindowToInstanceMap
	 * @return the event ID, or null if no matching event was found
	 */
	private static String getEventID(String eventName, String widgetWindowRefID, WidgetModelController widgetModelController,
			HashMap<String, ObjectID> widgetWindowMap, HashMap<ObjectID, ObjectID> widgetWindowToDefinitionMap,
			HashMap<ObjectID, ObjectID> widgetWindowToInstanceMap) {
		
		final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if(isLoggable) {
			LOGGER.entering(LOG_CLASS, "getEventID(eventName,widgetWindowRefID,widgetModelController,widgetWindowMap,widgetWindowMap,widgetWindowToDefinitionMap,widgetWindowToInstanceMap", 
					new Object[]{eventName, widgetWindowRefID});
		}
		
		String eventID = null;
		
		ObjectID widgetWindowOID = widgetWindowMap.get(widgetWindowRefID);
		
		if(isLoggable) {
			LOGGER.log(LOG_LEVEL, "widgetWindowOID: {0} ", widgetWindowOID);
		}
		
		if(widgetWindowOID != null) {
			ObjectID widgetDefinitionOID = widgetWindowToDefinitionMap.get(widgetWindowOID);
			if(widgetDefinitionOID != null) {
				//Find definition node for this widget
				List events = widgetModelController.getLocator().findWidgetDefinitionByID(widgetDefinitionOID).getEvents();
				if(isLoggable) {
					LOGGER.log(LOG_LEVEL, "widgetDefinitionOID: {0} ", widgetDefinitionOID);
					LOGGER.log(LOG_LEVEL, "{0} events found in widgetDefinition.", new Object[] {events.size()});
					LOGGER.log(LOG_LEVEL, "Looking for: {0}", eventName);
				}
				for(Iterator iter = events.iterator(); iter.hasNext();) {
					EventNode nextNode = (EventNode)iter.next();
					if(isLoggable) {
						LOGGER.log(LOG_LEVEL, "Comparing event: {0}.", nextNode.getName());
					}
					if(eventName.equals(nextNode.getName())) {
						eventID = eventName;
						break;
					}
				}
				
				//if not found in definition look on the instance
				if(eventID == null) {
					//Find instance node for this widget
					List instanceEvents = widgetModelController.getLocator().findWidgetInstance(widgetWindowToInstanceMap.get(widgetWindowOID)).getEvents();
					if(isLoggable) {
						LOGGER.log(LOG_LEVEL, "{0} events found in widgetInstance.", new Object[] {instanceEvents.size()});
						LOGGER.log(LOG_LEVEL, "Looking for: {0}", eventName);
					}
					for(Iterator iter2 = instanceEvents.iterator(); iter2.hasNext();) {
						EventNode nextNode = (EventNode)iter2.next();
						if(isLoggable) {
							LOGGER.log(LOG_LEVEL, "Comparing event: {0}.", nextNode.getName());
						}
						if(eventName.equals(nextNode.getName())) {
							eventID = nextNode.getObjectID().getIdentifier();
							break;
						}
					}
				
				}
			}
		}
		
		if(isLoggable) {
			LOGGER.exiting(LOG_CLASS, "getEventID(eventName,widgetWindowRefID,widgetModelController,widgetWindowMap,widgetWindowMap,widgetWindowToDefinitionMap,widgetWindowToInstanceMap", 
					eventID);
		}
		
		return eventID;
	}

	/**
	 * Import the inner containers and the widgets of an IBM layout container below the given layout node.
	 * 
	 * @param ibmPortalTopology
	 *            the IBM portal topology
	 * @param layoutController
	 *            The layout model controller
	 * @param rootNode
	 *            The parent node
	 * @param ibmContainer
	 *            The IBM layout container
	 * @param widgetWindowMap
	 *            Map used to correlate windows with objectIDs
	 * @param widgetWindowToDefinitionMap
	 *            Map used to correlate windows (objectIds) with definitions (objectIds)
	 * @param widgetWindowToInstanceMap
	 *            Map used to correlate windows (objectIds) with instance (objectIds)
	 * @throws URISyntaxException 
	 */
    private static void importLayout(IBMPortalTopology ibmPortalTopology, NavigationElement nElement,
            LayoutModelController layoutController, WidgetModelController widgetModelController, LayoutNode rootNode, Container ibmContainer,
            HashMap<String, ObjectID> widgetWindowMap, HashMap<ObjectID, ObjectID> widgetWindowToDefinitionMap, HashMap<ObjectID, ObjectID> widgetWindowToInstanceMap,
            ResourceBinding binding, SkinModel skinModel, IdentificationService idService, HashMap<String, Properties> propertiesMap, Context context,
            SpaceImportCreateContext spaceImportCreateContext) throws IOException, ModelException, URISyntaxException {
		

    	
    	importInnerLayoutContainers(ibmPortalTopology, nElement,
    			layoutController, widgetModelController, rootNode, ibmContainer,
    			widgetWindowMap, widgetWindowToDefinitionMap,
    			widgetWindowToInstanceMap, binding, skinModel, idService, propertiesMap, context, spaceImportCreateContext);

		//Insert widgets for the containers.
		importLayoutControls(ibmPortalTopology, nElement,
				layoutController, widgetModelController, rootNode, ibmContainer,
				widgetWindowMap, widgetWindowToDefinitionMap,
				widgetWindowToInstanceMap, binding, skinModel, idService, propertiesMap, context, spaceImportCreateContext);
	}

	/**
	 * Insert a layout control for each window of the IBM container whose widget definition can be resolved,
	 * and import the widget of that window into it.
	 */
    private static void importLayoutControls(IBMPortalTopology ibmPortalTopology, NavigationElement nElement,
            LayoutModelController layoutController, WidgetModelController widgetModelController, LayoutNode rootNode, Container ibmContainer,
            HashMap<String, ObjectID> widgetWindowMap, HashMap<ObjectID, ObjectID> widgetWindowToDefinitionMap, HashMap<ObjectID, ObjectID> widgetWindowToInstanceMap,
            ResourceBinding binding, SkinModel skinModel, IdentificationService idService, HashMap<String, Properties> propertiesMap, Context context,
            SpaceImportCreateContext spaceImportCreateContext) throws IOException, ModelException, URISyntaxException {

    	for(Window layoutWindow : ibmContainer.getWindows()) {
    		ComponentTree componentTree = ibmPortalTopology.getComponentTree();

    		String portletEntityRef = nElement.getWidgetInstanceRefIDByWidgetWindowRefID(layoutWindow.getID());
    		String portletDefinitionRefID = componentTree.getPortletEntity(portletEntityRef).getPortletDefinitionRef();
    		PortletDefinition definitionRef = componentTree.getPortletDefinition(portletDefinitionRefID);

    		//Skip windows whose widget definition cannot be resolved
    		if(ResourceResolver.resolveWidgetDefinitionNode(binding, definitionRef.getID(),
    				definitionRef.getName(), widgetModelController, context, idService) == null) {
    			continue;
    		}

    		ModifiableLayoutControl layoutControl = (ModifiableLayoutControl) layoutController.create(LayoutControl.class, null);

    		//Copy the window preferences into the control's metadata
    		List preferences = layoutWindow.getPreferences();
    		ModifiableMetaData metaData = layoutControl.getModifiableMetaData();
    		for(Preference preference : (List<Preference>) preferences) {
    			preference.getName();
    			preference.getValue();
    			metaData.setValue(preference.getName(), preference.getValue());
    		}

    		importSkinForLayoutControl(layoutWindow, componentTree, layoutControl, binding, skinModel, idService);
    		layoutController.insert(layoutControl, rootNode, null);

    		importWidgets(layoutControl, nElement, widgetModelController, widgetWindowMap, widgetWindowToDefinitionMap,
    				widgetWindowToInstanceMap, binding, layoutWindow, componentTree, idService, propertiesMap,
    				context, spaceImportCreateContext);
    	}
	}
	
}
