package com.ibm.mm.server.model.template.importer;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.SkinModel;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.TemplateModelControllerProvider;
import com.ibm.mashups.model.provider.TemplateModelProvider;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.rest.next.IRuntimeTemplateProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.theme.Skin;
import com.ibm.mashups.theme.Theme;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.ModifiableWidgetWindowNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetIdentifiableCreationContext;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.framework.rest.next.ServletContextImpl;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;
import com.ibm.mm.framework.rest.next.layout.utils.LmRuntimeContentUtil;
import com.ibm.mm.framework.rest.next.resource.RestResourceImportCreateContext;
import com.ibm.mm.framework.util.io.base64.Base64;
import com.ibm.mm.server.model.template.schema.ComponentTree;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.PortletDefinition;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.ProcessEvent;
import com.ibm.mm.server.model.template.schema.PublishEvent;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.Window;
import com.ibm.mm.util.Properties;
import com.ibm.mm.util.URLDecoder;
import com.ibm.mm.util.URLEncoder;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ParseTemplateUtils {

	private static final String LOG_CLASS = ParseTemplateUtils.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	private static boolean isDataMigration = false;
	private static String portNumber = null;
	private static String migrationStatusMessage = "";

	public static void importWidgets(LayoutControl layoutControl,
			NavigationElement navigationElement,
			WidgetModelController widgetModelController,
			HashMap<String, ObjectID> windowIdToNodeId,
			HashMap<ObjectID, ObjectID> windowNodeToDefinitionId,
			HashMap<ObjectID, ObjectID> windowNodeToInstanceId,
			ResourceBinding binding, Window window,
			ComponentTree componentTree, IdentificationService service,
			HashMap<String, Properties> propertiesByLocaleName, Context context,
			SpaceImportCreateContext importContext) throws IOException,
			ModelException {
		
		Locale[] locales = null;
		if (importContext != null) {
			locales = importContext.getCopyLocale(SpaceImportCreateContext.COPY_TYPE.WIDGETS);
		}
		
		// Widget Window information
		String sourceWWObjectId = window.getID();
		List<Preference> preferences = null;
		String id = null;

		// get widget instance reference from navigation element
		String refWidgetInstanceId = navigationElement
				.getWidgetInstanceRefIDByWidgetWindowRefID(sourceWWObjectId);

		// get portlet entity on component tree
		PortletEntity portletEntity = componentTree
				.getPortletEntity(refWidgetInstanceId);

		HttpServletRequest request = ContextUtil
				.getRequest(context);
		Object attribute = request
				.getAttribute("keepIdsStable");
		
		if (attribute != null) {
			id = portletEntity.getAttribute("id");

			
			if (id.startsWith("widget_")) {
				id = id.substring(7); 
			}
		}

		// get widget definition node on component tree
		PortletDefinition portletDefinition = componentTree
				.getPortletDefinition(portletEntity.getPortletDefinitionRef());

		// create widget window node, widget instance node and linked widget
		// definition node
		List<WidgetNode> widgetNodes = createWidgetWindow(binding, layoutControl,
				portletDefinition.getID(), portletDefinition.getName(),
				widgetModelController, service, context, id);

		ModifiableWidgetWindowNode widgetWindow = (ModifiableWidgetWindowNode) widgetNodes.get(0);
		ModifiableWidgetInstanceNode widgetInstance = (ModifiableWidgetInstanceNode) widgetNodes.get(1);
		WidgetDefinitionNode widgetDefinition = (WidgetDefinitionNode) widgetNodes.get(2);

		if (widgetWindow != null) {
			preferences = portletEntity.getPreferences();
			
			if (preferences != null && !preferences.isEmpty()) {
				// Add attributes information if it exists
				ModifiableItemSet attributesItemSet = widgetInstance.addItemSet("attributes");

				for (Preference preference : preferences) {
					String name = preference.getName();

					if (name.toLowerCase().equals("feedurl")
							|| name.toLowerCase().equals("vurl")) {
						String feedURL = preference.getValue();

						try {
							// decoding
							feedURL = URLDecoder.decode(feedURL, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// check if mapping is avilable
						String mappedURL = getMappedFeedUrl(feedURL);
						if (mappedURL != null) {
							attributesItemSet.setItemValue(name, mappedURL);
						} else {
							attributesItemSet.setItemValue(name, preference
									.getValue());
						}

					} else {
						// Process each preference and add it to the widget
						// instance item set
						String attributeValue = preference.getValue();
					
						// Map generated feed URLs, plain or encoded
						attributesItemSet.setItemValue(name, attributeValue);
						if (attributeValue
								.contains("/mashuphub/client/plugin/generate/")) {
							String newFeedUrl = LmImportUtil.getMappedAttribute(
									_feedUrlMap, attributeValue);
							if (newFeedUrl != null) {
								attributesItemSet.setItemValue(name,
										newFeedUrl);
							} else {
								attributesItemSet.setItemValue(name,
										attributeValue);
							}
						} else if (LmImportUtil.isURLEncoded(attributeValue)) {

							String decodedAttr = LmImportUtil
									.getUrlDecodedString(attributeValue);
							if (decodedAttr != null) {
								if (decodedAttr
										.contains("/mashuphub/client/plugin/generate/")) {
									String newFeedUrl = LmImportUtil
											.getMappedAttribute(_feedUrlMap,
													decodedAttr);
									if (newFeedUrl != null) {
										try {
											newFeedUrl = URLEncoder.encode(
													newFeedUrl, "UTF-8");
										} catch (Exception e) {
											LOGGER.log(
													Level.SEVERE,
													"Fail to encode: "
															+ newFeedUrl
															+ " exception "
															+ e);
										}
										attributesItemSet.setItemValue(name,
												newFeedUrl);
									} else {
										attributesItemSet.setItemValue(name,
												attributeValue);
									}
								}
							}

						} else if (LmImportUtil
								.isBase64Encoded(attributeValue)) {
							String decodedAttr = LmImportUtil
									.getBase64DecodedString(attributeValue);
							if (decodedAttr != null) {
								if (decodedAttr
										.contains("/mashuphub/client/plugin/generate/")) {
									String newFeedUrl = LmImportUtil
											.getMappedAttribute(_feedUrlMap,
													decodedAttr);
									if (newFeedUrl != null) {
										String encodedAttr = Base64
												.encode(newFeedUrl);
										encodedAttr = LmImportUtil
												.removeLineBreaks(encodedAttr);
										attributesItemSet.setItemValue(name,
												encodedAttr);
									} else {
										attributesItemSet.setItemValue(name,
												attributeValue);
									}
								} else {
									attributesItemSet.setItemValue(name,
											attributeValue);
								}
							} else {
								attributesItemSet.setItemValue(name,
										attributeValue);
							}

						} else {
							attributesItemSet.setItemValue(name, attributeValue);
						}
					}
				}
			}

			// Process all published events
			List<PublishEvent> publishEvents = portletEntity.getPublishEvents();
			if (publishEvents != null && !publishEvents.isEmpty()) {
				for (PublishEvent publishEvent : publishEvents) {
					ModifiableEventNode event = widgetInstance.createEvent(publishEvent.getName());
					event.setAlias(publishEvent.getAlias());					
					event.setPayloadType(publishEvent.getPayloadType());
					event.setPublished(true);
					event.setHandled(false);
				
					// Process locale to populate the titles/descriptions
					importTitleDescription(event, propertiesByLocaleName,
							publishEvent.getTitleDescription(), locales);
					widgetInstance.addEvent(event);
				}
			}

			// Process all handled events
			List<ProcessEvent> processEvents = portletEntity.getProcessEvents();
			if (processEvents != null && !processEvents.isEmpty()) {
				for (ProcessEvent processEvent : processEvents) {
					ModifiableEventNode event = widgetInstance.createEvent(processEvent.getName());
					event.setAlias(processEvent.getAlias());
					event.setPayloadType(processEvent.getPayloadType());
					event.setPublished(false);
					event.setHandled(true);
				
					// Process locale to populate the titles/descriptions
					importTitleDescription(event, propertiesByLocaleName,
							processEvent.getTitleDescription(), locales);
					widgetInstance.addEvent(event);
				}
			}

			// Process the locale information for this widget instance
			importWidgetInstanceTitleDescription(widgetInstance, propertiesByLocaleName,
					window.getTitleDescription(), locales);

			// Record the mapping between windows, instances and definitions
			ObjectID windowObjectID = widgetWindow.getObjectID();
			windowIdToNodeId.put(sourceWWObjectId, windowObjectID);
			windowNodeToDefinitionId.put(windowObjectID, widgetDefinition.getObjectID());
			windowNodeToInstanceId.put(windowObjectID, widgetInstance.getObjectID());
		}
	}

	private static String getMappedFeedUrl(String oldFeedUrl) {
		boolean isTraceable = LOGGER.isLoggable(LOG_LEVEL);
		String migratedURL = null;
		String prefix = "";
		String newFeedUrl = null;
		final int CHAR_SIZE = 1;
		int pos = 0;
		String head = "";
		String tail = "";
		String parameters = "";

		if (oldFeedUrl == null) {
			return null;
		}

		// --------------------------------------------
		// remove the parameter
		pos = oldFeedUrl.indexOf("?");
		if (pos > 0) {
			parameters = oldFeedUrl.substring(pos);
			oldFeedUrl = oldFeedUrl.substring(0, pos);
			if (isTraceable) {
				LOGGER.log(LOG_LEVEL, "oldFeedUrl is " + oldFeedUrl);
				LOGGER.log(LOG_LEVEL, "parameters is " + parameters);
			}
		}

		// --------------------------------------------
		// process those with {"baseURL":" at the beginning
		if (oldFeedUrl.startsWith("{\"baseURL\"")) {
			// process the beginning
			pos = oldFeedUrl.indexOf(":");
			String str = oldFeedUrl.substring(pos + 2 * CHAR_SIZE);
			int quotePos = str.indexOf("\"");
			head = oldFeedUrl.substring(0, pos + 2 * CHAR_SIZE);
			tail = str.substring(quotePos, str.length());
			if (isTraceable) {
				LOGGER.log(LOG_LEVEL, "head is " + head + " tail is " + tail);
			}
			oldFeedUrl = str.substring(0, quotePos);
			if (head == null) {
				head = "";
			}
			if (tail == null) {
				tail = "";
			}
		}

		// --------------------------------------------
		// process the url with http or https in the beginning
		if (oldFeedUrl.startsWith("http://") || oldFeedUrl.startsWith("https://")) {
			pos = oldFeedUrl.indexOf("/", oldFeedUrl.indexOf("//")
					+ 2 * CHAR_SIZE);
			prefix = oldFeedUrl.substring(0, pos);
			if (isTraceable) {
				LOGGER.log(LOG_LEVEL, "prefix is " + prefix);
			}
			oldFeedUrl = oldFeedUrl.substring(pos);
			if (isTraceable) {
				LOGGER.log(LOG_LEVEL, "oldFeedUrl is " + oldFeedUrl);
			}
			if (prefix == null) {
				prefix = "";
			}
		}

		migratedURL = _feedUrlMap.get(oldFeedUrl);
		if (isTraceable) {
			LOGGER.log(LOG_LEVEL, "migratedURL is " + migratedURL);
		}

		if (migratedURL != null) {
			newFeedUrl = head + prefix + migratedURL + tail;
			if (newFeedUrl.indexOf("?") < 0 || parameters.length() == 0) {
				newFeedUrl = newFeedUrl + parameters;
			} else {
				LOGGER.log(Level.INFO,"The parameter in this mapping url is not supported: " + newFeedUrl);
				// in case that there is already parameters
				pos = newFeedUrl.indexOf("?");
				newFeedUrl = newFeedUrl.substring(0, pos);
				newFeedUrl = newFeedUrl + parameters;
			}
		}
		if (isTraceable) {
			LOGGER.log(LOG_LEVEL, "final url is " + newFeedUrl);
		}
		return newFeedUrl;
	}

	public static List<WidgetNode> createWidgetWindow(ResourceBinding binding,
			LayoutControl layoutControl, String definitionId, String definitionName,
			WidgetModelController widgetModelController,
			IdentificationService identificationService, Context requestContext,
			String id) throws ModelException{

		WidgetIdentifiableCreationContext widgetInstanceContext = null;
		ModifiableWidgetWindowNode widgetWindow = null;

		// Use definitionId to resolve a widget definition for given template id
		WidgetDefinitionNode widgetDefinition = ResourceResolver
				.resolveWidgetDefinitionNode(binding, definitionId,
						definitionName, widgetModelController, requestContext,
						identificationService);

		// Continue creating instance and window if a definition exists for the
		// given template id
		ModifiableWidgetInstanceNode widgetInstance = null;
		if (widgetDefinition != null) {
			// Generate widget instance ID from the given id
			if (id != null) {
				ObjectID widgetInstanceId = identificationService.generateID(id,
						null);
				widgetInstanceContext = new WidgetIdentifiableCreationContext(
						widgetInstanceId);
			}

			// Create and insert widget instance node under widget definition
			// node
			widgetInstance = (ModifiableWidgetInstanceNode) widgetModelController
					.create(WidgetInstanceNode.class, widgetInstanceContext);

			// Create and insert widget window node under widget instance node
			WidgetWindowCreationContext widgetWindowContext = new WidgetWindowCreationContext(
					layoutControl.getObjectID(), layoutControl.getPageID());
			widgetWindow = (ModifiableWidgetWindowNode) widgetModelController
					.create(WidgetWindowNode.class, widgetWindowContext);

			try {
				widgetModelController.insert(widgetInstance, widgetDefinition);
				widgetModelController.insert(widgetWindow, widgetInstance);
			} catch (ObjectNotFoundException e) {
				e.printStackTrace();
			} catch (CannotInsertNodeException e) {
				e.printStackTrace();
			}
		}

		// Return objects within a list to be used by calling method
		List<WidgetNode> returnObjects = new ArrayList<WidgetNode>();
		returnObjects.add(widgetWindow);
		returnObjects.add(widgetInstance);
		returnObjects.add(widgetDefinition);

		return returnObjects;
	}

	private static void importSkinForLayoutControl(Window sourceWindow,
			ComponentTree componentTree,
			ModifiableLayoutControl targetLayoutControl,
			ResourceBinding resourceBinding, SkinModel skinModel,
			IdentificationService idService) throws URISyntaxException {

		com.ibm.mm.server.model.template.schema.Skin sourceSkin = componentTree
				.getSkin(sourceWindow.getComponentDefinitionRef());

		if (sourceSkin != null && skinModel != null) {
			Skin skin = ResourceResolver.resolveSkin(resourceBinding,
					sourceSkin, skinModel);
			if (skin != null) {
				targetLayoutControl.setSkin(skin.getObjectID());
			}
		}
	}

	private static void importInnerLayoutContainers(
			IBMPortalTopology iBMPortalTopology,
			NavigationElement navigationElement,
			LayoutModelController layoutModelController,
			WidgetModelController widgetModelController,
			LayoutNode parentNode, Container sourceParentContainer,
			HashMap<String, ObjectID> windowIdToNodeId,
			HashMap<ObjectID, ObjectID> windowNodeToDefinitionId,
			HashMap<ObjectID, ObjectID> windowNodeToInstanceId,
			ResourceBinding resourceBinding, SkinModel skinModel,
			IdentificationService idService,
			HashMap<String, Properties> propertiesByLocaleName,
			Context requestContext, SpaceImportCreateContext importContext)
			throws IOException, ModelException, URISyntaxException {

		List<Container> innerContainers = sourceParentContainer
				.getInnerContainers();

		for (Container container : innerContainers) {

			ModifiableLayoutContainer targetLayoutContainer = (ModifiableLayoutContainer) layoutModelController
					.create(LayoutContainer.class, null);

			targetLayoutContainer.setTemplateName(container
					.getAttribute("orientation"));
			
			List<Preference> preferences = container.getPreferences();			
			ModifiableMetaData metaData = targetLayoutContainer.getModifiableMetaData();
			for (Preference preference : preferences) {
				metaData.setValue(preference.getName(), preference.getValue());
			}
			
			layoutModelController.insert(targetLayoutContainer, parentNode, null);
			importLayout(iBMPortalTopology, navigationElement,
					layoutModelController, widgetModelController,
					targetLayoutContainer, container, windowIdToNodeId,
					windowNodeToDefinitionId, windowNodeToInstanceId,
					resourceBinding, skinModel, idService,
					propertiesByLocaleName, requestContext, importContext);
		}
	}

	private static boolean isMashupPage(NavigationElement navigationElement) {
		for (Preference p : navigationElement.getPreferences()) {
			if ("com.ibm.portal.content.mashuppage".equals(p.getName())
					&& "false".equalsIgnoreCase(p.getValue())) {
				return false;
			}
		}
		return true;
	}

	public static void preParseIndexhtml(byte[] indexhtml,
			HashSet<String> unmappedURLsFromIndexHtml) {
		final String thisMethod = "preparseIndexhtml()";
		final boolean isTraceEnabled = LOGGER.isLoggable(LOG_LEVEL);
		if (isTraceEnabled) {
			LOGGER.entering(LOG_CLASS, thisMethod);
		}
		IRuntimeTemplateProvider runtimeTemplateProvider;

		String templateProviderKey = Platform.getInstance().getConfigService()
				.getString("com.ibm.mashups.templateProvider");
		runtimeTemplateProvider = com.ibm.mm.framework.rest.next.Activator
				.getRuntimeTemplateProvider(templateProviderKey);
		if (isTraceEnabled) {
			LOGGER.logp(LOG_LEVEL, LOG_CLASS, thisMethod,
					"templateProvider is " + runtimeTemplateProvider);

		}
		if (runtimeTemplateProvider == null) {
			runtimeTemplateProvider = com.ibm.mm.framework.rest.next.Activator
					.getRuntimeTemplateProvider("mashups");
		}

		String indexhtmlString = new String(indexhtml);
		indexhtmlString = indexhtmlString.trim();
		if (indexhtml != null && isTraceEnabled) {
			LOGGER.logp(LOG_LEVEL, LOG_CLASS, thisMethod,
					"index.html size is " + indexhtmlString.length());
		}
		runtimeTemplateProvider.parseIndexHtml(indexhtmlString);

		HashMap<String, Object> widgets = runtimeTemplateProvider.getWidgets();
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {
				String widgetKey = "widget" + (i + 1);
				if (isTraceEnabled) {
					LOGGER.logp(LOG_LEVEL, LOG_CLASS, thisMethod,
							" widgetKey is " + widgetKey);
				}
				@SuppressWarnings("unchecked")
				HashMap<String, Object> widgetInfo = (HashMap<String, Object>) widgets
						.get(widgetKey);
				if (widgetInfo != null) {
					String isWidgetUrlMapped = widgetInfo
							.get("isWidgetURLMapped")
							.toString();
					if (isWidgetUrlMapped != null
							&& isWidgetUrlMapped.trim().equals("false")) {
						String unmappedURL = (String) widgetInfo
								.get("widgetUrl");
						if (!unmappedURLsFromIndexHtml.contains(unmappedURL)) {
							unmappedURLsFromIndexHtml.add(unmappedURL);
							if (isTraceEnabled) {
								LOGGER.logp(LOG_LEVEL, LOG_CLASS, thisMethod,
										" unmapped widget URL is "
												+ unmappedURL);
							}
						}
					}
				}
			}
		}
		if (isTraceEnabled) {
			LOGGER.exiting(LOG_CLASS, thisMethod);
		}
	}

	public static String migrateData(ObjectID objectID, String themeName,
			byte[] navXML, HttpServletRequest request,
			HttpServletResponse response) {
		final String thisMethod = "migrateData()";
		final boolean isTraceEnabled = LOGGER.isLoggable(LOG_LEVEL);
		if (isTraceEnabled) {
			LOGGER.entering(LOG_CLASS, thisMethod, new Object[] {
					objectID, themeName, navXML.length });
		}
		try {
			isDataMigration = true;
			migrationStatusMessage = "OSGI_MIGRATE_PAGE_SUCCESSFUL";
			final HashMap<String, Properties> propertiesByLocaleName = new HashMap<String, Properties>();
			portNumber = new Integer(request.getServerPort()).toString();
			if (portNumber == null || portNumber.trim().equals("0") || portNumber.trim().equals("")) {
				portNumber = Platform.getInstance().getHttpPort();
			}
			if (isTraceEnabled) {
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, thisMethod, "Port is "
						+ portNumber);
			}
			IdentificationService identificationService = com.ibm.mm.framework.persistence.Activator
					.getIdentificationService();
			ServletContextImpl requestContextImpl = new ServletContextImpl(
					request, response, null);
			TemplateModelProvider templateModelProvider = LmImportUtil
					.getTemplateModelProvider();
			TemplateModelControllerProvider templateModelControllerProvider = (TemplateModelControllerProvider) LmImportUtil
					.getTemplateModelControllerProvider();
			ModifiableTemplateNode templateNode = (ModifiableTemplateNode) templateModelControllerProvider
					.createTemplateModelController(request, response,
							templateModelProvider.getTemplateModel(request,
									response))
					.create(TemplateNode.class, null);
			templateNode.setContent(navXML);
			NavigationModelControllerProvider navigationModelControllerProvider = LmImportUtil
					.getNavigationModelControllerProvider();
			NavigationModel navigationModel = LmImportUtil
					.getNavigationModelProvider().getNavigationModel(request);
			NavigationPage navPage = (NavigationPage) navigationModel.getLocator().findByID(
					objectID);
			ObjectID spaceID = null;
			if (navPage instanceof NavigationSpacePage) {
				spaceID = ((NavigationSpacePage) navPage).getSpaceID();
			}
			final NavigationModelController navigationModelController = navigationModelControllerProvider
					.createNavigationModelController(request, response,
							navigationModel);
			WidgetModelProvider widgetModelProvider = LmImportUtil
					.getWidgetModelProvider();
			WidgetModelControllerProvider widgetModelControllerProvider = (WidgetModelControllerProvider) LmImportUtil
					.getWidgetModelControllerProvider();
			WidgetModelController widgetModelController = widgetModelControllerProvider
					.createWidgetModelController(widgetModelProvider
							.getWidgetModel());
			ThemeModelProvider themeModelProvider = (ThemeModelProvider) LmImportUtil
					.getThemeModelProvider();
			ThemeModel themeModel = themeModelProvider.getThemeModel();
			Theme defaultTheme = null;
			if (spaceID != null) {
				defaultTheme = (Theme) themeModel.getLocator().findByID(
						spaceID);
			}
			if (defaultTheme == null) {
				defaultTheme = themeModel.getDefault();
			}
			Theme theme = (Theme) themeModel.getLocator().findByUniqueName(
					themeName);
			if (theme == null) {
				theme = themeModel.getDefault();
			}
			RestResourceImportCreateContext importContext1 = new RestResourceImportCreateContext(
					navigationModelController, themeModelProvider, templateNode,
					widgetModelController);
			importContext1.setContext((Context) requestContextImpl);
			constructNavElementFromData(propertiesByLocaleName,
					navigationModelController, widgetModelController, identificationService,
					new HashMap<>(), null,
					themeModel, defaultTheme, theme,
					spaceID, navPage, navXML, importContext1);
			LmRuntimeContentUtil.generateRuntimeContent(objectID, request,
					response);
		} catch (Exception ex) {
		}
		return migrationStatusMessage;
	}

}
