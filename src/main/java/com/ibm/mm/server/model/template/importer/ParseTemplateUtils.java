package com.ibm.mm.server.model.template.importer;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.ThemeModel;
import com.ibm.mashups.model.WidgetModelController;
import com.ibm.mashups.navigation.PageImportCreateContext;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.theme.Theme;
import com.ibm.mm.framework.rest.next.ContextUtil;
import com.ibm.mm.framework.rest.next.resource.RestResourceImportCreateContext;
import com.ibm.mm.server.model.navigation.NavigationModelModificationProxy;
import com.ibm.mm.server.model.space.SpaceModelModificationProxy;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.ResourceBinding;
import com.ibm.mm.server.model.template.schema.TemplateMetadata;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ParseTemplateUtils 
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, "
			+ ", (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights "
			+ "reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
 
 
	private static final String LOG_CLASS = ParseTemplateUtils.class.getName();

	private static final Level LOG_LEVEL = Level.FINER;
	
	private static final Level LOG_LEVEL_SEVERE = Level.SEVERE;

	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	private static final String LOCALE_PROPERTY_PREFIX = "nls_";
	
	private static final String KEY_ATTR = "key";
	
	private static final String PARAMETER_ID_ATTR = "parameterId";
	
	private static final String FREEFORM = "freeform";

	private static HashMap<String, String> wireMapping = null;

	private static boolean isDataMigration = false;

	private static String portNumber = null;

	private static String migrationStatusMessage = "";

	// maps old numeric feed entry URLs to their UUID based counterparts
	private static HashMap<String, String> _feedUrlMap = new HashMap<String, String>() {
		{
			put("/mashuphub/client/plugin/generate/entryid/29/pluginid/3",
					"/mashuphub/client/plugin/generate/entryid/2d6ddf05-dc70-3ee0-b43e-61cf933d75c2/pluginid/3");
			put("/mashuphub/client/plugin/generate/entryid/45/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/2b37f610-8bb9-3cff-94f4-a08a38540d22/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/41/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/f8d053a6-66be-38c4-903d-c64a8d2efab7/pluginid/1");
			put("/mashuphub/client/plugin/generate/entryid/24/pluginid/18",
					"/mashuphub/client/plugin/generate/entryid/d8b049a0-a008-3863-bc7c-4b8a2756a85b/pluginid/18");
			put("/mashuphub/client/plugin/generate/entryid/20/pluginid/17",
					"/mashuphub/client/plugin/generate/entryid/4e2afa39-1027-358c-9dd3-88165222d553/pluginid/17");
			put("/mashuphub/client/plugin/generate/entryid/21/pluginid/17",
					"/mashuphub/client/plugin/generate/entryid/5b5ed8b9-5d98-310f-8c1f-69dc1f9316a1/pluginid/17");
			put("/mashuphub/client/plugin/generate/entryid/27/pluginid/1",
					"/mashuphub/client/plugin/generate/entryid/c0787765-7e00-3723-86de-9ef1411dac61/pluginid/1");
			put("/mashuphub/client/plugin/generate/entryid/14/pluginid/12",
					"/mashuphub/client/plugin/generate/entryid/451e2703-e6be-33f8-a798-fa84d57d1e2a/pluginid/12");
			put("/mashuphub/client/plugin/generate/entryid/33/pluginid/4",
					"/mashuphub/client/plugin/generate/entryid/bf889353-dab7-3f20-8e9f-818add0291e9/pluginid/4");
			put("/mashuphub/client/plugin/generate/entryid/43/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/6ccb637f-532e-319b-843e-7801073c845b/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/18/pluginid/15",
					"/mashuphub/client/plugin/generate/entryid/8f1cf82d-af63-3f29-b37f-668957057a34/pluginid/15");
			put("/mashuphub/client/plugin/generate/entryid/42/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/0c676a0a-a68c-3d4f-b87b-f95dab03784c/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/16/pluginid/15",
					"/mashuphub/client/plugin/generate/entryid/d8d25e26-8754-397e-97d1-ae12ef02f19f/pluginid/15");
			put("/mashuphub/client/plugin/generate/entryid/23/pluginid/17",
					"/mashuphub/client/plugin/generate/entryid/e34236a3-cc1c-3215-9fe2-3bb6e68deba3/pluginid/17");
			put("/mashuphub/client/plugin/generate/entryid/17/pluginid/15",
					"/mashuphub/client/plugin/generate/entryid/9c07f06a-0775-33ae-b8b3-e86ffdce5b8a/pluginid/15");
			put("/mashuphub/client/plugin/generate/entryid/39/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/c3738106-af3d-3ffc-8fd1-ffe629403065/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/15/pluginid/15",
					"/mashuphub/client/plugin/generate/entryid/62bd9370-53c3-3506-b2c4-41e8bd76ed79/pluginid/15");
			put("/mashuphub/client/plugin/generate/entryid/28/pluginid/1",
					"/mashuphub/client/plugin/generate/entryid/1dc05acb-ff7a-3e61-9db3-f9b8c99f76ae/pluginid/1");
			put("/mashuphub/client/plugin/generate/entryid/22/pluginid/17",
					"/mashuphub/client/plugin/generate/entryid/22775267-ff61-3cce-9749-6482ab203032/pluginid/17");
			put("/mashuphub/client/plugin/generate/entryid/35/pluginid/4",
					"/mashuphub/client/plugin/generate/entryid/74f0f932-20f5-31ab-86ff-1f39509c375d/pluginid/4");
			put("/mashuphub/client/plugin/generate/entryid/48/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/c956e1c7-a056-3a14-b7b8-ee95b020203f/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/30/pluginid/3",
					"/mashuphub/client/plugin/generate/entryid/1ea6e100-08db-3fb2-8475-23ac64607b3c/pluginid/3");
			put("/mashuphub/client/plugin/generate/entryid/40/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/fe29c2de-ede7-3296-a7ef-7e2a8c5a18c3/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/36/pluginid/4",
					"/mashuphub/client/plugin/generate/entryid/2efa8809-5211-3825-ab7f-bc014e32b4cf/pluginid/4");
			put("/mashuphub/client/plugin/generate/entryid/3/pluginid/27",
					"/mashuphub/client/plugin/generate/entryid/4563ceb7-e5be-3e79-b45e-1e60505e876d/pluginid/27");
			put("/mashuphub/client/plugin/generate/entryid/5/pluginid/18",
					"/mashuphub/client/plugin/generate/entryid/f338092e-728c-3c1e-a234-8b7298a1b262/pluginid/18");
			put("/mashuphub/client/plugin/generate/entryid/6/pluginid/18",
					"/mashuphub/client/plugin/generate/entryid/e90b9d4a-eb8b-3efa-8401-5bb6096ea9d6/pluginid/18");
			put("/mashuphub/client/plugin/generate/entryid/7/pluginid/18",
					"/mashuphub/client/plugin/generate/entryid/dad00af6-a792-3888-b0b7-bb4bb526d489/pluginid/18");
			put("/mashuphub/client/plugin/generate/entryid/8/pluginid/18",
					"/mashuphub/client/plugin/generate/entryid/efd7e5e0-a09c-3db0-9d9d-64a15843231b/pluginid/18");
			put("/mashuphub/client/plugin/generate/entryid/9/pluginid/18",
					"/mashuphub/client/plugin/generate/entryid/d5317a44-18c6-3c08-8f11-71c528fc6406/pluginid/18");
			put("/mashuphub/client/plugin/generate/entryid/19/pluginid/16",
					"/mashuphub/client/plugin/generate/entryid/13355af7-4d1d-317e-b445-8c6d880772bf/pluginid/16");
			put("/mashuphub/client/plugin/generate/entryid/31/pluginid/3",
					"/mashuphub/client/plugin/generate/entryid/10433526-72f4-3782-9661-3c0b015a9ab2/pluginid/3");
			put("/mashuphub/client/plugin/generate/entryid/32/pluginid/3",
					"/mashuphub/client/plugin/generate/entryid/d0fae1e6-b9da-3bb0-8f2d-7412414ce3b3/pluginid/3");
			put("/mashuphub/client/plugin/generate/entryid/37/pluginid/4",
					"/mashuphub/client/plugin/generate/entryid/797ed866-f4de-3a9e-9f23-511d6caf21dd/pluginid/4");
			put("/mashuphub/client/plugin/generate/entryid/38/pluginid/9",
					"/mashuphub/client/plugin/generate/entryid/0f44c0c5-7a74-3604-a806-b84d0e5a2b25/pluginid/9");
			put("/mashuphub/client/plugin/generate/entryid/47/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/bdf5978e-10ec-3e4a-bc7d-19a819824774/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/49/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/1f2d0989-fcbd-3a20-ae6b-357b8568e491/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/50/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/d3000d7b-ad57-3d15-b19e-9d91bf454616/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/51/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/122fd2d2-454b-32a2-b6e1-ada177c85c83/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/46/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/c6901aa2-d6b3-3349-80f0-a57a6a0e5907/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/44/pluginid/10",
					"/mashuphub/client/plugin/generate/entryid/e529a184-ed07-3264-977d-08c02f50b1d5/pluginid/10");
			put("/mashuphub/client/plugin/generate/entryid/34/pluginid/4",
					"/mashuphub/client/plugin/generate/entryid/0dc7381e-9c75-3cdb-91be-f5d8a9e6a101/pluginid/4");
			put("/mashuphub/client/plugin/generate/entryid/25/pluginid/18",
					"/mashuphub/client/plugin/generate/entryid/b3039c7d-0ebc-356b-bfd0-dd7c62c9d66b/pluginid/18");
			put("/mashuphub/client/plugin/generate/entryid/11/pluginid/1",
					"/mashuphub/client/plugin/generate/entryid/b2afa817-6b19-3995-84a1-e2c6c8e37e66/pluginid/1");
			put("/mashuphub/client/plugin/generate/entryid/10/pluginid/1",
					"/mashuphub/client/plugin/generate/entryid/f1185ac9-c44d-3d82-87fa-b31b1a05dc07/pluginid/1");
			put("/mashuphub/client/plugin/generate/entryid/9/pluginid/17",
					"/mashuphub/client/plugin/generate/entryid/4e2afa39-1027-358c-9dd3-88165222d553/pluginid/17");
			put("/mashuphub/client/plugin/generate/entryid/11/pluginid/17",
					"/mashuphub/client/plugin/generate/entryid/22775267-ff61-3cce-9749-6482ab203032/pluginid/17");
			put("/mashuphub/client/plugin/generate/entryid/12/pluginid/17",
					"/mashuphub/client/plugin/generate/entryid/e34236a3-cc1c-3215-9fe2-3bb6e68deba3/pluginid/17");
		}
	};


	/**
	 * createSpaceBasedOnTemplate
	 * 
	 * Creates a space from the template zip of the given context, including its
	 * theme, root navigation page, layout and child pages. If the context is
	 * adding access control, only the access control is imported into the
	 * context's space.
	 * 
	 * @param proxy
	 * @param idService 
	 * @param createContext
	 * @return ModifiableSpaceNode
	 * @throws CannotInstantiateModifiableSpaceException 
	 */
	public static Modifiable createSpaceBasedOnTemplate(SpaceModelModificationProxy proxy, IdentificationService idService, SpaceImportCreateContext createContext) throws CannotInstantiateModifiableSpaceException {
		LOGGER.isLoggable(LOG_LEVEL_SEVERE);
		ModifiableSpaceNode space = null;
		try {
			if (createContext.isAddingAccessControl()) {
				
				space = createContext.getSpaceNode();
				// if we are adding access control, just add it and return the space.
				ImportRoleAccessControl(space, (IBMPortalComposite) createContext.getParsedTemplateData(), createContext.getAcModelController(), createContext.getNavigationElementIDMap(), idService, createContext.getUserModelProvider());
				return space;
			}
			TemplateZipReader reader = new TemplateZipReader();
			reader.parseZip(createContext.getTemplateNode().getContent(), true);
			ResourceBinding rb = parseResourceBinding(reader.getResourceBinding());
			TemplateXMLContentHandler tXMLH = parseTemplateXML(reader.getXMLData());
			IBMPortalComposite portalComposite = tXMLH.getIbmPortalComposite();
			TemplateMetadata tmdCH = parseTemplateMetadata(reader.getTemplateMetadata());
	        HashMap<String, Properties> propsMap = getPropertiesFormZip(reader);
			HttpServletRequest req = (HttpServletRequest) ContextUtil.getRequest(createContext.getContext());
			if (req.getAttribute("keepIdsStable") != null) {
				//check for OID collisions
				if (checkForOidCollisions(idService, proxy, portalComposite, propsMap, createContext)) {
					LOGGER.logrb(Level.SEVERE,LOG_CLASS, "createSpaceBasedOnTemplate", "com.ibm.mm.server.model.resources.Messages", "OID_COLLISION");
					throw new Exception();
				}
			}
			// create the Space in the model
			if (createContext instanceof IdentifiableCreationContext) {
				IdentifiableCreationContext identifiableCreationContext = (IdentifiableCreationContext)createContext;
				TemplateIdentifiableCreateContext templateCreateContext = new TemplateIdentifiableCreateContext(identifiableCreationContext.getIdentifier());
				space = (ModifiableSpaceNode) proxy.create(SpaceNode.class, templateCreateContext);
			} else if (req.getAttribute("keepIdsStable") != null) {
				//derive the OID from the application id of the template
				ObjectID oid = idService.generateID((String) portalComposite.getApplicationInfo().getAttribute("id"), null);
				TemplateIdentifiableCreateContext templateCreateContext = new TemplateIdentifiableCreateContext(oid);
				space = (ModifiableSpaceNode) proxy.create(SpaceNode.class, templateCreateContext);
			} else {
				space = (ModifiableSpaceNode) proxy.create(SpaceNode.class, null);
			}
			importSpaceTitleDescription(space, propsMap, portalComposite, tmdCH, createContext);
			proxy.insert(space, null);
			
			proxy.commit();
			
			
			Theme resolvedTheme = null;
			
			//
            // read the Navigation topology of the template
            //
            IBMPortalTopology topology = portalComposite
                    .getBusinessComponent().getCompositeObjectData()
                    .getIBMPortalTopology();
            NavigationElement rootNav = topology.getRootNavigationElement();
			
			// Check if the root navigation element has a theme
			//
            com.ibm.mm.server.model.template.schema.Theme thm = topology
                    .getComponentTree().getTheme(rootNav.getThemeID());
            
            ThemeModel themeModel = createContext.getThemeModelProvider().getThemeModel();

            if (thm != null) {
			    resolvedTheme =  ResourceResolver.resolveTheme(rb, thm, themeModel);
			}
			
            if (thm == null || resolvedTheme == null) {
                // If no Theme is specified use default theme
                //
                resolvedTheme = themeModel.getDefault();
            }
			
			NavigationModelController navController = createContext.getNavigationModelController();
			
			ObjectID navID = createNavigationPage(navController, null, null, space.getObjectID(), resolvedTheme, null, space).getObjectID();
			
			createLayoutFragment(navController, navID.getIdentifier(), idService, rootNav);
			
			space.setRootNavigationID(navID);
			
			Map<String, ObjectID> navigationElementIDMap = new HashMap<String, ObjectID>();
			
			navigationElementIDMap.put((String) rootNav.getAttribute("id"), space.getObjectID());
			
			// now that the space and navigation are set up, let's add the pages under the root page
			boolean deferCommit  = importNavElement(rootNav.getNavigationElements(), propsMap, topology, navController, createContext.getWidgetModelController(), navID, space.getObjectID(), idService, navigationElementIDMap, rb, themeModel, resolvedTheme, createContext, false);
			ApplicationTemplate AppTmpl = tXMLH.getApplicationTemplate();
			
			createContext.setNavigationElementIDMap(navigationElementIDMap);
			createContext.setParsedTemplateData(portalComposite);
			
			if (AppTmpl != null) {
				updateSpaceMetadataWithPreferences(space, AppTmpl.getPreferences());
				
			}
			
			if ( portalComposite.getApplicationInfo() != null ) {
				updateSpaceMetadataWithMetadata(space, portalComposite.getApplicationInfo().getMetaData());
			}
			updateSpaceMetadataWithPreferences(space, portalComposite.getPreferences());
			if (!deferCommit) {
				navController.commit();
			}
		} catch (Exception e) {
			if (space != null && !(createContext.isAddingAccessControl())) {
				try {
					//rollback the space creation
					proxy.delete(space);
					proxy.commit();
				} catch (CannotDeleteNodeException e1) {
				} catch (ObjectNotFoundException e1) {
				} catch (CannotCommitException e1) {
				}
			}
			e.printStackTrace(System.out);
			throw new CannotInstantiateModifiableSpaceException(e);
		}
		return space;
	}

    /**
     * createPageBasedOnTemplate
     * 
     * Creates a page from the template zip of the given context under the
     * context's space. Templates of import version 2.0 are handled by
     * constructPageBasedOnTemplate.
     * 
     * @param proxy
     * @param idService
     * @param createContext
     * @return Modifiable
     * @throws CannotInstantiateModifiableSpaceException
     */
    public static Modifiable createPageBasedOnTemplate(
            NavigationModelModificationProxy proxy, IdentificationService idService,
            PageImportCreateContext createContext) 
        throws CannotInstantiateModifiableSpaceException 
    {
        Modifiable navPage = null;
        try {
        	if (((RestResourceImportCreateContext)createContext).getImportVersion().equals("2.0")) {
        		return constructPageBasedOnTemplate(proxy, idService, createContext);
        	}
            TemplateZipReader reader = new TemplateZipReader();
            reader.parseZip(createContext.getTemplateNode().getContent(), false);
            ResourceBinding rb = parseResourceBinding(reader.getResourceBinding());
            TemplateXMLContentHandler tXMLH = parseTemplateXML(reader.getXMLData());
            IBMPortalComposite portalComposite = tXMLH.getIbmPortalComposite();
            Theme resolvedTheme = null;

            //
            // read the Navigation topology of the template
            //
            IBMPortalTopology topology = portalComposite
                    .getBusinessComponent().getCompositeObjectData()
                    .getIBMPortalTopology();
            NavigationElement rootNav = topology.getRootNavigationElement();

            com.ibm.mm.server.model.template.schema.Theme thm = topology
                    .getComponentTree().getTheme(rootNav.getThemeID());
            
            ThemeModel themeModel = createContext.getThemeModelProvider().getThemeModel();

            if (thm != null) {
                resolvedTheme =  ResourceResolver.resolveTheme(rb, thm, themeModel);
            }

            if (thm == null || resolvedTheme == null) {
                resolvedTheme = themeModel.getDefault();
            }

            NavigationModelController navController = createContext.getNavigationModelController();
            
            Map<String, ObjectID> navigationElementIDMap = new HashMap<String, ObjectID>();
            
            navigationElementIDMap.put((String) rootNav.getAttribute("id"), createContext.getSpaceID());
            HashMap<String, Properties> propsMap = getPropertiesFormZip(reader);
            List<NavigationElement> navElems = rootNav.getNavigationElements();

            WidgetModelController widgetController = createContext.getWidgetModelController();
            
            navPage = importNavElement(navElems.get(0), propsMap, topology, navController, widgetController,  idService, navigationElementIDMap, rb, themeModel, resolvedTheme, createContext);
           
        } catch (Exception e) {
            e.printStackTrace();
            throw new CannotInstantiateModifiableSpaceException(e);
        }
       return navPage;
    }


}
