/*
 * Imports application templates into the navigation, layout, widget and access-control models. It
 * unpacks a template zip, parses its composite XML, resource binding, metadata and NLS property
 * files, and creates or rewrites a space with its pages, layout containers, widget windows, wires
 * and localized titles. Topology-based templates are walked recursively through importNavElement,
 * importLayout, importWidgets and importWires. Feed-style page documents (import version 2.0, or
 * migrateData) have their embedded index.html parsed by LmImportUtil, then go through
 * constructLayoutControls, constructWidgets and constructWires, which share the per-thread
 * wireMapping. Model changes are staged on controllers and committed in batches; in several places
 * fresh controllers are built after a commit before further edits.
 */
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
import com.ibm.mm.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.provider.CommitManagerProvider;
import com.ibm.mashups.model.provider.ModelControllerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.NavigationModelControllerProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelControllerImplException;
import com.ibm.mm.framework.rest.next.exception.NoNavigationModelImplException;
import com.ibm.mm.framework.rest.next.layout.utils.LmImportUtil;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.TitleDescription;
import com.ibm.portal.resolver.ServletContext;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.model.SkinModel;
import com.ibm.mashups.model.provider.WidgetModelControllerProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.theme.Skin;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mm.framework.persistence.OOBSpaceImportCreateContext;
import com.ibm.mm.framework.rest.next.community.exception.PageNotFoundException;
import com.ibm.mm.framework.rest.next.layout.utils.LmRuntimeContentUtil;
import com.ibm.mm.framework.rest.next.space.RestSpaceImportCreateContext;
import com.ibm.mm.server.model.template.schema.Content;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import java.util.Vector;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import org.xml.sax.SAXException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.rest.next.IdentifiableImpl;
import com.ibm.mashups.widget.ModifiableWidgetDefinitionNode;
import com.ibm.mashups.widget.ModifiableWidgetWindowNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetNode;
import com.ibm.mashups.widget.WidgetWindowCreationContext;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventNode;
import com.ibm.mashups.widget.itemset.ModifiableItemSet;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.framework.rest.next.registry.UrlWidgetProcessor;
import com.ibm.mm.server.model.template.schema.Window;
import com.ibm.mm.util.LocalHelper;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mm.server.model.template.schema.ComponentTree;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.PortletDefinition;
import com.ibm.mm.server.model.template.schema.Wire;
import com.ibm.mm.server.model.template.schema.XMLElement;
import java.util.Collection;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.provider.TemplateModelControllerProvider;
import com.ibm.mashups.model.provider.TemplateModelProvider;
import com.ibm.mashups.model.provider.ThemeModelProvider;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.rest.next.IRuntimeTemplateProvider;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.widget.WidgetIdentifiableCreationContext;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.rest.next.ServletContextImpl;
import com.ibm.mm.framework.util.io.base64.Base64;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.ProcessEvent;
import com.ibm.mm.server.model.template.schema.PublishEvent;
import com.ibm.mm.util.URLDecoder;
import com.ibm.mm.util.URLEncoder;
import java.util.HashSet;
import com.ibm.mashups.Locator;
import com.ibm.mashups.ModifiableLocalized;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mm.framework.rest.next.fragment.exception.FragmentNotFoundException;
import com.ibm.mm.framework.util.io.base64.Base64InputStream;
import com.ibm.mm.server.model.template.schema.ApplicationInfo;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import com.ibm.mashups.Localized;
import com.ibm.mashups.ResourceType;
import com.ibm.mashups.ac.AcBlockType;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.ModifiableAcResource;
import com.ibm.mashups.ac.ModifiableRole;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.LinkedSpaceCreateContext;
import com.ibm.mashups.navigation.LinkedSpaceStableIDCreateContext;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.rest.next.exception.InvalidParameterException;
import com.ibm.mm.server.model.template.schema.AccessControl;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.MetaData;
import com.ibm.mm.server.model.template.schema.Principal;
import com.ibm.mm.server.model.template.schema.Role;
import com.ibm.mm.server.model.template.schema.RoleBlock;
import com.ibm.mm.server.model.template.schema.RoleMapping;
import com.ibm.mm.server.model.template.service.ModelServiceImpl;
import com.ibm.mm.server.model.template.util.AccountUtils;
import java.lang.reflect.Method;

/**
 * The Class ParseTemplateUtils.
 */
