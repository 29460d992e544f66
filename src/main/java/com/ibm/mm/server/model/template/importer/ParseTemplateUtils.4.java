package com.ibm.mm.server.model.template.importer;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.rest.next.IdentifiableImpl;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.ModifiableWidgetDefinitionNode;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.ModifiableWidgetWindowNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;
import com.ibm.mm.framework.rest.next.registry.UrlWidgetProcessor;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.TitleDescription;
import com.ibm.mm.server.model.template.schema.Window;
import com.ibm.mm.util.LocalHelper;
import com.ibm.mm.util.Properties;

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
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ParseTemplateUtils {
	private static final String LOG_CLASS = ParseTemplateUtils.class
			.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger
			.getLogger(LOG_CLASS);

	
	private static HashMap<String, String> wireMapping = null;
	private static boolean isDataMigration = false;
	private static String portNumber = null;
	private static String migrationStatusMessage = "";

	/**
	 * constructWidgets
	 * @param theLayoutControl
	 * @param widgetProvider
	 * @param widgetIds
	 * @param widgetDefinitionIds
	 * @param widgetInstanceIds
	 * @param definitionID
	 * @param theWindow
	 * @param ss111
	 * @param headerProperties
	 * @param ctx
	 * @param widgetOb
	 * @return
	 * @throws IOException
	 * @throws ModelException
	 * @throws URISyntaxException 
	 */
	static public boolean constructWidgets( 
			LayoutControl theLayoutControl,
			WidgetModelController widgetProvider,
			HashMap<String, ObjectID> widgetIds,
			HashMap<ObjectID, ObjectID> widgetDefinitionIds,
			HashMap<ObjectID, ObjectID> widgetInstanceIds,
			ResourceBinding definitionID, Window theWindow,
			IdentificationService ss111, HashMap<String, Properties> headerProperties,
			Context ctx, HashMap<String, Object> widgetOb) 
			throws IOException, ModelException, URISyntaxException {
		
		final boolean isDebug = LOGGER.isLoggable(LOG_LEVEL);
		if (isDebug) {
			LOGGER.entering(LOG_CLASS, "constructWidgets()");
		}
		
		ObjectID windowRefID = null;
		List returnList = constructWidgetWindow(definitionID, theLayoutControl, widgetOb, widgetProvider, ss111, ctx);
				ModifiableWidgetWindowNode widgetWindowNode = (ModifiableWidgetWindowNode)returnList.get(0);
				ModifiableWidgetInstanceNode constructedInstanceNode = (ModifiableWidgetInstanceNode) returnList.get(1);
				WidgetDefinitionNode constructedDefinitionNode = (WidgetDefinitionNode)returnList.get(2);
				if (widgetWindowNode != null) {		
					
                    if (isDebug) {
                        LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgets()", "widgetWindowNode " + widgetWindowNode); //$NON-NLS-1$
                    }
					
                    
                    windowRefID = widgetWindowNode.getObjectID();
                    
                    String windowRefString = windowRefID.getIdentifier();
                    if (isDebug) {
                        LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgets()", "windowRefID " + windowRefString); //$NON-NLS-1$
                    }
					String wdId = widgetOb.get("widgetid").toString();
					wireMapping.put(wdId, "window_"+windowRefString);
					if (isDebug) {
						LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgets()", "mapping  " +  wdId + " to window_"+windowRefString);
					}
                    Object tmpattributes = widgetOb.get("portletPreference");
					HashMap aMap = (HashMap)tmpattributes;
					ModifiableItemSet attributes = constructedInstanceNode.addItemSet("attributes");
					
					if (aMap!=null) {
		                Set aSet = aMap.keySet();
		                
		                Iterator iter = aSet.iterator();
		                
		                while (iter.hasNext()) {
		                	String key = (String)iter.next();
		                    String value = (String)aMap.get(key);
		                    if (isDebug) {
			                    LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgets()",
			                                "attributes name " + key + " value " + value);
		                    }
		                    attributes.setItemValue(key, value);
		                }
					}
					TitleDescription titleDescription = new TitleDescription("base:title",
			                "base:description");
	                titleDescription.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
	                titleDescription.setTitle("key", "title");
	                titleDescription.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
	                titleDescription.setDescription("key", "description");
	                constructWidgetInstanceTitleDescription(constructedInstanceNode, headerProperties, titleDescription,
                            widgetOb);
	                ObjectID windowRefObjID = widgetWindowNode.getObjectID();
	                widgetIds.put(wdId, windowRefObjID);
	                widgetDefinitionIds.put(windowRefObjID, 
	                		constructedDefinitionNode.getObjectID());
	                widgetInstanceIds.put(windowRefObjID,
	                constructedInstanceNode.getObjectID());
	                
	                return true;
				}
		if (isDebug) {
			LOGGER.exiting(LOG_CLASS, "constructWidgets()");
		}
		return false;
	}
	
    /**
     * @param widgetInstanceNode
     * @param widgetProperties
     * @param titleDescription
     * @param widgetOb
     * @throws IOException
     * @throws ModelException
     */
    private static void constructWidgetInstanceTitleDescription(ModifiableWidgetInstanceNode widgetInstanceNode,
                                                           Map<String, Properties> widgetProperties, TitleDescription titleDescription,
                                                           HashMap<String, Object> widgetOb) throws IOException,
            ModelException {

        final boolean isDebug = LOGGER.isLoggable(LOG_LEVEL);
        if (isDebug) {
            LOGGER.entering(LOG_CLASS, "constructWidgetInstanceTitleDescription()", new Object[] { widgetInstanceNode,
                    widgetProperties, titleDescription, widgetOb });
        }

        if (titleDescription == null) {
            if (isDebug) {
                LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetInstanceTitleDescription()",
                            "titleDescription is null, returning"); //$NON-NLS-1$
                LOGGER.exiting(LOG_CLASS, "constructWidgetInstanceTitleDescription()");
            }
            return;
        }
    
        if (isDebug) {
            LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetInstanceTitleDescription()", "getting widget titles");
        }
        ModifiableItemSet itemSet = widgetInstanceNode
                .addItemSet("idescriptor");
        
        Object titles = widgetOb.get("titles");
    	HashMap aTitleMap = (HashMap)titles;
    	String title=null; 
        Locale aLocale;
    	if (aTitleMap!=null) {
            Set titleKeysSet = aTitleMap.keySet();
            Iterator titleiter = titleKeysSet.iterator();
            while (titleiter.hasNext()) {
            	String key = (String)titleiter.next();
                title = (String)aTitleMap.get(key);
              	aLocale = LocalHelper.getLocale(key);
              	if(isDebug){
              		LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetInstanceTitleDescription()", "title - {0}, localeString - {1}, locale object {2}", new Object[] { title,key, aLocale });
              	}

                if (title != null) {
                    itemSet.setItemValue("title", title, aLocale);
                }
            }
    	}


        if (isDebug) {
            LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetInstanceTitleDescription()", "getting widget descriptions");
        }
        Object descriptions = widgetOb.get("descriptions");
    	HashMap aDescrMap = (HashMap)descriptions;
    	String desc=null;
    	if (aDescrMap!=null) {
            Set descrKeysSet = aDescrMap.keySet();
            Iterator descrIter = descrKeysSet.iterator();
            while (descrIter.hasNext()) {
            	String key = (String)descrIter.next();
                desc = (String)aDescrMap.get(key);
              	aLocale = LocalHelper.getLocale(key);
              	if(isDebug){
              		LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetInstanceTitleDescription()", "description - {0}, localeString - {1}, locale object {2}", new Object[] { desc,key, aLocale });
              	}

                if (desc != null) {
                    itemSet.setItemValue("description", desc, aLocale);
                }
            }
    	}

        importWidgetInstanceTitleDescription(itemSet, titleDescription, null);
        if(isDebug){
          	LOGGER.exiting(LOG_CLASS, "constructWidgetInstanceTitleDescription()");
        }
    }
    
	private static List<WidgetNode> constructWidgetWindow(ResourceBinding definitionID, 
			LayoutControl theLayoutControl, HashMap<String, Object> widgetOb,
			WidgetModelController widgetProvider, IdentificationService ss111, 
			Context ctx) throws ModelException, IOException, URISyntaxException {
		
		boolean isDebug = LOGGER.isLoggable(LOG_LEVEL);
		
		if (isDebug) {
			LOGGER.entering(LOG_CLASS, "constructWidgetWindow()");
		}
		
		ModifiableWidgetWindowNode widgetWindowNode = null;
		ModifiableWidgetDefinitionNode constructedDefinitionNode = null;
		
				String inputUrl = (String)widgetOb.get("widgetUrl");
				if (isDebug) {
					LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetWindow()", "widget url is "+inputUrl);
				}
				if (constructedDefinitionNode == null) {
					if (inputUrl != null) {
						
						WidgetModel myModel = getWidgetModel();
						if (myModel != null){
							constructedDefinitionNode = (ModifiableWidgetDefinitionNode) myModel.getLocator()
									.findWidgetDefinitionByURL(inputUrl);
						}
						
						if (constructedDefinitionNode == null) {
							try {
								if (!isDataMigration) {
									constructedDefinitionNode = (ModifiableWidgetDefinitionNode) UrlWidgetProcessor.fetchWidgetDefinition(inputUrl,
											ctx);
									if (constructedDefinitionNode == null) {
										
										HttpServletRequest request = ContextUtil.getRequest(ctx);
										ContextUtil.getResponse(ctx);
               							String theServer = request.getServerName();
               							String thePort  = new Integer(request.getServerPort()).toString();
               							if (isDebug) {
               								LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetWindow()", 
               										"server is "+theServer +" port "+thePort);
               							}

               							String webcontent = WidgetDefLocator.getWidgetDefinition(theServer, thePort, inputUrl);

										if (webcontent != null) {
											if (isDebug) {
												LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetWindow()", 
		               										"web conetnt size is "+webcontent.length());
		               								}

											ByteArrayInputStream bis = new ByteArrayInputStream(webcontent.getBytes("UTF-8"));
											constructedDefinitionNode =
											(ModifiableWidgetDefinitionNode) UrlWidgetProcessor.fetchWidgetDefinition(inputUrl,bis);
										}
									}
								} else {
									if (isDebug) {
										LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetWindow()", 
               										"IS DATA Migration");
               								}

									String webcontent = WidgetDefLocator.getWidgetDefinition("localhost", portNumber, inputUrl);
									if (webcontent!=null) {
             							if (isDebug) {
             								LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgetWindow()", 
             										"web conetnt size is "+webcontent.length());
             								}
             							ByteArrayInputStream bis = new ByteArrayInputStream(webcontent.getBytes("UTF-8"));
             							constructedDefinitionNode =
             								(ModifiableWidgetDefinitionNode) UrlWidgetProcessor.fetchWidgetDefinition(inputUrl,bis);
									}
								}
								if (constructedDefinitionNode == null) {
									if (isDebug) {
										LOGGER.logrb(LOG_LEVEL, LOG_CLASS, "constructWidgetWindow()", "com.ibm.mm.server.model.resources.Messages",  // msg bundle //$NON-NLS-1$//$NON-NLS-2$
										"PROBLEM_LOADING_WIDGET_DEFINITION", new Object[] { inputUrl });
									}
								}
							} catch (Exception e) {
								migrationStatusMessage = "OSGI_MISS_WIDGET_DEFINITION";
								if (isDebug) {
									LOGGER.logrb(LOG_LEVEL, LOG_CLASS, "constructWidgetWindow()", "com.ibm.mm.server.model.resources.Messages",  // msg bundle //$NON-NLS-1$//$NON-NLS-2$
											"PROBLEM_LOADING_WIDGET_DEFINITION", new Object[] { inputUrl });
								}
								
							}
						}
					}
				}
			
		HashMap aTitleMap = (HashMap)widgetOb.get("titles");
		HashMap aDescrMap = (HashMap)widgetOb.get("descriptions");
		if (aTitleMap!=null) {
            Set titleKeysSet = aTitleMap.keySet();
            Iterator titleiter = titleKeysSet.iterator();
            while (titleiter.hasNext()) {
            	String key = (String)titleiter.next();
                String title = (String)aTitleMap.get(key);
                
            }
		}
		if (aDescrMap!=null) {
            Set descrKeysSet = aDescrMap.keySet();
            Iterator descriptor = descrKeysSet.iterator();
            while (descriptor.hasNext()) {
            	String key = (String)descriptor.next();
                String desc = (String)aDescrMap.get(key);
              	Locale aLocale = new Locale(key);
                
            }
		}