@SuppressWarnings("deprecation")
public class ParseTemplateUtils 
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, "
			+ ", (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights "
			+ "reserved. US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
 
 
	/**
	 * Source class name given to the logger's entering, exiting, logp and logrb calls; the logger
	 * below is also created under this name.
	 */
	private static final String LOG_CLASS = ParseTemplateUtils.class.getName();

	/**
	 * Trace level for entry, exit and detail messages. Many methods test it once into a local flag
	 * and build message strings only when that flag is set.
	 */
	private static final Level LOG_LEVEL = Level.FINER;
	
	private static final Level LOG_LEVEL_SEVERE = Level.SEVERE;

	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	/**
	 * Prefix of the NLS property file names, e.g. nls_de.properties. The title import methods test
	 * for the same text as a literal and take the locale from the part between this prefix and the
	 * first dot.
	 */
	private static final String LOCALE_PROPERTY_PREFIX = "nls_";
	
	/**
	 * Attribute of a title or description element that names the message key looked up in the NLS
	 * property files.
	 */
	private static final String KEY_ATTR = "key";
	
	/**
	 * Attribute used as the message key when a title or description element has no key attribute.
	 */
	private static final String PARAMETER_ID_ATTR = "parameterId";
	
	/**
	 * Name of the layout template folder that constructLayoutFragment also uses as a literal in
	 * its template reference.
	 */
	private static final String FREEFORM = "freeform";

	/**
	 * Per-thread map from a widget id in the parsed page markup to "window_" plus the identifier
	 * of the window created for it. constructLayoutControls resets it, constructWidgets fills it
	 * and constructWires reads it, so these calls must run on one thread and in that order; a
	 * get() before the reset returns null.
	 */
	private static final ThreadLocal<HashMap<String, String>> wireMapping = new ThreadLocal<HashMap<String, String>>();

	/**
	 * Plain static, shared by all threads. migrateData sets it to true and no method of this class
	 * sets it back, so from then on constructWidgetWindow fetches missing widget definitions from
	 * localhost on the port in portNumber instead of through UrlWidgetProcessor with the request
	 * context.
	 */
	private static boolean isDataMigration = false;

	/**
	 * Per-thread server port as text, set by migrateData from the request or, for port 0, from the
	 * platform's HTTP port; constructWidgetWindow reads it while data migration is on to fetch
	 * widget definitions from localhost.
	 */
	private static final ThreadLocal<String> portNumber = new ThreadLocal<String>();

	/**
	 * Per-thread status key that migrateData returns. It starts as OSGI_MIGRATE_PAGE_SUCCESSFUL
	 * and is overwritten by a failure in layout creation (OSGI_CREATE_LAYOUT_FAILED) or in loading
	 * a widget definition (OSGI_MISS_WIDGET_DEFINITION); the last write before migrateData returns
	 * wins.
	 */
	private static final ThreadLocal<String> migrationStatusMessage = new ThreadLocal<String>();

	// maps old numeric feed entry URLs to their UUID based counterparts
	private static HashMap<String, String> _feedUrlMap = new HashMap<String, String>() {
		{
			// Keys and values are bare paths, without scheme, host or query. getMappedFeedUrl
			// strips those parts before the lookup and puts them back around the value, and
			// LmImportUtil.getMappedAttribute uses the same map for attributes that merely contain
			// such a path. Several old paths lead to the same new path. The double-brace
			// initializer fills an anonymous HashMap subclass once, when the class is loaded.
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
		// Declared outside the try so the catch can delete a space created before a failure. While
		// it is null nothing is rolled back; in the access-control branch it is set, but the catch
		// skips deletion because that flag is still on.
		ModifiableSpaceNode space = null;
		try {
			// Second phase on the same context: the space, the parsed composite and the element-id
			// map were stored on the context by an earlier call (see the setters near the end of
			// the normal path), so only roles and permissions are imported here and the existing
			// space is returned.
			if (createContext.isAddingAccessControl()) {
				
				space = createContext.getSpaceNode();
				// if we are adding access control, just add it and return the space.
				ImportRoleAccessControl(space, (IBMPortalComposite) createContext.getParsedTemplateData(), createContext.getAcModelController(), createContext.getNavigationElementIDMap(), idService, createContext.getUserModelProvider());
				return space;
			}
			// The reader splits the template zip into the composite XML, the resource binding, the
			// template metadata and the property files used below.
			TemplateZipReader reader = new TemplateZipReader();
			reader.parseZip(createContext.getTemplateNode().getContent(), true);
			// rb is null when the zip carries no resource binding; it is handed to
			// ResourceResolver unchanged wherever themes and skins are resolved.
			ResourceBinding rb = parseResourceBinding(reader.getResourceBinding());
			TemplateXMLContentHandler tXMLH = parseTemplateXML(reader.getXMLData());
			IBMPortalComposite portalComposite = tXMLH.getIbmPortalComposite();
			TemplateMetadata metadata = parseTemplateMetadata(reader.getTemplateMetadata());
	        // propsMap is null, not empty, when the zip holds no property files; the title import
	        // methods test for null before iterating it.
	        HashMap<String, Properties> propsMap = getPropertiesFormZip(reader);
			HttpServletRequest req = (HttpServletRequest) ContextUtil.getRequest(createContext.getContext());
			// The mere presence of the request attribute keepIdsStable, whatever its value, asks
			// for object ids derived from template ids. Existing space, page or widget instance
			// ids would then clash, so the import stops here, before anything is created in the
			// model.
			if (req.getAttribute("keepIdsStable") != null) {
				//check for OID collisions
				if (checkForOidCollisions(idService, proxy, portalComposite, propsMap, createContext)) {
					LOGGER.logrb(Level.SEVERE,LOG_CLASS, "createSpaceBasedOnTemplate", "com.ibm.mm.server.model.resources.Messages", "OID_COLLISION");
					// A bare Exception is enough: the catch below wraps it into
					// CannotInstantiateModifiableSpaceException, and since space is still null no
					// rollback is attempted.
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
				ObjectID oid = idService.generateID(portalComposite.getApplicationInfo().getAttribute("id"), null);
				TemplateIdentifiableCreateContext templateCreateContext = new TemplateIdentifiableCreateContext(oid);
				space = (ModifiableSpaceNode) proxy.create(SpaceNode.class, templateCreateContext);
			} else {
				space = (ModifiableSpaceNode) proxy.create(SpaceNode.class, null);
			}
			// Titles are set on the new space before it is inserted and committed. Once this
			// commit has run, any later failure reaches the catch with a non-null space, which
			// deletes and commits it again.
			importSpaceTitleDescription(space, propsMap, portalComposite, metadata, createContext);
			proxy.insert(space, null);
			
			proxy.commit();
			
			
			Theme resolvedTheme = null;
			
			//
            // read the Navigation topology of the template
            //
            IBMPortalTopology topology = portalComposite
                    .getBusinessComponent().getCompositeObjectData()
                    .getIBMPortalTopology();
            // The root navigation element stands for the space itself: its theme becomes the space
            // page's theme, its preferences and content its layout fragment, and its id is mapped
            // to the space id below.
            NavigationElement rootNav = topology.getRootNavigationElement();
			
			// Check if the root navigation element has a theme
			//
            com.ibm.mm.server.model.template.schema.Theme thm = topology
                    .getComponentTree().getTheme(rootNav.getThemeID());
            
            ThemeModel themeModel = createContext.getThemeModelProvider().getThemeModel();

            // Both an unreferenced theme (thm null) and a referenced one that ResourceResolver
            // cannot match in the theme model (resolvedTheme null) fall back to the theme model's
            // default theme.
            if (thm != null) {
			    resolvedTheme =  ResourceResolver.resolveTheme(rb, thm, themeModel);
			}
			
            if (thm == null || resolvedTheme == null) {
                // If no Theme is specified use default theme
                //
                resolvedTheme = themeModel.getDefault();
            }
			
			NavigationModelController navController = createContext.getNavigationModelController();
			
			// Creates the space page under the navigation root (parent null), linked to the new
			// space, and copies the space's titles and descriptions, set just above, onto it
			// because the space is passed as the Localized source.
			ObjectID navID = createNavigationPage(navController, null, null, space.getObjectID(), resolvedTheme, null, space).getObjectID();
			
			// The root element's preferences become metadata of a fragment on the root page, with
			// the element id replaced by the page id, and its zipped index.html becomes the
			// fragment content.
			createLayoutFragment(navController, navID.getIdentifier(), idService, rootNav);
			
			space.setRootNavigationID(navID);
			
			Map<String, ObjectID> navigationElementIDMap = new HashMap<String, ObjectID>();
			
			// The root element id maps to the space id, not to the root page id;
			// ImportRoleAccessControl looks it up later to find the SPACE access-control resource.
			navigationElementIDMap.put(rootNav.getAttribute("id"), space.getObjectID());
			
			// now that the space and navigation are set up, let's add the pages under the root page
			boolean deferCommit  = importNavElement(rootNav.getNavigationElements(), propsMap, topology, navController, createContext.getWidgetModelController(), navID, space.getObjectID(), idService, navigationElementIDMap, rb, themeModel, resolvedTheme, createContext, false);
			ApplicationTemplate AppTmpl = tXMLH.getApplicationTemplate();
			
			// Stored so that the later access-control call on this context can resolve element ids
			// and reread the parsed composite.
			createContext.setNavigationElementIDMap(navigationElementIDMap);
			createContext.setParsedTemplateData(portalComposite);
			
			// Space metadata is written in three passes: application template preferences,
			// application info metadata, then composite preferences; a later pass writes the same
			// key again after an earlier one.
			if (AppTmpl != null) {
				updateSpaceMetadataWithPreferences(space, AppTmpl.getPreferences());
				
			}
			
			if ( portalComposite.getApplicationInfo() != null ) {
				updateSpaceMetadataWithMetadata(space, portalComposite.getApplicationInfo().getMetaData());
			}
			updateSpaceMetadataWithPreferences(space, portalComposite.getPreferences());
			// Commits the space page, its layout fragment and the root navigation id only when
			// importNavElement has not already committed through this controller.
			if (!deferCommit) {
				navController.commit();
			}
		} catch (Exception e) {
			// Deletion is skipped in the access-control branch because that space existed before
			// this call. Failures of the rollback itself are swallowed so that the exception
			// rethrown is the one that caused the abort.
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
        	// The context is cast to RestResourceImportCreateContext to read the import version;
        	// for 2.0 the template content is a feed-style XML page document rather than a zip and
        	// is handled entirely by constructPageBasedOnTemplate.
        	if (((RestResourceImportCreateContext)createContext).getImportVersion().equals("2.0")) {
        		return constructPageBasedOnTemplate(proxy, idService, createContext);
        	}
            TemplateZipReader reader = new TemplateZipReader();
            // Unlike the space import, false is passed as the second argument; the reader still
            // yields the composite XML, resource binding and property files used below.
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
            
            // The root element maps to the target space id, mirroring the space import where it
            // maps to the new space.
            navigationElementIDMap.put(rootNav.getAttribute("id"), createContext.getSpaceID());
            HashMap<String, Properties> propsMap = getPropertiesFormZip(reader);
            List<NavigationElement> navElems = rootNav.getNavigationElements();

            WidgetModelController widgetController = createContext.getWidgetModelController();
            
            // Only the first child of the root navigation element becomes the page; other children
            // are not imported, and an empty list throws, which the catch wraps like any other
            // failure. A null result, when the user may not edit the root node, is returned as is.
            navPage = importNavElement(navElems.get(0), propsMap, topology, navController, widgetController,  idService, navigationElementIDMap, rb, themeModel, resolvedTheme, createContext);
           
        } catch (Exception e) {
            e.printStackTrace();
            throw new CannotInstantiateModifiableSpaceException(e);
        }
       return navPage;
    }
	//Parses OSGi templates and creates an appropriate layout model from the content. 

	private static NavigationPage constructNavElementFromData(HashMap<String, Properties> newNavElementsData, 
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

    	// Rebuilds the layout of an existing page (pageCopy) from raw index.html bytes;
    	// migrateData uses it, so no page is created here. The page theme passed as pageTheme is
    	// the one applied to the skins of the new layout controls.
    	boolean isFineLoggable = LOGGER.isLoggable(LOG_LEVEL);
    	if (isFineLoggable)
    		LOGGER.entering(LOG_CLASS,"constructNavElementFromData()");

    	ObjectID pageID = pageCopy.getObjectID();
		LayoutModelController layoutContrl = navModelController.getLayoutModelController(pageID);
    	LayoutNode layoutRoot = (LayoutNode)layoutContrl.getRoot();
        // Pages without a layout root get an UnlayeredContainer-H container, committed at once;
        // the layout controller is then fetched again so that later inserts see the committed
        // tree.
        if(null == layoutRoot) {
        	ModifiableLayoutContainer layoutContainer = (ModifiableLayoutContainer)layoutContrl.create(LayoutContainer.class, null);
            layoutContainer.setTemplateName("UnlayeredContainer-H");
            layoutContrl.insert(layoutContainer, null, null);
            layoutRoot = layoutContainer;
            navModelController.commit();
			layoutContrl = navModelController.getLayoutModelController(pageID);
	    	layoutRoot = (LayoutNode)layoutContrl.getRoot();
        }        
        
        // The import context's Context is cast to the resolver's ServletContext to reach the
        // servlet request and response needed by LmImportUtil.
        HttpServletRequest request = (HttpServletRequest)((ServletContext) context.getContext()).getRequest();
        HttpServletResponse response = (HttpServletResponse)((ServletContext) context.getContext()).getResponse();
        FragmentModelController fragContrl = navModelController.getFragmentModelController(pageCopy.getObjectID());
        FragmentNode fragRoot = (FragmentNode)fragContrl.getRoot();
        // A missing fragment is only traced; createLayoutModel below still receives the null
        // fragment root.
        if(fragRoot == null && isFineLoggable) LOGGER.logp(LOG_LEVEL,LOG_CLASS,"constructNavElementFromData()","framgemt NULL, THIS IS BAD!");
        try {
			// createLayoutModel parses the markup; constructLayoutControls and constructWires then
			// read the parsed widgets, containers, page height and wires back through
			// LmImportUtil.getWidgets, getContainers, getPageHeight and getWires, so they must
			// follow it directly.
			LmImportUtil.createLayoutModel(navModelController,pageCopy,fragContrl, fragRoot, request, response, new String(fileContent));
			// instanceMap maps a widget id of the markup to its window object id. By position, the
			// second map receives window id to definition id and the third window id to instance
			// id; constructWidgets fills them and constructWires resolves wire ends through them.
			HashMap instanceMap = new HashMap();
			HashMap<ObjectID, ObjectID> modelWidgetToWidgetMap = new HashMap<ObjectID, ObjectID>();
			HashMap<ObjectID, ObjectID> widgetToModelWidgetMap = new HashMap<ObjectID, ObjectID>();
			constructLayoutControls(navModelController,widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,resBinding,pageCopy,pageTheme,themeModel,idService,new HashMap<String, Properties>(),context.getContext());						
			//Set Wires and construct Wires!
			constructWires(layoutContrl.createWireModelController(layoutContrl.getWireModel()),widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,pageID,idService);					
		} 
		catch (Exception e) {
			// Layout failures are absorbed: the status key for migrateData is set, and the title
			// override and commit below still run, so the page can be committed with only part of
			// its layout.
			if (isFineLoggable)
				LOGGER.logrb(Level.SEVERE, LOG_CLASS, "constructNavElementFromData()", "com.ibm.mm.server.model.resources.Messages", "PROBLEM_CREATING_LAYOUT");
			migrationStatusMessage.set("OSGI_CREATE_LAYOUT_FAILED");		
			LOGGER.info("An error occurred when creating the layout of the page: "  + pageID);
			e.printStackTrace();
		}
		// Override titles come from the context and are skipped when it has none. The commit
		// manager then commits the navigation and widget controllers together, so pages and widget
		// nodes are persisted in one step.
		overridePageTitleDescription(navModelController,pageID,context.getDefaultLocale(),context.getTitles(),context.getDescriptions(), context.getLocales());				    		
		((CommitManagerProvider) Activator.getModelProvider("com.ibm.mashups.model.commitManager")).createCommitManager(navModelController, widgetModController).commit();
		return pageCopy;
	}


	/**
	 * Creates a new page from a feed-style page document: under the context's root navigation id,
	 * linked to the context's space. The theme comes from the document's theme link, the layout
	 * from the zipped index.html in its application/zip content, fragment metadata from
	 * model:metadata, and titles from model:title and model:description. Layout failures are only
	 * logged, so the page is returned and committed even when part of it failed.
	 */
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
		
		// A null theme name or one not found in the theme model falls back to the default theme.
		String theme_id = getPageThemeName(fileContent);
		pageTheme = (Theme) themeModel.getLocator().findByUniqueName(theme_id);
		if (pageTheme == null)
			pageTheme = themeModel.getDefault();
		// Because a space id is given, createNavigationPage creates a space page linked to that
		// space, placed under the context's root navigation id.
		pageCopy = createNavigationPage(navModelController,pageCopyNavId, null, sourceOfWCMObjectId, pageTheme,null,null);

		ObjectID pageID = pageCopy.getObjectID();
		LayoutModelController layoutNodeContrl = navModelController.getLayoutModelController(pageID);
		LayoutNode layoutRoot = (LayoutNode)layoutNodeContrl.getRoot();
		// An empty layout gets a root container, committed at once. The old controller is not
		// reused afterwards: a new navigation controller is built from the providers for the
		// request, and all later changes, including the fragment below, go through it.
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
     	// An empty fragment is inserted before parsing; its metadata receives the template
     	// preferences and createLayoutModel fills it from the markup.
     	ModifiableFragmentNode fragNode = (ModifiableFragmentNode)fragContrl.create(FragmentNode.class, null);
    	fragContrl.insert(fragNode,null,null);
		
		try {		
		    String embeddedHTML = getIndexHtmlContent(fileContent);
		    byte[] indexHtml;
			
			// Without document content an empty layout is built. When the document has no
			// application/zip content, embeddedHTML is null, getIndexHtml throws, and the catch
			// below absorbs the failure.
			if(fileContent == null)
				indexHtml = new String().getBytes();
			else {					
				indexHtml = getIndexHtml(embeddedHTML);
			}            			
			ModifiableFragmentNode fragment = (ModifiableFragmentNode)fragContrl.getModifiableNode(fragNode);
			ModifiableMetaData md = fragment.getModifiableMetaData();

			// Each model:metadata element yields one preference (name, value, xsi:type), written
			// into the fragment metadata before the layout is built from the markup.
			List<Preference> preferences = getPropertiesFromContent(fileContent);
			for (Preference preference : preferences ) {
				String key = preference.getName();
				String value = preference.getValue();
				md.setValue(key,value);
			}			
			LmImportUtil.createLayoutModel(navModelController,pageCopy,fragContrl,fragNode,request,response, new String(indexHtml));

			HashMap instanceMap = new HashMap();
			HashMap<ObjectID, ObjectID> modelWidgetToWidgetMap = new HashMap<ObjectID, ObjectID>();
			HashMap<ObjectID, ObjectID> widgetToModelWidgetMap = new HashMap<ObjectID, ObjectID>();
			// locales holds nls_<lang>.properties keys with empty Properties, one per title
			// language, and is passed on as the header properties of the widgets.
			constructLayoutControls(navModelController,widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,resBinding,pageCopy,pageTheme,themeModel,idService,locales,context.getContext());						
			//Set Wires and construct Wires!
			constructWires(layoutNodeContrl.createWireModelController(layoutNodeContrl.getWireModel()),widgetModController,instanceMap,modelWidgetToWidgetMap,widgetToModelWidgetMap,pageID,idService);
			// Titles and descriptions come from the document's per-language texts.
			// constructLayoutFragment then fills the metadata of a fragment created on the page's
			// controller with the preferences, actualheight stored as height, and the freeform
			// template reference.
			constructPageTitleDescription(navModelController,pageID,locales,fileContent, null);
			constructLayoutFragment(navModelController,pageID.getIdentifier(),idService,preferences,null);
		} 
		catch (Exception e) {
			if (isFineLoggable)
				LOGGER.logrb(Level.SEVERE, LOG_CLASS, "constructNavElement()", "com.ibm.mm.server.model.resources.Messages", "PROBLEM_CREATING_LAYOUT");
			e.printStackTrace();
		}
		// Titles from the create context, when present, replace those taken from the document just
		// above.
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
			// Template content is the raw page document; each helper below parses it again on its
			// own and returns null or an empty result on parse failures instead of throwing.
			byte[] fileContent = context.getTemplateNode().getContent();
			
			String theme_id = getPageThemeName(fileContent);
			ThemeModel themeModel = context.getThemeModelProvider().getThemeModel();
			Theme theme = (Theme)themeModel.getLocator().findByUniqueName(theme_id);	
			// The feed-style format carries no resource binding, so null is passed through to
			// constructNavElement.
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

		// copy_locs stays null without a context, which lets importTitleDescription accept every
		// language of the document.
		Locale[] copy_locs = null;
		
		if( context != null )
			copy_locs = context.getCopyLocale(SpaceImportCreateContext.COPY_TYPE.PAGES);
		
		NavigationNode node = (NavigationNode)navModelController.getLocator().findByID(pageID);	
		final ModifiableNavigationNode modifiablePage = (ModifiableNavigationNode)navModelController.getModifiableNode(node);

		// Titles and descriptions are read per xml:lang from the document and applied through
		// importTitleDescription together with the locale map.
		TitleDescription td = getTitleAndDescription(fileContent);
		
		importTitleDescription(modifiablePage, locales, td, copy_locs);		
	}


	/**
	 * Get the content node out of the atom content
	 * @param page_content
	 * @return String
	 */
	private static String getIndexHtmlContent(byte[] page_content) {
			
		// Returns the text of the first atom:content element whose type attribute is
		// application/zip, or null when there is none or parsing fails.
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

			// The factory is not namespace-aware, so getElementsByTagName matches the literal
			// qualified name atom:content; a document using another prefix for the same namespace
			// does not match.
			NodeList re = feed.getElementsByTagName("atom:content");
			
			for (int i=0; i < re.getLength() ; i++){
				
				Node current = re.item(i);
				
				NamedNodeMap nnm = current.getAttributes();
				
				// An atom:content element without a type attribute throws here; the catch then
				// returns null, because a match breaks the loop and no value has been set before.
				Node type = nnm.getNamedItem("type");

				if (type.getNodeValue().trim().toLowerCase().equals("application/zip")){
					
					// Reads only the first child node, so the Base64 zip text must be a single
					// text node directly inside the element.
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
		
		// Builds NLS file names from the xml:lang of each child element of the first model:title,
		// e.g. xml:lang="de" gives nls_de.properties, each mapped to an empty Properties object.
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

			// Whitespace text children have no attributes and are skipped. A child element without
			// xml:lang throws and ends the scan with the locales collected so far; a document
			// without model:title yields an empty map.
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
		
		// Same key format as the XML variant, e.g. key "fr" gives nls_fr.properties; null keys are
		// skipped and a null map gives an empty result.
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
		
		// Returns the ext:uri of the first atom:link whose ext:rel is theme (trimmed,
		// case-insensitive), with the first theme:id: prefix removed and trimmed, e.g.
		// theme:id:myTheme gives myTheme. Returns null when no such link exists or parsing fails.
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
				
				// Links without ext:rel are skipped; a theme link without ext:uri throws and
				// yields null through the catch.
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

		// Returns one Preference per model:metadata element: the name from its name attribute, the
		// value and value type from the value and xsi:type attributes of its first child that has
		// attributes. A missing name, value or xsi:type throws and ends the scan, keeping the
		// preferences read so far.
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
				
				// Text and whitespace nodes return null attributes, so the inner loop passes over
				// them until the first element child.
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
	
	/**
	 * Collects per-language texts from the first model:title and the first model:description. Each
	 * child element supplies its xml:lang and the text of its first child node, e.g. <t
	 * xml:lang="en">Home</t> gives en=Home; empty elements are skipped. On a parse failure the
	 * maps keep what was read and the TitleDescription is still returned.
	 */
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
		
		// Copied after the try so that a partial result from an interrupted parse still reaches
		// the returned TitleDescription.
		for( String lang : titles.keySet() ) {
			titleAndDes.setNlsTitle(lang, titles.get(lang));			
		}

		for( String lang : descriptions.keySet() ) {
			titleAndDes.setNlsDescription(lang, descriptions.get(lang));			
		}

		return titleAndDes;
	}

	
	/**
	 * Recursively creates one page per mashup element of elementList under parentObjectId, depth
	 * first: each page is built, committed and rendered to runtime content, then its children are
	 * imported with fresh controllers. The flag passed in and returned says whether a commit has
	 * happened, so callers know their controller is stale; it turns true after the first page.
	 * Elements that are not mashup pages are skipped with their subtrees. themeId is passed to
	 * createNavigationPage as the linked space id.
	 */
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
		// A null or empty list returns the incoming flag unchanged, keeping the caller's commit
		// state.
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
				// Page theme from the element's theme reference; an unknown reference or a theme
				// the resolver cannot match falls back to the theme given by the caller.
				if (pageThemeInSchema != null){
					pageTheme = ResourceResolver.resolveTheme(resBinding, pageThemeInSchema, themeModel);
				}

				//Fall back to the imported default theme
				if (pageThemeInSchema == null || pageTheme == null) {
					pageTheme = importedDefaultTheme;
				}
				
				// Navigation providers are looked up for each element because a new controller is
				// built from them after each commit.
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
				// After an earlier page has committed, the controller passed in is stale and a new
				// one is built; the first page of the first call uses the caller's controller.
				if (reInitializeModelController)
					navigationModelController = mcProvider.createNavigationModelController(request, response ,navProvider.getNavigationModel(request));

				ObjectID oid = null;
				HttpServletRequest req = ContextUtil.getRequest(importContext.getContext());
				// With keepIdsStable the id generated from the element id is passed to
				// createNavigationPage as the stable navigation id of the new space page.
				if(req.getAttribute("keepIdsStable") != null) {
					oid = idService.generateID(navigationElement.getAttribute("id"), null);
				}
				ModifiableNavigationPage navigationPage = createNavigationPage(navigationModelController, parentObjectId, null
							, themeId, pageTheme, oid, null);
				ObjectID pageObjectID = navigationPage.getObjectID();

				//Check that the current node has any layout element info
				String curLayoutRef = navigationElement.getLayoutElementRef();
				// A layout element reference means the page layout is described by containers and
				// windows in the topology; without one the element's zipped index.html is parsed
				// as page markup below.
				LayoutElement layoutElem = pTopology.getLayoutTree().getLayoutElement(curLayoutRef);

				LayoutModelController tc = navigationModelController.getLayoutModelController(pageObjectID);
				
				LayoutNode rootContainer = (LayoutNode) tc.getRoot();

				// An empty layout gets a root container, committed at once; the navigation and
				// layout controllers are rebuilt so that the layout import works on the committed
				// tree.
				if (rootContainer == null) {
					ModifiableLayoutContainer root = (ModifiableLayoutContainer) tc.create(LayoutContainer.class, null);
					root.setTemplateName("UnlayeredContainer-H");
					tc.insert(root, null, null);
					navigationModelController.commit();
					navigationModelController = mcProvider.createNavigationModelController(request, response ,navProvider.getNavigationModel(request));
					tc = navigationModelController.getLayoutModelController(pageObjectID);
					rootContainer = (LayoutNode) tc.getRoot();
					}
				
				
				// The three maps (window id to window object id, window object id to definition
				// id, window object id to instance id) are new for each page, so wires are
				// resolved only against widgets of that page.
				HashMap layoutKeys = new HashMap<>();
				HashMap instanceKeys = new HashMap<>();

				// keys used for creating the wires of the new models
				HashMap wireKeys = new HashMap<>();
				
				//Get the page theme skin
				SkinModel skinModel = null;
				// Without a page theme no skin model is available and importSkinForLayoutControl
				// leaves the controls' skins unset.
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
					// Markup path: a fragment is created and inserted on the page, and its
					// metadata is set from the element preferences before createLayoutModel fills
					// it.
					FragmentModelController fc = navigationModelController.getFragmentModelController(navigationPage.getObjectID());
					ModifiableFragmentNode layout = (ModifiableFragmentNode) fc.create(FragmentNode.class, null);
					fc.insert(layout, null, null);
					
					setInitialLayoutFragmentMetadata(fc, layout, idService, navigationElement);
					try {
						Content NAcontent = navigationElement.getContent();
						// No content gives an empty layout; otherwise the Base64 zip text is
						// unpacked to its index.html bytes.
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
					// Failures in the markup path are logged and absorbed; the page is still
					// registered, committed and rendered below.
					if (logLoggable) {
					  LOGGER.logrb(Level.SEVERE, LOG_CLASS, "importNavElement()", "com.ibm.mm.server.model.resources.Messages", "PROBLEM_CREATING_LAYOUT");
					}
					e.printStackTrace();
				}
			}
				
				// Recorded under the template id before the commit so that the access-control
				// phase can find the page later.
				instanceIdsByName.put(navigationElement.getAttribute("id") , pageObjectID);

				//Create the commit manager and commit all the changes
				CommitManagerProvider cmp = (CommitManagerProvider) Activator.getModelProvider("com.ibm.mashups.model.commitManager");
				// Commits the navigation and widget changes of this page together before runtime
				// content is generated for it.
				cmp.createCommitManager(navigationModelController, widgetModelController).commit();

				// From here on the caller's controller is stale, so this flag is returned and
				// passed to the children.
				reInitializeModelController = true;

			try { 
				// Checked failures of runtime content generation are rethrown as IOException,
				// ending the import of the remaining elements; in createSpaceBasedOnTemplate this
				// also triggers the space rollback.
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
			// After the commit the widget controller is also rebuilt. Both new controllers are
			// stored back into a RestSpaceImportCreateContext or OOBSpaceImportCreateContext so
			// that code reading them from the context gets the current ones.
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
				
				// Children are created under the page just committed; the flag is true here, so
				// each child builds its own controller.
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
		
		// For each wire parsed by LmImportUtil, an event undeclared by a widget's definition gets
		// generated events: for a dynamic source, a published source event and a handled target
		// event are added to the source instance; for a dynamic target, a handled target event and
		// a published source event are added to the target instance. The maps are keyed markup
		// widget id to window id, window id to definition id, and window id to instance id.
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
			// isDynamicEvent is false for a missing definition, so widgets whose ids cannot be
			// resolved get no generated events.
			if (isDynamicEvent(sourceDefinitionNode, eventSource)) { 
				if (logLoggable)
					LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructDynamicEvents()", "source is dynamic");
				ObjectID newSourceInstanceId = instanceIdToOldInstanceId.get(oldSourceInDef);
				
				ModifiableWidgetInstanceNode wn = (ModifiableWidgetInstanceNode) widgetModelController.getLocator().findWidgetInstance(newSourceInstanceId);
				
				ModifiableEventNode event = wn.createEvent(eventSource); 
				// Generated events carry the generic any payload type, since no declaration exists
				// to take a type from.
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
			// The target check runs independently of the source check, so a wire with both ends
			// dynamic adds events to both instances.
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
	
	/**
	 * Turns the widgets parsed by LmImportUtil into layout controls of the page. Keys are widget1,
	 * widget2 up to the map size, so the numbering must have no gaps; a missing key gives a null
	 * control map. A control is inserted only when constructWidgets created its window: under the
	 * layout root when the root has no child containers, otherwise under the container
	 * LmImportUtil.getContainer picks, and not at all when that gives none.
	 */
	private static void constructLayoutControls(NavigationModelController navigationModelController, WidgetModelController widgetModelController, HashMap<String,ObjectID> widgetIds, HashMap<ObjectID,ObjectID> widgetDefinitionIds, 
			HashMap<ObjectID,ObjectID> widgetInstanceIds, ResourceBinding resBinding , NavigationPage page, Theme pageTheme, ThemeModel themeModel, 
			IdentificationService idService, HashMap<String, Properties> propertiesMap, Context context) throws ModelException, IOException, URISyntaxException{
		
		boolean logLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (logLoggable)
			LOGGER.entering(LOG_CLASS, "constructLayoutControls()");
		
		LayoutModelController tc = navigationModelController.getLayoutModelController(page.getObjectID());
		
		HashMap<String, Object> layoutControlsMap =LmImportUtil.getWidgets();
		
		// Resets the per-thread widget-to-window mapping that constructWidgets fills and
		// constructWires reads.
		wireMapping.set(new HashMap<String, String>());
		
		LayoutModelController rootTc = navigationModelController.getLayoutModelController(page.getObjectID());
		Object rootContainer = rootTc.getRoot();
		// The root's children decide where controls go: none means every control is placed
		// directly under the root.
		ListModel containers = rootTc.getChildren(rootContainer);
		
		HashMap<String, LayoutContainer> containerMap = getContainers(navigationModelController, page);
		
		// set the height of the main container
		int height = LmImportUtil.getPageHeight();
		LayoutContainer mainCont = null;
		ModifiableLayoutContainer mainCon =  null;
		// A positive page height from the markup is set as css-style on the container named main,
		// e.g. 600 gives "height: 600px;". Zero or negative heights, and pages without a main
		// container, are left unchanged.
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

			// The control is created before its widget, so skin and location metadata can be set
			// on it; it stays uninserted when no widget definition is found.
			ModifiableLayoutControl layoutNode = (ModifiableLayoutControl) tc.create(LayoutControl.class, null);
			
			//Set the skin for the new layout control
			constructSkinForLayoutControl(layoutNode, pageTheme, themeModel, currControl);
			
			LayoutContainer parent = null;
			
			if (constructWidgets(layoutNode, widgetModelController, widgetIds, widgetDefinitionIds, widgetInstanceIds, resBinding, null, idService, propertiesMap, context, currControl)){
				
				//Check if the layout control has any container
				if (containers == null || containers.size() == 0){
					//If not attach directly to the root
					tc.insert(layoutNode, rootContainer, null);
				} else {
						// Container choice is delegated to LmImportUtil, matching the parsed
						// control against the page's named containers.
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
		
		// The mashuppage flag only decides whether an element is imported as a page, so it is not
		// copied; preferences with a null value are skipped.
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
	
	/**
	 * Looks up the page by its id string and fills the metadata of a fragment created on its
	 * fragment controller: preferences except the mashuppage flag, actualheight stored as height,
	 * then the freeform layout template file and reference.
	 */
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
				// replaceAll treats domainNavElementId as a regular expression; e.g. value
				// "page_7.layout" with id "page_7" and new id "P2" becomes "P2.layout".
				if (domainNavElementId != null) {
					// property values containing the exported element ID need to
					// be adjusted
					// to the new target page
					value = value.replaceAll(domainNavElementId,
							navobjId.getIdentifier());
				}
				// the actual height is stored as the height
				if (key.equals("actualheight")) {
					// actualheight is written under height only; the original key is not kept.
					modMetaData.setValue("height", value);
				} else {
					modMetaData.setValue(key,  value);
				}
			}
		}
		// use the freeform template
		
		modMetaData.setValue("com.ibm.portal.layout.template.file.name.html", "layout.html");
		// These fixed values are written after the preferences, so they replace template
		// preferences of the same names.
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
			// A missing skin or the value nva (ignoring surrounding blanks) gives the theme's
			// default skin.
			layoutModule.setSkin(theme.getDefaultSkin());
		} else {
			//Get the correct skin
			ObjectID oid = com.ibm.mm.framework.persistence.Activator.getIdentificationService().generateID(skin, skin);
			
			// The skin name serves as both arguments to generateID. The skin is looked up by that
			// id in the theme's skin model, then by the id's unique name, and the theme default is
			// used when neither matches or no id is generated.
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
	


	/**
	 * constructWidgets
	 * @param theLayoutControl
	 * @param widgetProvider
	 * @param widgetIds
	 * @param widgetDefinitionIds
	 * @param widgetInstanceIds
	 * @param resBinding
	 * @param theWindow
	 * @param idService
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
			ResourceBinding resBinding, Window theWindow,
			IdentificationService idService, HashMap<String, Properties> headerProperties,
			Context ctx, HashMap<String, Object> widgetOb) 
			throws IOException, ModelException, URISyntaxException {
		
		// Creates the window, instance and definition link for one parsed widget through
		// constructWidgetWindow and returns false when no definition was found, so the caller
		// leaves its control out. On success it maps the widget's markup id to window_<window id>
		// in wireMapping, copies portletPreference entries into the instance's attributes item
		// set, sets titles and descriptions, and fills the three id maps.
		final boolean isDebug = LOGGER.isLoggable(LOG_LEVEL);
		if (isDebug) {
			LOGGER.entering(LOG_CLASS, "constructWidgets()");
		}
		
		ObjectID windowRefID = null;
		List returnList = constructWidgetWindow(resBinding, theLayoutControl, widgetOb, widgetProvider, idService, ctx);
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
					// wireMapping must have been reset by constructLayoutControls on this thread;
					// otherwise get() returns null.
					wireMapping.get().put(wdId, "window_"+windowRefString);
					if (isDebug) {
						LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWidgets()", "mapping  " +  wdId + " to window_"+windowRefString);
					}
					// portletPreference values are copied as they are, without the feed URL
					// mapping that importWidgets applies.
					HashMap aMap = (HashMap) widgetOb.get("portletPreference");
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
					// The descriptor names the template resource bundle with keys title and
					// description; it is passed on to constructWidgetInstanceTitleDescription
					// together with the parsed titles and descriptions.
					TitleDescription titleDescription = new TitleDescription("base:title",
			                "base:description");
	                titleDescription.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
	                titleDescription.setTitle("key", "title");
	                titleDescription.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
	                titleDescription.setDescription("key", "description");
	                constructWidgetInstanceTitleDescription(constructedInstanceNode, headerProperties, titleDescription,
                            widgetOb);
	                ObjectID windowRefObjID = widgetWindowNode.getObjectID();
	                // Maps are filled only on success, so a widget without a definition has no
	                // entries and wires to it find no event id in constructWires.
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

        // Writes the parsed widget's titles and descriptions (locale string to text) into the
        // instance's idescriptor item set, then adds the NLS texts of titleDescription to the same
        // item set.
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
        
    	HashMap aTitleMap = (HashMap) widgetOb.get("titles");
    	String title=null; 
        Locale aLocale;
    	if (aTitleMap!=null) {
            Set titleKeysSet = aTitleMap.keySet();
            Iterator titleiter = titleKeysSet.iterator();
            while (titleiter.hasNext()) {
            	String key = (String)titleiter.next();
                title = (String)aTitleMap.get(key);
              	// LocalHelper.getLocale turns the key, e.g. en_US, into a Locale; null texts are
              	// skipped.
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
    	HashMap aDescrMap = (HashMap) widgetOb.get("descriptions");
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
    
	/**
	 * Finds the definition for the parsed widget's widgetUrl: first in the widget model by URL;
	 * then, outside data migration, through UrlWidgetProcessor with the request context and,
	 * failing that, by fetching it from the request's own server and port; during data migration
	 * only from localhost on the stored port. Sets location, icon and body-height metadata on the
	 * control, and with a definition creates an instance and a window bound to the control.
	 * Returns [window, instance, definition], with nulls where nothing was found.
	 */
	private static List<WidgetNode> constructWidgetWindow(ResourceBinding resBinding, 
			LayoutControl theLayoutControl, HashMap<String, Object> widgetOb,
			WidgetModelController widgetProvider, IdentificationService idService, 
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
						
						// getWidgetModel returns null without a widget model provider; the remote
						// lookups below are then tried directly.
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
										
										// The request is taken from the context to build a server
										// and port for a second attempt that fetches the
										// definition text over HTTP.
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

											// The fetched definition text is re-encoded as UTF-8
											// bytes and parsed by UrlWidgetProcessor from that
											// stream.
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

									// Migration runs outside the original request path, so the
									// definition is fetched from localhost on the port recorded by
									// migrateData.
									String webcontent = WidgetDefLocator.getWidgetDefinition("localhost", portNumber.get(), inputUrl);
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
								// Lookup failures are absorbed: the status notes the missing
								// definition and the method goes on without one, so no instance or
								// window is created.
								migrationStatusMessage.set("OSGI_MISS_WIDGET_DEFINITION");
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
		
		// Location style, icon (also used as thumbnail) and body height are set on the control
		// even when no definition is found.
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
		
		HashMap aMap = (HashMap) widgetOb.get("portletPreference");
		
		ModifiableWidgetInstanceNode constructedInstanceNode = null;
		
		// The instance is inserted under the definition and the window under the instance; insert
		// failures are printed and the nodes are still returned.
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

		// Fixed order that constructWidgets relies on: index 0 window, 1 instance, 2 definition.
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
	 * @param wireModelController
	 * @param widgets
	 * @param wids
	 * @param widgetDefinitionIds
	 * @param widgetInstanceIds
	 * @param pageID
	 * @param idService
	 * @throws CannotInstantiateControllerException
	 * @throws CannotInstantiateModifiableNodeException
	 * @throws ObjectNotFoundException
	 * @throws CannotInsertNodeException
	 */
	private static void constructWires(WireModelController wireModelController,
			WidgetModelController widgets, HashMap<String, ObjectID> wids,
			HashMap<ObjectID, ObjectID> widgetDefinitionIds,
			HashMap<ObjectID, ObjectID> widgetInstanceIds, ObjectID pageID, 
			IdentificationService idService) throws CannotInstantiateControllerException, CannotInstantiateModifiableNodeException,
	        ObjectNotFoundException, CannotInsertNodeException {
		// For each parsed wire, both ends are resolved through getEventID. When both events are
		// found, one wire is inserted between the two windows of the page. Otherwise an end whose
		// event is undeclared by the widget's definition gets a new instance event (published for
		// the source, handled for the target) and the wire uses that event's id; such a wire is
		// inserted only when both ends were set.
		boolean isDebug = LOGGER.isLoggable(LOG_LEVEL);
		if (isDebug) {
			LOGGER.entering(LOG_CLASS, "constructWires()");
		}
		// if there is wires, process them
		Vector wires = LmImportUtil.getWires();
		// The wires come from the markup most recently parsed by LmImportUtil on this thread.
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
			String sourceWidgetWindowRefID = wireMapping.get().get(sourceWidgetID);
			String targetWidgetWindowRefID = wireMapping.get().get(targetWidgetID);
			
			if (isDebug) {
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", 
						"sourceWidgetWindowRefID "+sourceWidgetWindowRefID);
			}
			if (isDebug) {
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, "constructWires()", 
						"targetWidgetWindowRefID "+targetWidgetWindowRefID);
			}
			// A name found in the definition comes back as the name itself; one found on the
			// instance comes back as the event's object identifier.
			String sourceTopicID = getEventID(sourceEventName, sourceWidgetID, 
					widgets, wids, widgetDefinitionIds, widgetInstanceIds);
			String targetTopicID = getEventID(targetEventName, targetWidgetID, 
					widgets, wids, widgetDefinitionIds, widgetInstanceIds);
			
			// Both ends known: wire from source window to target window on the same page.
			if (sourceTopicID != null && targetTopicID != null) {
				ModifiableWireNode aWireNode = (ModifiableWireNode) wireModelController.create(
						WireNode.class, null);
				aWireNode.setSourceEvent(new IdentifiableImpl(sourceTopicID));
				aWireNode.setSourcePage(new IdentifiableImpl(pageID));
				aWireNode.setSourceWidget(new IdentifiableImpl(wids.get(sourceWidgetID)));
				aWireNode.setSourceEventName(sourceEventName);
				aWireNode.setTargetEvent(new IdentifiableImpl(targetTopicID));
				aWireNode.setTargetPage(new IdentifiableImpl(pageID));
				aWireNode.setTargetWidget(new IdentifiableImpl(wids.get(targetWidgetID)));
				aWireNode.setTargetEventName(targetEventName);

				wireModelController.insert(aWireNode, null);
				
			} else {
				// We need to generate the wire if one or both events are dynamic
				
				//handle source event
				boolean isSourceEventCreated = false;
				// Fallback path: at least one end has no event id. The source is handled first and
				// may start the wire node; the target then completes it.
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
				
				// A dynamic source gets a published instance event, and the wire refers to that
				// event's new object identifier.
				if (isDynamicEvent(theDefNode, sourceTmpEventName)) {
					ModifiableEventNode aModEvent = theInstNode.createEvent(sourceTmpEventName);
					aModEvent
					        .setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any"); //$NON-NLS-1$
					aModEvent.setPublished(true);
					aModEvent.setHandled(false);
					theInstNode.addEvent(aModEvent);
					isSourceEventCreated = true;
					
					aWireNode = (ModifiableWireNode) wireModelController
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
						aWireNode = (ModifiableWireNode) wireModelController.create(WireNode.class, null);		
						// A static source with a found id starts the wire with the declared event;
						// without an id no wire node is started here.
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
				// Target lookups reuse the source variables, now keyed by the target widget's
				// window.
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
						// When the source end was dynamic, the handled target event is created on
						// the source instance, while the wire still names the target window as
						// target widget.
						targetInstNode = theInstNode;
					}
					
					ModifiableEventNode aModEvent = targetInstNode.createEvent(targetTmpEventName);
					aModEvent
					        .setPayloadType("{http://www.ibm.com/xmlns/prod/lotus/mashups/event-datatypes}any"); //$NON-NLS-1$
					aModEvent.setPublished(false);
					aModEvent.setHandled(true);
					targetInstNode.addEvent(aModEvent);
					
					// A dynamic target after a source without an event id starts a wire holding
					// only target data; the final check drops it.
					if(aWireNode == null){
						aWireNode = (ModifiableWireNode) wireModelController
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
						
						// A static target only completes a wire already started by the source.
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
					// Inserted only when both ends were set; wires missing either event are traced
					// and dropped.
					if(aWireNode.getSourceEvent() != null && aWireNode.getTargetEvent() != null){						
						wireModelController.insert(aWireNode, null);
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
	
	/**
	 * Treats an event as dynamic when the definition exists and none of its declared events has
	 * that exact name, e.g. a definition declaring only "select" makes "refresh" dynamic. A null
	 * definition gives false, so unresolved widgets get no generated events.
	 */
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
        // The page is linked to the context's space and placed under the context's root navigation
        // node.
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
        	// Unknown or unresolvable theme references fall back to the default theme passed in.
        	theme = resolvedDefaultTheme;
        }

        //Get root navigation node
        NavigationNode topNode 
        	= (NavigationNode) LmImportUtil.getNavigationModelProvider().
        			getNavigationModel(ContextUtil.getRequest(context)).getLocator().
        			findByID(rootNodeID);
        
        //Check permission
        final Collection navNodePermissions = topNode.getAllowedAccess();
        
        // The root node is read from a navigation model fetched for the request, not from
        // modelController. The page is created only when that node grants editor, manager or admin
        // access; otherwise nothing is created and null is returned.
        if(navNodePermissions.contains(AcPermission.EDITOR) || 
        navNodePermissions.contains(AcPermission.MANAGER) ||
        navNodePermissions.contains(AcPermission.ADMIN)) {
      
        ModifiableNavigationPage navPage 
		= createNavigationPage(modelController, rootNodeID, null, spaceID, theme, null, null);
        
        //Get Page ID
        ObjectID pageID = navPage.getObjectID();
                
		//Get layout model controller from the navigation model controller
		LayoutModelController layoutController = modelController.getLayoutModelController(pageID);
	 
		// Pages without a layout root get an UnlayeredContainer-H container, committed at once;
		// the controllers are then rebuilt so the layout import works on the committed tree.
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
            // The response may be null for contexts without one; the rebuilt controller replaces
            // modelController for the rest of the method.
            modelController = modelControllerProviderObject.createNavigationModelController(request, ContextUtil.getResponse(context), modelProviderObject.getNavigationModel(request));
            layoutController = modelController.getLayoutModelController(pageID);
            rootNode = (LayoutNode) layoutController.getRoot();
		}

        String layoutRef = element.getLayoutElementRef();
        LayoutElement ibmLayoutElement = ibmTopology.getLayoutTree().getLayoutElement(layoutRef);
		
        // Without a layout element the page gets no containers, widgets or wires, but titles,
        // overrides and the layout fragment are still set.
        if(ibmLayoutElement != null) {
        	Container ibmContainer = ibmLayoutElement.getContainer();
        
        	// Filled by importWidgets while the layout is imported, then read by importWires to
        	// resolve the wire ends of this page.
        	HashMap widgetWindowMap = new HashMap(); //mapping from <window id> to <widget oid>
        	HashMap widgetWindowToDefinitionMap = new HashMap(); //mapping from <widget oid> to <definition oid>
        	HashMap widgetWindowToInstanceMap = new HashMap(); //mapping from <widget oid> to <instance oid>
        
		
        // Without a theme the skin model stays null and importSkinForLayoutControl sets no skins.
        SkinModel skinModel = null;
        if(theme!=null) {
        	skinModel = themeModel.getSkinModel(theme);
        }
        
        //Traverse the IBM layout by recursive behavior and insert the corresponding LM layout nodes
        importLayout(ibmTopology, element, layoutController, widgetModelController, 
        		rootNode, ibmContainer, widgetWindowMap, widgetWindowToDefinitionMap,
        		widgetWindowToInstanceMap, binding, skinModel , idService, propertiesMap, context, null);

        // Wires are imported after the whole layout, since getEventID needs every window of the
        // page in the maps.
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
      
      // Recorded under the template element id so that the access-control phase can find the page.
      pageIdMap.put(element.getAttribute("id"), pageID);
      
      // Commits navigation and widget changes together; the caller receives the committed page.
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

	/**
	 * For each wire reference of the element, looks up the wire in the component tree, takes the
	 * event names from the source and target property attributes and the widgets from their
	 * portletEntityRef attributes. A wire is inserted only when getEventID resolves both ends;
	 * unresolved wires are dropped with a trace message. Unlike constructWires, no events are
	 * generated here.
	 */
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
			// componentDefinitionRef names the wire in the component tree.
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
			
			// The portletEntityRef values must be the same window keys that importWidgets put into
			// widgetWindowMap, or the lookup yields null.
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
				// Both ends are on the current page; source and target widgets are the window
				// object ids recorded by importWidgets.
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
		
		// Two result forms: a match in the definition returns the event name itself, e.g.
		// "select", while a match on the instance returns the instance event's object identifier.
		// Null when the window, its definition id or the event is not found.
		String eventID = null;
		
		ObjectID widgetWindowOID = widgetWindowMap.get(widgetWindowRefID);
		
		if(isLoggable) {
			LOGGER.log(LOG_LEVEL, "widgetWindowOID: {0} ", widgetWindowOID);
		}
		
		if(widgetWindowOID != null) {
			ObjectID widgetDefinitionOID = widgetWindowToDefinitionMap.get(widgetWindowOID);
			// A window registered without a definition id is treated as having no events; the
			// instance is searched only after the definition has no match.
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
		

    	
    	// Inner containers are imported before the windows of ibmContainer, so its own controls
    	// are inserted after its nested containers; importInnerLayoutContainers calls back into
    	// importLayout for each nested container, giving a depth-first walk.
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

    	// The entity reference comes from the navigation element's window-to-instance mapping, and
    	// the definition from the entity's definition reference.
    	for(Window layoutWindow : ibmContainer.getWindows()) {
    		ComponentTree componentTree = ibmPortalTopology.getComponentTree();

    		String portletEntityRef = nElement.getWidgetInstanceRefIDByWidgetWindowRefID(layoutWindow.getID());
    		String portletDefinitionRefID = componentTree.getPortletEntity(portletEntityRef).getPortletDefinitionRef();
    		// The definition is resolved here only to decide whether to skip the window, and
    		// resolved again in createWidgetWindow to build the nodes.
    		PortletDefinition definitionRef = componentTree.getPortletDefinition(portletDefinitionRefID);

    		//Skip windows whose widget definition cannot be resolved
    		if(ResourceResolver.resolveWidgetDefinitionNode(binding, definitionRef.getID(),
    				definitionRef.getName(), widgetModelController, context, idService) == null) {
    			continue;
    		}

    		// The control is built only for resolvable windows, so unresolved windows leave no
    		// empty controls behind.
    		ModifiableLayoutControl layoutControl = (ModifiableLayoutControl) layoutController.create(LayoutControl.class, null);

    		//Copy the window preferences into the control's metadata
    		List preferences = layoutWindow.getPreferences();
    		ModifiableMetaData metaData = layoutControl.getModifiableMetaData();
    		// Window preferences become control metadata, name to value.
    		for(Preference preference : (List<Preference>) preferences) {
    			preference.getName();
    			preference.getValue();
    			metaData.setValue(preference.getName(), preference.getValue());
    		}

    		// The skin is set, then the control is inserted under rootNode before importWidgets
    		// builds the window from the control's object id and page id.
    		importSkinForLayoutControl(layoutWindow, componentTree, layoutControl, binding, skinModel, idService);
    		layoutController.insert(layoutControl, rootNode, null);

    		importWidgets(layoutControl, nElement, widgetModelController, widgetWindowMap, widgetWindowToDefinitionMap,
    				widgetWindowToInstanceMap, binding, layoutWindow, componentTree, idService, propertiesMap,
    				context, spaceImportCreateContext);
    	}
	}
	

	/**
	 * Builds the widget for one window: finds the portlet entity and definition in the component
	 * tree, creates window, instance and definition link through createWidgetWindow, then fills
	 * the instance's attributes from the entity preferences, remapping old feed URLs, adds
	 * published and handled events, sets localized titles, and records the window's ids in the
	 * three maps. When no definition resolves, nothing after the creation step runs.
	 */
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
		
		// Languages are limited to the WIDGETS copy locales only when an import context is given;
		// otherwise every language is imported.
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

		// keepIdsStable, present with any value, asks for an instance id derived from the entity
		// id.
		HttpServletRequest request = ContextUtil
				.getRequest(context);
		Object attribute = request
				.getAttribute("keepIdsStable");
		
		if (attribute != null) {
			id = portletEntity.getAttribute("id");

			
			// A leading widget_ is removed, e.g. widget_abc gives abc; checkForOidCollisions
			// strips the same prefix before looking for clashes.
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
			// Attributes are written only when the entity has preferences; the item set is created
			// inside that check.
			preferences = portletEntity.getPreferences();
			
			if (preferences != null && !preferences.isEmpty()) {
				// Add attributes information if it exists
				ModifiableItemSet attributesItemSet = widgetInstance.addItemSet("attributes");

				for (Preference preference : preferences) {
					String name = preference.getName();

					// Names feedURL and vURL, in any letter case, are URL-decoded and looked up
					// with getMappedFeedUrl; without a mapping the raw, still encoded value is
					// stored. A decode failure is printed and the undecoded value is used for the
					// lookup.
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
						// The mapped URL is stored decoded, while the unmapped case keeps the
						// original encoded value.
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
						// Other attributes are first stored as they are and then overwritten when
						// a mapping applies: a plain value containing the generator path is mapped
						// directly, a URL-encoded one is decoded, mapped and re-encoded, and a
						// Base64 one is decoded, mapped and re-encoded without line breaks.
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

							// A URL-encoded value whose decoded form holds no generator path keeps
							// the plain value stored above.
							String decodedAttr = LmImportUtil
									.getUrlDecodedString(attributeValue);
							if (decodedAttr != null) {
								if (decodedAttr
										.contains("/mashuphub/client/plugin/generate/")) {
									String newFeedUrl = LmImportUtil
											.getMappedAttribute(_feedUrlMap,
													decodedAttr);
									if (newFeedUrl != null) {
										// The mapped URL is encoded again so the stored value
										// keeps the form of the original; if encoding fails, the
										// unencoded mapped URL is stored.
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
							// Base64 values are checked after the plain and URL-encoded forms, so
							// a value matching an earlier test is not treated as Base64.
							String decodedAttr = LmImportUtil
									.getBase64DecodedString(attributeValue);
							if (decodedAttr != null) {
								if (decodedAttr
										.contains("/mashuphub/client/plugin/generate/")) {
									String newFeedUrl = LmImportUtil
											.getMappedAttribute(_feedUrlMap,
													decodedAttr);
									if (newFeedUrl != null) {
										// The mapped URL is encoded to Base64 again, and line
										// breaks are removed so the stored value stays on one line
										// like the original.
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
			// Each declared publish event becomes a published, unhandled instance event with its
			// alias and payload type, localized from the NLS properties and limited by the locale
			// filter.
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
			// Each declared process event becomes a handled, unpublished instance event, built the
			// same way.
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
			// The template window id maps to the new window object id, which in turn maps to the
			// definition and instance ids that getEventID and importWires read.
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
		// pos > 0, so a value starting with ? is not split and is looked up with the mark in
		// place.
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
			// For {"baseURL":"/p","x":1}: pos is the first colon, str starts after the colon and
			// opening quote, head is {"baseURL":", the path is /p up to the next quote, and tail
			// is ","x":1} from that quote on.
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

		// The lookup needs an exact match of the bare path; a trailing slash or different letter
		// case finds nothing.
		migratedURL = _feedUrlMap.get(oldFeedUrl);
		if (isTraceable) {
			LOGGER.log(LOG_LEVEL, "migratedURL is " + migratedURL);
		}

		if (migratedURL != null) {
			newFeedUrl = head + prefix + migratedURL + tail;
			// When the mapped path already carries a query and the old URL had one, the mapped
			// query is cut off and the old one appended; otherwise the old query, possibly empty,
			// is appended.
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

	/**
	 * Resolves the definition through ResourceResolver and, when one is found, creates an instance
	 * under it and a window under the instance, bound to the control's object id and page id.
	 * Returns [window, instance, definition]; window and instance are null when no definition
	 * resolves, and insert failures are printed, not thrown.
	 */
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
				// With an id given, the instance gets the id generated from it; otherwise the
				// widget model assigns one.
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
			// The window creation context ties the window to the control and its page, which is
			// how the widget is placed in the layout.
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

	/**
	 * The window's componentDefinitionRef names its skin in the component tree. The control keeps
	 * its current skin when there is no such skin, no skin model, or no match found by the
	 * resolver.
	 */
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

			// The orientation attribute of the template container is used as the layout template
			// name.
			targetLayoutContainer.setTemplateName(container
					.getAttribute("orientation"));
			
			List<Preference> preferences = container.getPreferences();			
			ModifiableMetaData metaData = targetLayoutContainer.getModifiableMetaData();
			for (Preference preference : preferences) {
				metaData.setValue(preference.getName(), preference.getValue());
			}
			
			// Inserted under parentNode before recursion, so nested containers and windows are
			// attached to a container already in the tree.
			layoutModelController.insert(targetLayoutContainer, parentNode, null);
			importLayout(iBMPortalTopology, navigationElement,
					layoutModelController, widgetModelController,
					targetLayoutContainer, container, windowIdToNodeId,
					windowNodeToDefinitionId, windowNodeToInstanceId,
					resourceBinding, skinModel, idService,
					propertiesByLocaleName, requestContext, importContext);
		}
	}

	/**
	 * An element counts as a mashup page unless it has a com.ibm.portal.content.mashuppage
	 * preference whose value is false, ignoring case; an element without that preference counts as
	 * one.
	 */
	private static boolean isMashupPage(NavigationElement navigationElement) {
		for (Preference p : navigationElement.getPreferences()) {
			if ("com.ibm.portal.content.mashuppage".equals(p.getName())
					&& "false".equalsIgnoreCase(p.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Collects into unmappedURLsFromIndexHtml the widgetUrl of each parsed widget whose
	 * isWidgetURLMapped flag is false. The runtime template provider is the one named by the
	 * configuration key com.ibm.mashups.templateProvider, or the mashups provider when that name
	 * finds none. The set is only added to, not cleared.
	 */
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

		// new String(indexhtml) uses the platform default charset and runs before the null check
		// below, so indexhtml must not be null.
		String indexhtmlString = new String(indexhtml);
		indexhtmlString = indexhtmlString.trim();
		if (indexhtml != null && isTraceEnabled) {
			LOGGER.logp(LOG_LEVEL, LOG_CLASS, thisMethod,
					"index.html size is " + indexhtmlString.length());
		}
		runtimeTemplateProvider.parseIndexHtml(indexhtmlString);

		HashMap<String, Object> widgets = runtimeTemplateProvider.getWidgets();
		if (widgets != null) {
			// Widgets are keyed widget1 up to the map size; a missing key is skipped here.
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
					// A widget without the isWidgetURLMapped entry throws NullPointerException
					// from toString.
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

	/**
	 * Rebuilds the layout of an existing page from navXML, applies the named theme to the new
	 * controls' skins, and regenerates the page's runtime content. Returns the per-thread status
	 * key, set to success first and overwritten by layout or widget-definition failures. It turns
	 * on data-migration mode, in which widget definitions are fetched from localhost on the
	 * request's port.
	 */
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
			// Shared static flag; once set here, later imports in the same class loader also run
			// in migration mode.
			isDataMigration = true;
			migrationStatusMessage.set("OSGI_MIGRATE_PAGE_SUCCESSFUL");
			final HashMap<String, Properties> propertiesByLocaleName = new HashMap<String, Properties>();
			// The request port as text, e.g. 9080 gives "9080"; a port of 0 falls back to the
			// platform's HTTP port.
			portNumber.set(new Integer(request.getServerPort()).toString());
			if (portNumber.get() == null || portNumber.get().trim().equals("0") || portNumber.get().trim().equals("")) {
				portNumber.set(Platform.getInstance().getHttpPort());
			}
			if (isTraceEnabled) {
				LOGGER.logp(LOG_LEVEL, LOG_CLASS, thisMethod, "Port is "
						+ portNumber.get());
			}
			IdentificationService identificationService = com.ibm.mm.framework.persistence.Activator
					.getIdentificationService();
			ServletContextImpl requestContextImpl = new ServletContextImpl(
					request, response, null);
			TemplateModelProvider templateModelProvider = LmImportUtil
					.getTemplateModelProvider();
			TemplateModelControllerProvider templateModelControllerProvider = (TemplateModelControllerProvider) LmImportUtil
					.getTemplateModelControllerProvider();
			// A transient template node holds navXML as its content so the import context can hand
			// the page document to the layout code.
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
			// Only space pages carry a space id; for other pages spaceID stays null and the
			// default theme is used.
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
			// The space id is looked up as a theme id; without a match the theme model default is
			// used.
			if (spaceID != null) {
				defaultTheme = (Theme) themeModel.getLocator().findByID(
						spaceID);
			}
			if (defaultTheme == null) {
				defaultTheme = themeModel.getDefault();
			}
			// The named theme falls back to the default; it is passed as the page theme that skins
			// of the new controls are taken from.
			Theme theme = (Theme) themeModel.getLocator().findByUniqueName(
					themeName);
			if (theme == null) {
				theme = themeModel.getDefault();
			}
			RestResourceImportCreateContext importContext1 = new RestResourceImportCreateContext(
					navigationModelController, themeModelProvider, templateNode,
					widgetModelController);
			importContext1.setContext((Context) requestContextImpl);
			// Rebuilds the layout on the existing page; the three fresh maps of
			// constructNavElementFromData come from its own body, not from here.
			constructNavElementFromData(propertiesByLocaleName,
					navigationModelController, widgetModelController, identificationService,
					new HashMap<>(), null,
					themeModel, defaultTheme, theme,
					spaceID, navPage, navXML, importContext1);
			// Runtime content is regenerated after the commit inside constructNavElementFromData;
			// a failure here is logged and reported through the status key.
			LmRuntimeContentUtil.generateRuntimeContent(objectID, request,
					response);
		} catch (Exception ex) {
			// Any failure, including one from runtime generation, sets the layout-failed status
			// that is returned below.
			migrationStatusMessage.set("OSGI_CREATE_LAYOUT_FAILED");
			LOGGER.log(Level.SEVERE, "An error occurred when migrating the data of the page: " + objectID, ex);
		}
		return migrationStatusMessage.get();
	}

	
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

		// Rewrites an existing space from a template: matching child pages get new fragment
		// content, unmatched ones are deleted, and missing ones are created. With keepIdsStable,
		// matching pages are deleted and rebuilt by importNavElement instead. The access-control
		// branch works as in createSpaceBasedOnTemplate.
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
			
			// Parsing reads the same parts as createSpaceBasedOnTemplate: composite XML, resource
			// binding, metadata and property files.
			TemplateZipReader czParser = new TemplateZipReader();
			czParser.parseZip(createContext.getTemplateNode().getContent(), true);
			
			//parse resource binding 
			ResourceBinding resBinding = parseResourceBinding(czParser.getResourceBinding());
			TemplateXMLContentHandler xmlParser = parseTemplateXML(czParser.getXMLData());
			IBMPortalComposite myComposite = xmlParser.getIbmPortalComposite();
			TemplateMetadata metadata = parseTemplateMetadata(czParser.getTemplateMetadata());
			
			//create or update the model for navigation node
			NavigationModelController navController = createContext.getNavigationModelController();
			Locator navLocator = navController.getLocator();
			
			// The space's current root page is kept and only its theme and children change.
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
				rootTheme = ResourceResolver.resolveTheme(resBinding, thm, tmodel);
			}
			// if the theme name can not be resolved into a real theme or the 
			// theme can not be resolved to a theme in the theme model use the default theme
			if (thm == null || rootTheme == null) {
				rootTheme = tmodel.getDefault();
			}			
			
			// The theme model default is the fallback, so the root page gets a theme unless the
			// model has no default.
			if (rootTheme != null) {
				mNavigationRootNode.setTheme(rootTheme.getObjectID().getUniqueName());
			}
			
			
			
			//build a map between navigation elements in the parsed xml and navigation element objects in the model.
			// key = xml element id
			// value = fragment ID
			Map navElementIDMap = new HashMap();
			// The root element maps to the space id, so the access-control phase resolves it as
			// the SPACE resource.
			String oID = rootElement.getAttribute("id");
			navElementIDMap.put(oID, spaceDescriptor.getObjectID());		
		
			//extra registry file in the Zip package
			HashMap dataObj = getPropertiesFormZip(czParser);

			// Children are read from the controller before any deletion below.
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
					ObjectID currID = idService.generateID(currNavElement.getAttribute("id"), null);
					elementWithIDMap.put(currID, currNavElement);
				}
				
				Iterator iter = children.iterator();
				
				//Delete the children that have no matching new element;
				//rewrite the content of the children that have one.
				while (iter.hasNext()) {	
					NavigationNode childNode = (NavigationNode) iter.next();
					ObjectID childID = childNode.getObjectID();
					// Children without a matching element are deleted.
					if (!elementWithIDMap.containsKey(childID)) {
						navController.delete(childNode);	
						needCommit = true;
					} else if (elementWithIDMap.containsKey(childID)) {
						// with stable page IDs requested, the existing page is deleted here
						Object keepIds = ContextUtil.getRequest(createContext.getContext()).getAttribute("keepIdsStable");
						// With keepIdsStable a matching child is deleted too; importNavElement
						// recreates it below with the same generated id.
						if(keepIds != null){
							navController.delete(childNode);	
							needCommit = true;
							continue;
						}
							
						// A matching page without a fragment root stops the update with
						// FragmentNotFoundException, wrapped by the catch.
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
						// Only mashup pages get their fragment content replaced with the element's
						// unpacked index.html.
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
					// Deletions and content rewrites are committed before new pages are created.
					navController.commit();
				}
				
				// with stable page IDs requested, the pages are imported by importNavElement
				Object keepIds = ContextUtil.getRequest(createContext.getContext()).getAttribute("keepIdsStable");
				// Existing ids are recorded in navElementIDMap; importNavElement then recreates
				// the pages from the full element list with ids generated from the element ids.
				if(keepIds != null){
					List newNavElementsList = new ArrayList();
					for (int index = elements.size() - 1; index > -1; index--) {
						NavigationElement currNavElement = (NavigationElement)elements.get(index);
						if(isMashupPage( currNavElement)){
							ObjectID currID = idService.generateID(currNavElement.getAttribute("id"), null);
							if (navLocator.findByID(currID) != null){
								previousElement = currID;
								navElementIDMap.put(currNavElement.getAttribute("id"), currID);
							} else {
								newNavElementsList.add(currNavElement);
							}
						}
					}
					
					// needCommit becomes true when importNavElement has committed, which skips the
					// final commit below.
					needCommit = importNavElement(elements, dataObj, topo, navController, createContext.getWidgetModelController(),
							rootID, spaceDescriptor.getObjectID(), idService, navElementIDMap, resBinding, tmodel, rootTheme,
							createContext, needCommit);
				} else {
					//now build new pages
					if (needCommit) { // the controller is committed: the new pages go into a new one, committed below
						navController = LmImportUtil.getNavigationModelControllerProvider().createNavigationModelController(ContextUtil.getRequest(createContext.getContext()), null, LmImportUtil.getNavigationModelProvider().getNavigationModel(ContextUtil.getRequest(createContext.getContext())));
						needCommit = false;
					}
					// Elements are walked from last to first, and each new page is inserted before
					// the page created or found just before it, so the pages end up in template
					// order.
					for (int i = elements.size() - 1; i > -1; i--) {
						NavigationElement currNavElement = (NavigationElement)elements.get(i);
						if(isMashupPage( currNavElement)){
							// create a new page
							ObjectID currID = idService.generateID(currNavElement.getAttribute("id"), null);
							// A page that already exists is kept as the anchor for the next insert
							// and is recorded in the map.
							if (navLocator.findByID(currID) != null){
								previousElement = currID;
								navElementIDMap.put(currNavElement.getAttribute("id"), currID);
							} else {
								// get the theme to assign to the page
								Theme actvTheme = null;
								// No fallback theme here: an unresolved theme leaves the new page
								// without a theme.
								com.ibm.mm.server.model.template.schema.Theme actThm = topo.getComponentTree().getTheme(currNavElement.getThemeID());
								if (actThm != null) {
									actvTheme = ResourceResolver.resolveTheme(resBinding, actThm, tmodel);
								}					
								
								//add the page node
								ObjectID page1ObjectID = createNavigationPage(navController, rootID, previousElement, spaceDescriptor.getObjectID(), 
										actvTheme, null, null).getObjectID();
								// On this path only titles and the layout fragment are created; no
								// layout containers, widgets or wires are imported.
								importPageTitleDescription(navController, page1ObjectID, dataObj, currNavElement, createContext);
								createLayoutFragment(navController, page1ObjectID.getIdentifier(), idService, currNavElement);
								previousElement = page1ObjectID;
								navElementIDMap.put(currNavElement.getAttribute("id"), page1ObjectID);
							}
						}
					}
				}
			} else {
				// A template without child elements deletes every existing child page.
				Iterator iter = children.iterator();
				while (iter.hasNext()) {	
					NavigationNode childNode = (NavigationNode) iter.next();
					navController.delete(childNode);										
				}
			}

			// Commits unless importNavElement already did.
			if(!needCommit){
				navController.commit();
			}
			ApplicationTemplate myAppTemplate = xmlParser.getApplicationTemplate();
			
			// Space titles are applied only when there is no application template.
			if (myAppTemplate == null) {
				//import the localized value from case data
				importSpaceTitleDescription(spaceDescriptor, dataObj, myComposite, metadata, createContext);
			}
			// Stored for the later access-control call on this context.
			createContext.setNavigationElementIDMap(navElementIDMap);
			createContext.setParsedTemplateData(myComposite);
			
			//update workspace metadata
			if (myAppTemplate != null) {
				// Metadata order matches createSpaceBasedOnTemplate: application template
				// preferences, application info metadata, then composite preferences.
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
		
			// The returned handler gives access to both the composite and the application template
			// read in one pass.
			TemplateXMLContentHandler myContentHandler = new TemplateXMLContentHandler();
			parseWithContentHandler(content, myContentHandler);
			return myContentHandler;
	}
	
	private static TemplateMetadata parseTemplateMetadata(byte[] content) throws SAXException, IOException {
			// Missing metadata gives null instead of an exception; importSpaceTitleDescription
			// skips a null value.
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
		// A zip without a resource binding gives null, which the theme and skin resolvers receive
		// as is.
		if (content == null || content.length == 0)
			return null;
		
		TemplateResourceBindingContentHandler myContentHandler = new TemplateResourceBindingContentHandler();
		parseWithContentHandler(content, myContentHandler);
		return myContentHandler.getResourceBinding();
		
	}
	
	private static void parseWithContentHandler(byte[] content, ContentHandler contentHandler) throws SAXException,
			SAXNotRecognizedException, SAXNotSupportedException, IOException {
		ParseTemplateXMLReader PTreader = new ParseTemplateXMLReader(contentHandler);
		// With namespace-prefixes on, the SAX reader reports qualified names and xmlns attributes,
		// which the content handlers receive.
		PTreader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
		PTreader.parse(new InputSource(new ByteArrayInputStream(content)));
	}
	
	/**
	 * Get the WidgetModel.
	 * 
	 * @return	The widget model or null if none were found
	 */
	private static WidgetModel getWidgetModel() {
		// Null without a widget model provider, so callers can skip the local lookup.
		ModelProvider wmp = Activator
				.getModelProvider("com.ibm.mashups.model.widget");
		if (wmp == null) {
			return null;
		} else {
			assert (wmp instanceof WidgetModelProvider);
			return ((WidgetModelProvider) wmp).getWidgetModel();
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
		// Decodes the Base64 text as US-ASCII, unzips it and returns the bytes of the index.html
		// entry. Without such an entry the scan passes the last entry and reading yields nothing,
		// so an empty array is returned.
		ZipInputStream zipIS = new ZipInputStream( new Base64InputStream( new ByteArrayInputStream(pageContent.getBytes("US-ASCII"))));
		
		// Before the first entry is read, available() reports 1, so the scan always starts on a
		// readable stream.
		if (zipIS.available() > 0 ){
			ZipEntry ze;
			// skip the entries up to index.html
			while( ( ze = zipIS.getNextEntry() ) != null && !"index.html".equals(ze.getName()) ){
			}
		}
		
		//read in entire stream
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		
		// Reading stops at the end of the current entry, so only the bytes of index.html are
		// collected.
		byte[] buffer = new byte[TemplateZipReader.BUFFER_SIZE];
		int    bytesRead = 0;
		
		// once all entries are passed, read returns -1 
		while( ( bytesRead = zipIS.read( buffer, 0, TemplateZipReader.BUFFER_SIZE ) ) != -1 )
			ostream.write( buffer, 0, bytesRead );
			
		byte[] indexHTML = ostream.toByteArray();	

		// close the stream
		ostream.close();
		return indexHTML;
	}
	
	/**
	 * Loads each file from the reader's property map into a Properties keyed by file name, e.g.
	 * nls_de.properties. Returns null when the reader is null or holds no files.
	 */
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
					// Each file's bytes are parsed with the Properties loader of the framework's
					// util package.
					prop.load(new ByteArrayInputStream((byte[]) registryFolder.get(key)));
					propertyObj.put(key, prop);
				}
			}
		}
		
		return propertyObj;
	}
	


	/**
	 * Applies the element's titles and descriptions to the page, limited to the PAGES copy locales
	 * when a create context is given.
	 */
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
	
	/**
	 * Applies titles to the space from three sources in order: application info, the template
	 * metadata's title and description keys, and the root navigation element. A later source is
	 * applied after an earlier one for the same locale.
	 */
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
		
		// The metadata supplies only keys; the texts come from the NLS property files.
		if(metadata != null){
			TitleDescription mataTitleDesc = new TitleDescription();
			mataTitleDesc.setTitle("key", metadata.getTitleKey());
			mataTitleDesc.setDescription("key", metadata.getDescriptionKey());
			importTitleDescription(targetModifyNode, dataObj, mataTitleDesc, allowedLocales);
		}
		
		// import the localization data in the root navigation page element to the space metadata
		IBMPortalTopology ibmPortalTopology = myComposite.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();
		// The root element's titles also label the space, since that element stands for the space.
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
		// Returns the text under the title key, or parameterId, in the NLS property files. Each
		// qualifying file overwrites the result in iteration order, including with null, so the
		// last file visited decides. Files not named nls_<lang>.properties or nls.properties are
		// ignored.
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
				// Locale from the name between nls_ and the first dot, e.g. nls_pt_BR.properties
				// gives pt_BR; nls.properties stands for en.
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
				
				prop = dataObj.get(registry);
				
				if(titleMessageKey != null){
					locale = prop.getString(titleMessageKey);
					localTitle = locale;
				}
					
			}
		}
		
		return localTitle;
	}
	
	/**
	 * Sets titles and descriptions in two passes: first from the NLS property files, resolving the
	 * title and description keys (key attribute, else parameterId) in each file whose name yields
	 * a locale; then from the inline NLS texts, which are applied later and so can replace file
	 * values. allowedLocales, when given, limits both passes.
	 */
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
		// Key resolution: the key attribute first, then parameterId; with neither, that text is
		// not read from the files.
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
				// nls_fr.properties gives fr; nls.properties gives en.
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
						// Locales are compared by reference, so the filter depends on
						// LocalHelper.getLocale and the context yielding the same Locale
						// instances.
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
				
				prop = dataObj.get(registry);
				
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
		
		// The inline texts run after the files, so for the same locale they are the last value
		// set.
		importTitleDescription(localObj, titleDesc, allowedLocales);
		
		//make sure a locale is set on the target object for empty properties file in NLS folder
		if(allowedLocales != null && allowedLocales.length >0
				&& (!localObj.getLocales().contains(systemLocale))){
			// When no value was set for the system default locale (config default.locale, else the
			// JVM default), the first allowed locale's title and description are copied to it so
			// the object has a value in that locale.
			localObj.setTitle(systemLocale, localObj.getTitle(allowedLocales[0]));
			localObj.setDescription(systemLocale, localObj.getDescription(allowedLocales[0]));
		}
	}
	
	/**
	 * Same two passes as importTitleDescription, but into the instance's idescriptor item set.
	 * Returns before creating the item set when the title has neither key nor parameterId.
	 */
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
		
    	// The item set is created before reading files, so a template with no property files still
    	// gets the inline texts.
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
				
				prop = dataObj.get(registry);
				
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
		
		// Inline texts go into the same item set after the file values.
		importWidgetInstanceTitleDescription (itemset, titleDesc, allowedLocales);
		
		//make sure a locale is set on the target object for empty properties file in NLS folder
		Locale systemLocale = LocalHelper.getLocale(Platform.getInstance()
				.getConfigService().getString("default.locale", Locale.getDefault().toString()));
		// For each of title and description, the first allowed locale's value is copied to the
		// system locale when that locale has none and the value exists.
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
	
	/**
	 * Applies the inline texts of the title and description; each xml:lang becomes a Locale
	 * through LocalHelper and is skipped when not in allowedLocales.
	 */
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
			// The same reference-based filter as in the file pass applies.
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
    // Writes into the item set's title and description items instead of a localized node; the
    // filter works as in importTitleDescription.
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

    // The navigation root is the parent when no parent id is given.
    NavigationNode rootNode = (NavigationNode) navigationController.getRoot();
    NavigationPage navigationPage;
    // With a linked space a space page is created, carrying the stable navigation id when
    // supportingLayoutRef is given; without a space a plain navigation page is created.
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


    // The theme is stored by its unique name, not by object id.
    if (theme != null) {
      modifiableNavPage.setTheme(theme.getObjectID().getUniqueName());
    }

    // Titles and descriptions are copied from the Localized source, e.g. the new space for its
    // root page.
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
    // Inserted under the parent before the given node; with no before id, null is passed.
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
    // The page is found through an id generated from the identifier string the caller passes.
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
      // The mashuppage flag and null values are skipped. Values have each match of the element id,
      // used as a regular expression, replaced by the page identifier, so references to the
      // template page name the new page.
      if (!("com.ibm.portal.content.mashuppage".equals(key))) {
        if (preference.getValue() != null) {
          metaData.setValue(key, preference.getValue().replaceAll(
              xmlFragment.getAttribute("id"), parentNavID.getIdentifier()));
        }
      }
    }

    // Without content the fragment is written empty; with content the Base64 zip is unpacked to
    // its index.html.
    byte[] fragmentcontentData = new String().getBytes();
    Content content = xmlFragment.getContent();
    if (content != null) {
      String fragmentContent = content.getContentItem().getData().getText();
      fragmentcontentData = getIndexHtml(fragmentContent);
    }
    // Content is written and the stream closed before the fragment is inserted under the page.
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
    // A null list is ignored; each preference is set on the space metadata, including null values.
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
		// Uses the canonical name as the metadata key.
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

    // The id map from the earlier space import must hold the root element id, mapped to the space;
    // a missing entry stops the import with ObjectNotFoundException.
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
    // Role blocks of each mashup page are applied and committed one page at a time; a page missing
    // from the map stops the import after earlier pages were committed.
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
    // Role permissions and members are imported after all pages' role blocks and committed in a
    // final step.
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
    // Without an access-control section, the resource's role blocks and roles are cleared.
    // Otherwise a block is created for each role block from its block type and role type names,
    // through AcBlockType.getByName and AcPermission.getByName; existing blocks are not removed
    // first.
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

    // A template without roles leaves the resources' roles untouched.
    if (roles.size() == 0) {
      return;
    }
    // roleID -> roleTypes
    Map<String, HashSet<AcPermission>> roleIDs2PermMap = new HashMap<String, HashSet<AcPermission>>();
    // Action -> roleID
    Map<String, HashSet<String>> actionID2RoleMap = new HashMap<String, HashSet<String>>();
    // create the two maps
    for (Role role : roles) {
      // Two maps are built: role name to permissions, and target element id to role names. E.g.
      // role R1 with mappings EDITOR on page1 and MANAGER on space1 gives R1 to {EDITOR, MANAGER},
      // page1 to {R1}, space1 to {R1}; a role thus gets the union of its mapped permissions on
      // each resource it names.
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
    // Caches one modifiable resource per object id, so a resource named by several roles is
    // fetched once.
    Map<ObjectID, ModifiableAcResource> resourcesMap = new HashMap<ObjectID, ModifiableAcResource>();
    for (String actionID : actionID2RoleMap.keySet()) {
      HashSet<String> localRoles = actionID2RoleMap.get(actionID);
      for (String roleID : localRoles) {
        HashSet<AcPermission> acl = roleIDs2PermMap.get(roleID);
        // Targets not imported as pages or the space are skipped.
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
          // The root element's id marks the SPACE resource; every other target is looked up as a
          // PAGE.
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
        // An existing role of that name has its permissions cleared before the new set; otherwise
        // the role is created.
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
        // Members come from the community role of the same name; without one the role is left
        // without members.
        if (communityRole != null) {
          for (Principal principal : communityRole.getMembers()) {
        	  if (isLevelFiner) {
           	   LOGGER.logp(LOG_LEVEL, LOG_CLASS, "importRolePermissions()", "id from file is " + principal.getAttribute("id"));
              }
        	  String principalID = principal.getAttribute("id");
              // A principal id such as abc_user_uniqueID is cut to abc for the account lookup. The
              // account's oid plus _user_uniqueID names the user; when the oid is null the
              // principal id is used as is.
              int uniqueIdIndex = principalID.indexOf("_user_uniqueID");
              String externalID = principalID;
              if (uniqueIdIndex > 0) {
            	  externalID = principalID.substring(0, uniqueIdIndex);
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
              
              // Principals not found in the user model are skipped.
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
    // Resources are addressed by identifier plus type through a typed ObjectID; a missing resource
    // throws ObjectNotFoundException.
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
    
    /**
     * Navigation id the new space page keeps; createNavigationPage passes it when a supporting
     * layout reference is given.
     */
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
      // Optional hook loaded by name through the thread's context class loader; when the class is
      // absent, null is returned. Otherwise validate(byte[], User, String) receives the parsed
      // template data, the user and the request URL, and only a result starting with Success leads
      // to importData(spaceId), whose result is returned.
      final String OldDataLoader_Class_Name = "com.ibm.bspace.exporteddatamigration.BSpaceDataWriter";

      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      Class bSpaceDataLoaderClass;
      try {
        bSpaceDataLoaderClass = classLoader.loadClass(OldDataLoader_Class_Name);
      } catch (ClassNotFoundException cnfe) {
        return null;
      }

      /* No old Data Loader found */
      if (bSpaceDataLoaderClass == null) {
        return null;
      }

      Object dataLoaderObject;
      // Needs a public no-argument constructor; a failure here is wrapped into
      // CannotInstantiateModifiableSpaceException.
      dataLoaderObject = bSpaceDataLoaderClass.newInstance();


      /* Get method to validate whether the old Data can be imported */
      Method validate = bSpaceDataLoaderClass.getMethod("validate", new Class[]
        { byte[].class, User.class, String.class });
      // The parsed template data must be a byte array here, or invoke rejects the arguments and
      // the failure is wrapped.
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
      throw new CannotInstantiateModifiableSpaceException(e);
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
    // Nothing is overridden without titles. Missing languages default to the navigation locale,
    // and missing descriptions to a fixed English sentence.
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
    // Only as many entries as the shortest array are applied, e.g. 3 titles, 2 languages and 1
    // description set one locale.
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
    // Parses only the composite XML of the zip and returns the application info id attribute, the
    // same value createSpaceBasedOnTemplate uses to derive a stable space id.
    TemplateZipReader reader = new TemplateZipReader();
    reader.parseZip(templateNode.getContent(), true);
    contentHandler = parseTemplateXML(reader.getXMLData());
    itaContainer = contentHandler.getIbmPortalComposite();
    return itaContainer.getApplicationInfo().getAttribute("id");
  }
  
  /**
   * Checks whether ids generated from the template clash with existing objects and keeps checking
   * after the first clash: the space from the application id, each mashup page from its element
   * id, and each widget instance from its entity id with a leading widget_ removed. Each clash is
   * logged at severe level with the existing and imported names; failed name lookups leave null in
   * the message.
   */
  public static boolean checkForOidCollisions(IdentificationService idService, SpaceModelModificationProxy spaceModelMod, IBMPortalComposite itaContainer, HashMap<String,Properties> packageCacheMap, SpaceImportCreateContext importCreateContext)
  {
    boolean collisionFound = false;
    // English is used to read the existing titles for the log messages.
    Locale srvLocale = new Locale("en");
    
    boolean isLoggingFiner = LOGGER.isLoggable(LOG_LEVEL);
    
    ApplicationInfo applicationInfo = itaContainer.getApplicationInfo();
    String spaceID = applicationInfo.getAttribute("id");
    ObjectID spaceObjID = idService.generateID(spaceID, null);
    SpaceNode spaceNode = (SpaceNode) spaceModelMod.getLocator().findByID(spaceObjID);

    // A space already using the generated id is a clash.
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
    // Pages are checked only when the root element has children.
    if ((navigationElements != null) && (navigationElements.isEmpty() == false))
    {
      String importPageName = null;
      NavigationModelController navigationController = importCreateContext.getNavigationModelController();
      
      for (int i = 0; i < navigationElements.size(); i++)
      {
        NavigationElement navigationElement = navigationElements.get(i);
        
        if(isMashupPage(navigationElement))
        {
          NavigationNode navigationPageNode = null;

          String pageID = null;
          ObjectID navigationPageObjID = null;
          pageID = navigationElement.getAttribute("id");
          // Page ids are generated from the element ids, matching the stable ids importNavElement
          // would create.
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
          LayoutElement layoutElement = ibmPortalTopology.getLayoutTree().getLayoutElement(layoutRef);
          // Pages without a layout element have no widgets to check.
          if (layoutElement == null) {
            continue;
          }
          container = layoutElement.getContainer();
          // Windows are checked in the inner containers of the page's layout container, one level
          // deep; windows placed directly in the top container are not visited here.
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
              String portletEntityRef = navigationElement.getWidgetInstanceRefIDByWidgetWindowRefID(windowRefID);
              componentID = componentTree.getPortletEntity(portletEntityRef).getAttribute("id");
              if(componentID != null)
              {
                // Same prefix handling as importWidgets, e.g. widget_abc gives abc.
                if(componentID.startsWith("widget_"))
                  componentID = componentID.substring("widget_".length());
                widgetInstanceObjID = idService.generateID(componentID, null);
                // An instance already found under the generated id is a clash.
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

    // True when the space, a page or a widget instance clashed.
    return collisionFound;
  }




}