//		update location metat data style
		ModifiableMetaData aModifiableMetaData = ((ModifiableLayoutControl)theLayoutControl).getModifiableMetaData();
		
		if (widgetOb.get("locationstyle")!=null) {
			aModifiableMetaData.setValue("css-style", 
					(String)widgetOb.get("locationstyle"));
		}
		
		if (widgetOb.get("iconUrl")!=null) {
			aModifiableMetaData.setValue("icon", (String)widgetOb.get("iconUrl"));
			aModifiableMetaData.setValue("thumbnail", (String)widgetOb.get("iconUrl"));
		}

		if (widgetOb.get("widget-body-height")!=null) {
			aModifiableMetaData.setValue("widget-body-height", 
					(String)widgetOb.get("widget-body-height"));
		}
		Object theObject = widgetOb.get("portletPreference");
		
		HashMap aMap = (HashMap)theObject;
		
		ModifiableWidgetInstanceNode constructedInstanceNode = null;
		
		if (constructedDefinitionNode != null) {
			
			constructedInstanceNode = (ModifiableWidgetInstanceNode) widgetProvider
					.create(WidgetInstanceNode.class, null);
			
			WidgetWindowCreationContext ctx1 = new WidgetWindowCreationContext(
					theLayoutControl.getObjectID(), theLayoutControl.getPageID());
			
			widgetWindowNode = (ModifiableWidgetWindowNode) widgetProvider
					.create(WidgetWindowNode.class, ctx1);
			
			try {
				
				widgetProvider.insert(constructedInstanceNode,
						constructedDefinitionNode);
				
				widgetProvider.insert(widgetWindowNode, constructedInstanceNode);
				
			} catch (ObjectNotFoundException e) {
				e.printStackTrace();
			} catch (CannotInsertNodeException e) {
				e.printStackTrace();
			}
		}

		List returnList = new ArrayList();
		returnList.add(widgetWindowNode);
		returnList.add(constructedInstanceNode);
		returnList.add(constructedDefinitionNode);
		
		if (isDebug) {
			LOGGER.exiting(LOG_CLASS, "constructWidgetWindow()");
		}
		return returnList;
		
	}
	/**
	 * @param wilds
	 * @param widgets
	 * @param wids
	 * @param widgetDefinitionIds
	 * @param widgetInstanceIds
	 * @param pageID
	 * @param ss
	 * @throws CannotInstantiateControllerException
	 * @throws CannotInstantiateModifiableNodeException
	 * @throws ObjectNotFoundException
	 * @throws CannotInsertNodeException
	 */
	private static void constructWires(WireModelController wilds,
			WidgetModelController widgets, HashMap<String, ObjectID> wids,
			HashMap<ObjectID, ObjectID> widgetDefinitionIds,
			HashMap<ObjectID, ObjectID> widgetInstanceIds, ObjectID pageID, 
			IdentificationService ss) throws CannotInstantiateControllerException, CannotInstantiateModifiableNodeException,
	        ObjectNotFoundException, CannotInsertNodeException {
		boolean isDebug = LOGGER.isLoggable(LOG_LEVEL);
		if (isDebug) {
			LOGGER.entering(LOG_CLASS, "constructWires()");
		}
		// if there is wires, process them
		Vector wires = LmImportUtil.getWires();
		for (int i=0; i<wires.size(); i++){
			HashMap aWire = (HashMap)wires.get(i);
			String sourceEventName = (String)aWire.get("sourceeventname");
			String targetEventName = (String)aWire.get("targeteventname");
			String sourceWidgetID = (String)aWire.get("sourcewidgetid");
			String targetWidgetID = (String)aWire.get("targetwidgetid");
			
			if (isDebug) {
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", "source id "+sourceWidgetID);
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", "target id "+targetWidgetID);
			}
			String sourceWidgetWindowRefID = wireMapping.get(sourceWidgetID);
			String targetWidgetWindowRefID = wireMapping.get(targetWidgetID);
			
			if (isDebug) {
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", 
						"sourceWidgetWindowRefID "+sourceWidgetWindowRefID);
			}
			if (isDebug) {
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", 
						"targetWidgetWindowRefID "+targetWidgetWindowRefID);
			}
			String sourceTopicID = getEventID(sourceEventName, sourceWidgetID, 
					widgets, wids, widgetDefinitionIds, widgetInstanceIds);
			String targetTopicID = getEventID(targetEventName, targetWidgetID, 
					widgets, wids, widgetDefinitionIds, widgetInstanceIds);
			
			if (sourceTopicID != null && targetTopicID != null) {
				ModifiableWireNode aWireNode = (ModifiableWireNode) wilds.create(
						WireNode.class, null);
				aWireNode.setSourceEvent(new IdentifiableImpl(sourceTopicID));
				aWireNode.setSourcePage(new IdentifiableImpl(pageID));
				aWireNode.setSourceWidget(new IdentifiableImpl(wids.get(sourceWidgetID)));
				aWireNode.setSourceEventName(sourceEventName);
				aWireNode.setTargetEvent(new IdentifiableImpl(targetTopicID));
				aWireNode.setTargetPage(new IdentifiableImpl(pageID));
				aWireNode.setTargetWidget(new IdentifiableImpl(wids.get(targetWidgetID)));
				aWireNode.setTargetEventName(targetEventName);

				wilds.insert(aWireNode, null);
				
			} else {
				// We need to generate the wire if one or both events are dynamic
				
				//handle source event
				boolean isSourceEventCreated = false;
				ModifiableWireNode aWireNode = null;
				String sourceTmpWindowId = (String) aWire.get("sourcewidgetid");
				String sourceTmpEventName = (String)aWire.get("sourceeventname");
				ObjectID wId = wids.get(sourceTmpWindowId);
				ObjectID instId = widgetInstanceIds.get(wId);
				ObjectID defId = widgetDefinitionIds.get(wId);
				WidgetDefinitionNode theDefNode = null;
				if(defId != null){
					theDefNode = widgets.getLocator().findWidgetDefinitionByID(defId);
				}
				ModifiableWidgetInstanceNode theInstNode = null;
				if(instId != null){
					theInstNode = (ModifiableWidgetInstanceNode)widgets.getLocator().findWidgetInstance(instId);
				}
				
				if (isDynamicEvent(theDefNode, sourceTmpEventName)) {
					ModifiableEventNode aModEvent = theInstNode.createEvent(sourceTmpEventName);
					aModEvent
					        .setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any"); //$NON-NLS-1$
					aModEvent.setPublished(true);
					aModEvent.setHandled(false);
					theInstNode.addEvent(aModEvent);
					isSourceEventCreated = true;
					
					aWireNode = (ModifiableWireNode) wilds
					        .create(WireNode.class, null);
					aWireNode.setSourceEvent(new IdentifiableImpl(aModEvent
					        .getObjectID().getIdentifier()));
					aWireNode.setSourcePage(new IdentifiableImpl(pageID));
					
					aWireNode.setSourceWidget(new IdentifiableImpl(wids
					        .get(sourceWidgetID)));
					aWireNode.setSourceEventName(sourceTmpEventName);					
				} else {
					//source is static
					if (sourceTopicID != null) {
						//create source wire node
						aWireNode = (ModifiableWireNode) wilds.create(WireNode.class, null);		
						aWireNode.setSourceEvent(new IdentifiableImpl(sourceTopicID));
						aWireNode.setSourcePage(new IdentifiableImpl(pageID));						
						aWireNode.setSourceWidget(new IdentifiableImpl(wids.get(sourceTmpWindowId)));
						aWireNode.setSourceEventName(sourceTmpEventName);
					} else {
						if (isDebug) {
							LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", 
									"Source event ID is null. "
									+ "Source event is not created.");
						}
					}
				}
				
				//handle target event
				String targetTmpWindowId = (String) aWire.get("targetwidgetid");
				String targetTmpEventName = (String)aWire.get("targeteventname");
				wId = wids.get(targetTmpWindowId);
				instId = widgetInstanceIds.get(wId);
				defId = widgetDefinitionIds.get(wId);
				theDefNode = null;
				if(defId != null){
					theDefNode = widgets.getLocator().findWidgetDefinitionByID(defId);
				}
				ModifiableWidgetInstanceNode targetInstNode = null;
				if(instId != null){
					targetInstNode = (ModifiableWidgetInstanceNode)widgets.getLocator().findWidgetInstance(instId);
				}

				//handle target event == dynamic
				if (isDynamicEvent(theDefNode, targetTmpEventName)) {
					//if source event is also dynamic, the target event goes on the source instance
					if(isSourceEventCreated){
						targetInstNode = theInstNode;
					}
					
					ModifiableEventNode aModEvent = targetInstNode.createEvent(targetTmpEventName);
					aModEvent
					        .setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any"); //$NON-NLS-1$
					aModEvent.setPublished(false);
					aModEvent.setHandled(true);
					targetInstNode.addEvent(aModEvent);
					
					if(aWireNode == null){
						aWireNode = (ModifiableWireNode) wilds
								.create(WireNode.class, null);
					}
					aWireNode.setTargetEvent(new IdentifiableImpl(aModEvent
					        .getObjectID().getIdentifier()));
					aWireNode.setTargetPage(new IdentifiableImpl(pageID));
					aWireNode.setTargetWidget(new IdentifiableImpl(wids
					        .get(targetWidgetID)));
					aWireNode.setTargetEventName(targetTmpEventName);		
				} else {
					//target event is static
					if (targetTopicID != null) {
						
						if(aWireNode != null){
							aWireNode.setTargetEvent(new IdentifiableImpl(targetTopicID));
							aWireNode.setTargetPage(new IdentifiableImpl(pageID));
							aWireNode.setTargetWidget(new IdentifiableImpl(wids.get(targetWidgetID)));
							aWireNode.setTargetEventName(targetEventName);
						}

					} else {
						if (isDebug) {
							LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", 
									"Target event ID is null. "
									+ "Target event is not created.");
						}
					}
				}
	
				if(aWireNode != null){				
					if(aWireNode.getSourceEvent() != null && aWireNode.getTargetEvent() != null){						
						wilds.insert(aWireNode, null);
					}else{
						if (isDebug) {
							LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", 
									"At leaset one of the events is null. "
									+ "Wire node is not created.");
						}
					}
				}							
			} 
		}
		if (isDebug) {
			LOGGER.exiting(LOG_CLASS, "constructWires()");
		}
	}
	
	/**
	 * @param navModel
	 * @param aPage
	 * @return
	 * @throws ModelException
	 * @throws IOException
	 */
	private static HashMap<String, LayoutContainer> getContainers(
			NavigationModelController navModel, NavigationPage aPage) throws ModelException,
			IOException {
		return LmImportUtil.getContainers(navModel, aPage);
	}
	
	private static boolean isDynamicEvent(WidgetDefinitionNode defNode, String eveName) {
		if (defNode == null) {
			return false;
		} else {
			List eventList = defNode.getEvents();
			for (int i=0; i<eventList.size(); i++) {
				EventNode aEvent = (EventNode)eventList.get(i);
				if (aEvent.getName().equals(eveName)) {
					return false;
				}
			}
		}
		// current event is NOT found in definiton
		return true;
	}

}
