/*
 * Builds an in-memory application template model from a streamed XML document by acting as a SAX
 * content handler. startElement turns each tag name into an integer code with determineElementType
 * and dispatches to a start helper, which creates or fetches a model object and copies the tag's
 * attributes onto it. endElement dispatches to an end helper, which attaches collected text,
 * preferences and events and then restores the context. The context is not a full stack:
 * parentElement and grandElement hold at most two levels, while nested navigation elements and
 * containers are tracked by level counters plus lists used as stacks. Callers run a parse with
 * this handler, then read the result through getApplicationTemplate or getIbmPortalComposite.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mm.server.model.template.schema.AccessControl;
import com.ibm.mm.server.model.template.schema.ApplicationInfo;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.BaseText;
import com.ibm.mm.server.model.template.schema.BusinessComponent;
import com.ibm.mm.server.model.template.schema.Community;
import com.ibm.mm.server.model.template.schema.CommunityRole;
import com.ibm.mm.server.model.template.schema.Container;
import com.ibm.mm.server.model.template.schema.Content;
import com.ibm.mm.server.model.template.schema.ContentItem;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.LayoutTree;
import com.ibm.mm.server.model.template.schema.MetaData;
import com.ibm.mm.server.model.template.schema.NavigationElement;
import com.ibm.mm.server.model.template.schema.ObjectData;
import com.ibm.mm.server.model.template.schema.PortletDefinition;
import com.ibm.mm.server.model.template.schema.PortletEntity;
import com.ibm.mm.server.model.template.schema.Preference;
import com.ibm.mm.server.model.template.schema.Principal;
import com.ibm.mm.server.model.template.schema.ProcessEvent;
import com.ibm.mm.server.model.template.schema.PublishEvent;
import com.ibm.mm.server.model.template.schema.Role;
import com.ibm.mm.server.model.template.schema.RoleBlock;
import com.ibm.mm.server.model.template.schema.Skin;
import com.ibm.mm.server.model.template.schema.Theme;
import com.ibm.mm.server.model.template.schema.TitleDescription;
import com.ibm.mm.server.model.template.schema.Window;
import com.ibm.mm.server.model.template.schema.Wire;
import com.ibm.mm.server.model.template.schema.XMLElement;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All parse state lives in instance fields that take their initial values only at construction, so
 * one instance carries state across every callback of the document it is given.
 */
public class TemplateXMLContentHandler extends DefaultHandler {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    /**
     * Class name used as the logger name below.
     */
    private static final String LOG_CLASS = TemplateXMLContentHandler.class.getName();

    // log level
    private static final Level LOG_LEVEL = Level.FINER;

    private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

    // -------------------------------------------------------------
    // XMLElement TYPE CONSTANTS
    // -------------------------------------------------------------

    private static final int XMLELEMENT_APPLICATION_TEMPLATE = 0;

    /**
     * Each code only has to be distinct, because the codes serve as case labels in the start and
     * end switches. The value -1 means an unknown element or no context, so no code may use it.
     */
    private static final int XMLELEMENT_IBM_PORTAL_COMPOSITE = 1;

    private static final int XMLELEMENT_APPLICATION_INFO = 11;

    private static final int XMLELEMENT_COMPOSITE_METADATA = 113;

    private static final int XMLELEMENT_COMMUNITY = 2;

    private static final int XMLELEMENT_COMMUNITY_ROLE = 21;

    private static final int XMLELEMENT_COMMUNITY_APPLICATION_MANAGEMENT = 22;

    private static final int XMLELEMENT_COMMUNITY_ROLE_MANAGEMENT = 23;

    private static final int XMLELEMENT_BASE_TITLE = 24;

    private static final int XMLELEMENT_BASE_DESCRIPTION = 25;

    private static final int XMLELEMENT_COMMUNITY_COMPONENT_ROLE_REF = 26;

    private static final int XMLELEMENT_COMMUNITY_ROLE_MEMBER_PRINCIPAL = 28;

    private static final int XMLELEMENT_COMMUNITY_OWNER = 29;

    private static final int XMLELEMENT_BUSINESS_COMPONENT = 3;

    private static final int XMLELEMENT_VAR_COMPONENT_ROLE = 31;

    private static final int XMLELEMENT_COMPOSITE_OBJECT_DATA = 32;

    private static final int XMLELEMENT_IBM_PORTAL_TOPOLOGY = 33;

    private static final int XMLELEMENT_COMPOSITE_PREFERENCE = 34;

    private static final int XMLELEMENT_COMPONENT_ROLE = 35;

    private static final int XMLELEMENT_COMPONENT_TREE = 330;

    private static final int XMLELEMENT_THEME = 3301;

    private static final int XMLELEMENT_SKIN = 3302;

    private static final int XMLELEMENT_OBJECT_ID = 3312;

    private static final int XMLELEMENT_PORTLET_DEFINITION = 3303;

    private static final int XMLELEMENT_PORTLET_ENTITY = 3304;

    private static final int XMLELEMENT_PUBLISH_EVENT = 3305;

    private static final int XMLELEMENT_PROCESS_EVENT = 3306;

    private static final int XMLELEMENT_WIRE = 3307;

    private static final int XMLELEMENT_SOURCE_INFO = 3308;

    private static final int XMLELEMENT_TARGET_INFO = 3309;

    private static final int XMLELEMENT_COMPONENT_DEFINITION_REF = 3310;

    private static final int XMLELEMENT_RESOURCE_LINK = 33011;

    private static final int XMLELEMENT_NAME = 330111;

    private static final int XMLELEMENT_LAYOUT_TREE = 331;

    private static final int XMLELEMENT_LAYOUT_ELEMENT = 3311;

    private static final int XMLELEMENT_CONTAINER = 33111;

    private static final int XMLELEMENT_CONTAINER_WINDOW = 331111;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT = 332;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_CONTENT = 3321;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_CONTENT_ITEM = 33211;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_DISPLAY_OPTION = 332111;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_TITLE = 3322;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_DESCRIPTION = 3323;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_PARENT_TREE = 3324;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_PARENT_TREE_REF = 33241;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_DATA = 332112;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_FILE_NAME = 332113;

    private static final int XMLELEMENT_PREFERENCE = 3325;

    private static final int XMLELEMENT_BASE_VALUE = 33251;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_ACCESS_CONTROL = 3326;

    private static final int XMLELEMENT_NAVIGATION_ELEMENT_ROLE_BLOCK = 33261;

    private static final int XMLELEMENT_NAVIGATION_CONTENT = 3327;

    private static final int XMLELEMENT_ROLE = 333;

    private static final int XMLELEMENT_ROLE_MAPPING = 3331;

    private static final int XMLELEMENT_BASE_NLS_STRING = 4;

    private static final int XMLELEMENT_URI = 5;

    private XMLElement currentElement;

    // character data of the element being parsed
    private StringBuilder _currentCharBuffer;

    // define variables for ApplicationTemplate
    private ApplicationTemplate template;

    // define all variables for navigation element
    private ContentItem contentItem;

    /**
     * Content of the navigation element that is currently open. It is set when a content tag
     * starts, and the display-option and filename handlers read their targets from it.
     */
    private Content content;

    /**
     * Innermost open navigation element. Preferences, content and access control found inside that
     * element are attached to it.
     */
    private NavigationElement currentNavElement;

    /**
     * Parent of the navigation element just created, taken from navElementList one level up.
     */
    private NavigationElement preNavElement;

    // root navigation element
    private NavigationElement rootNavElement;

    // define all variables for container element
    private Container currentContainer;

    // layout element
    private LayoutElement layoutElement;

    // layout tree
    private LayoutTree layoutTree;

    // ibm portal topology
    private IBMPortalTopology ibmPortalTopology;

    // object data
    private ObjectData objectData;

    // business component
    private BusinessComponent businessComponent;

    // ibm portal composite
    private IBMPortalComposite ibmPortalComposite;

    // application info
    private ApplicationInfo applicationInfo;

    // title/description
    private TitleDescription titleDescription;

    // set preference name and value as the name/value pair
    private String preferenceName;

    /**
     * Holds the value from the last base:value tag. It is shared by three consumers
     * (endPreference, endCompositePreference and endCompositeMetaData), and each of them reads it
     * when its element closes.
     */
    private String preferenceValue;

    // community
    private Community community;

    // navigation level
    private int navigationLevel = 0;

    // parent element
    private int parentElement = -1;

    // community role
    private CommunityRole communityRole;

    // role
    private Role role;

    // theme
    private Theme theme;

    // skin
    private Skin skin;

    /**
     * Meta-data entry under application info that is currently open. Its value is filled in when
     * the element closes.
     */
    private MetaData metadata;

    // base nls string
    private XMLElement baseNlsString;

    // base text
    private BaseText baseText;

    // store all navigation elements as ArrayList
    private ArrayList<NavigationElement> navElementList;

    /**
     * Most recent portlet definition in the component tree. Events, resource-link names and
     * publish or process events close onto it.
     */
    private PortletDefinition portletDefinition;

    /**
     * Most recent portlet entity. Its preferences and events are attached to it.
     */
    private PortletEntity portletEntity;

    /**
     * Publish event being built. It is only added to its owner when the element ends.
     */
    private PublishEvent publishEvent;

    /**
     * Process event being built. Like the publish event, it is attached to its owner at end time.
     */
    private ProcessEvent processEvent;

    /**
     * Wire that source-info and target-info tags write into.
     */
    private Wire wire;

    /**
     * Reference element shared with the current window. The window holds the same object, so
     * setting its text at end time also updates the window's copy.
     */
    private XMLElement componentDefinitionRef;

    private XMLElement sourceInfo;

    private XMLElement targetInfo;

    /**
     * One saved context level above parentElement. The start helpers for events, resource links,
     * preferences and application info store the outer context here, and the matching end helpers
     * copy it back. Because there is a single slot, only one level can be restored this way.
     */
    private int grandElement = -1;

    /**
     * Depth of nested container tags. It is 0 outside any container and 1 for the container held
     * by the layout element.
     */
    private int containerLevel = 0;

    /**
     * Stack of open containers indexed by level minus one. Index 0 is the root container, and each
     * nested container finds its parent at index level minus 2.
     */
    private ArrayList<Container> containerElementList;

    /**
     * Outermost container, obtained from the current layout element.
     */
    private Container rootContainer;

    /**
     * Parent of the container just created.
     */
    private Container preContainer;

    /**
     * Window being filled. It is added to currentContainer when the window element ends.
     */
    private Window currentWindow;

    /**
     * Starts a fresh buffer for character data. Every element therefore begins with empty text,
     * and text collected for an earlier element cannot leak into it.
     */
    private void startCharBuffer() {
        this._currentCharBuffer = new StringBuilder();
    }

    /**
     * Drops the buffer once an element ends. The next characters call then starts a new one.
     */
    private void endCharBuffer() {
        this._currentCharBuffer = null;
    }

    /**
     * Returns null between an element's end and the next characters or start callback.
     */
    private StringBuilder getCharBuffer() {
        return _currentCharBuffer;
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // Resetting the buffer here means any text a parent has before its first child is
        // discarded. The child's end also clears the buffer. As a result, a parent's setText sees
        // only the text that follows its last child, for example only "b" for the tag sequence x,
        // "a", y, /y, "b", /x.
        startCharBuffer();

        // Unknown names yield -1, which matches no case and goes to the default branch.
        int type = determineElementType(uri, localName, qName);

        switch (type) {

            case XMLELEMENT_APPLICATION_TEMPLATE:
                startApplicationTemplate(attributes);
                break;

            case XMLELEMENT_IBM_PORTAL_COMPOSITE:
                startIbmPortalComposite(attributes);
                break;

            case XMLELEMENT_APPLICATION_INFO:
                startApplicationInfo(attributes);
                break;

            case XMLELEMENT_COMPOSITE_METADATA:
                startCompositeMetaData(attributes);
                break;

            case XMLELEMENT_COMMUNITY:
                startCommunity(attributes);
                break;

            case XMLELEMENT_COMMUNITY_ROLE:
                startCommunityRole(attributes);
                break;

            case XMLELEMENT_BASE_TITLE:
                startBaseTitle(attributes);
                break;

            case XMLELEMENT_BASE_DESCRIPTION:
                startBaseDescription(attributes);
                break;

            case XMLELEMENT_BUSINESS_COMPONENT:
                startBusinessComponent(attributes);
                break;

            case XMLELEMENT_COMPOSITE_OBJECT_DATA:
                startCompositeObjectData(attributes);
                break;

            case XMLELEMENT_IBM_PORTAL_TOPOLOGY:
                startIbmPortalTopology(attributes);
                break;

            case XMLELEMENT_LAYOUT_TREE:
                startLayoutTree(attributes);
                break;

            case XMLELEMENT_LAYOUT_ELEMENT:
                startLayoutElement(attributes);
                break;

            case XMLELEMENT_CONTAINER:
                startContainer(attributes);
                break;

            case XMLELEMENT_CONTAINER_WINDOW:
                startContainerWindow(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT:
                startNavElement(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_CONTENT:
                startNavElementContent(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_TITLE:
                startTitle(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_DESCRIPTION:
                startDescription(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_CONTENT_ITEM:
                startNavElementContentItem(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_DATA:
                startNavElementData(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_DISPLAY_OPTION:
                startNavElementDisplayOption(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_FILE_NAME:
                startNavElementFileName(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_ACCESS_CONTROL:
                startNavElementAccessControl(attributes);
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_ROLE_BLOCK:
                startNavElementAccessControlRoleBlock(attributes);
                break;

            case XMLELEMENT_BASE_NLS_STRING:
                startBaseNLSString(attributes);
                break;

            case XMLELEMENT_BASE_VALUE:
                startBaseValue(attributes);
                break;

            case XMLELEMENT_COMMUNITY_ROLE_MEMBER_PRINCIPAL:
                startCommunityRolePrincipal(attributes);
                break;

            case XMLELEMENT_PREFERENCE:
                startPreference(attributes);
                break;

            case XMLELEMENT_COMMUNITY_OWNER:
                // Handled inline. It relies on community having been set by a preceding
                // community:community tag, because otherwise the field is still null.
                community.setOriginalOwner(attributes.getValue("id"));
                break;

            case XMLELEMENT_COMPOSITE_PREFERENCE:
                startCompositePreference(attributes);
                break;

            case XMLELEMENT_COMPONENT_ROLE:
                startComponentRole(attributes);
                break;

            case XMLELEMENT_ROLE:
                startRole(attributes);
                break;

            case XMLELEMENT_ROLE_MAPPING:
                startRoleMapping(attributes);
                break;

            case XMLELEMENT_COMPONENT_TREE:
                startComponentTree(attributes);
                break;

            case XMLELEMENT_THEME:
                startTheme(attributes);
                break;

            case XMLELEMENT_SKIN:
                startSkin(attributes);
                break;

            case XMLELEMENT_OBJECT_ID:
                startObjectID(attributes);
                break;

            case XMLELEMENT_PORTLET_DEFINITION:
                startPortletDefinition(attributes);
                break;

            case XMLELEMENT_PORTLET_ENTITY:
                startPortletEntity(attributes);
                break;

            case XMLELEMENT_NAVIGATION_CONTENT:
                startNavigationContent(attributes);
                break;

            case XMLELEMENT_PUBLISH_EVENT:
                startPublishEvent(attributes);
                break;

            case XMLELEMENT_PROCESS_EVENT:
                startProcessEvent(attributes);
                break;

            case XMLELEMENT_WIRE:
                startWire(attributes);
                break;

            case XMLELEMENT_SOURCE_INFO:
                startSourceInfo(attributes);
                break;

            case XMLELEMENT_TARGET_INFO:
                startTargetInfo(attributes);
                break;

            case XMLELEMENT_COMPONENT_DEFINITION_REF:
                startComponentDefinitionRef(attributes);
                break;

            case XMLELEMENT_RESOURCE_LINK:
                startResourceLink(attributes);
                break;

            case XMLELEMENT_NAME:
                startName(attributes);
                break;

            case XMLELEMENT_URI:
                startURI(attributes);

            default:
                // DefaultHandler's startElement does nothing, so unrecognised elements only get
                // their buffer reset.
                super.startElement(uri, localName, qName, attributes);
                break;
        }

    }

    /**
     * Wraps the value attribute in an object-id element. The element is attached to the theme or
     * skin named by the current context; in any other context it is built and then dropped.
     */
    private void startObjectID(Attributes attributes) {
        String refAttr = attributes.getValue("value");
        XMLElement objID = new XMLElement("object-id");
        objID.setAttribute("value", refAttr);

        if (this.parentElement == XMLELEMENT_THEME) {
            this.theme.setObjectID(objID);
        }
        else if (this.parentElement == XMLELEMENT_SKIN) {
            this.skin.setObjectID(objID);
        }
    }

    /**
     * Acts only directly inside a wire. It passes property and portletEntityRef to the wire and
     * switches the context, so endTargetInfo can return the context to the wire.
     */
    private void startTargetInfo(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_WIRE) {
            String property = attributes.getValue("property");
            String portletEntityRef = attributes.getValue("portletEntityRef");
            this.targetInfo = new XMLElement("target-info");
            this.wire.setTargetInfo(property, portletEntityRef);
            this.parentElement = XMLELEMENT_TARGET_INFO;
        }
    }

    /**
     * Mirror of startTargetInfo for the source end of a wire. The same attributes are stored as
     * the wire's source.
     */
    private void startSourceInfo(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_WIRE) {
            String property = attributes.getValue("property");
            String portletEntityRef = attributes.getValue("portletEntityRef");
            this.sourceInfo = new XMLElement("source-info");
            this.wire.setSourceInfo(property, portletEntityRef);
            this.parentElement = XMLELEMENT_SOURCE_INFO;
        }
    }

    /**
     * Acts only inside a window. The reference keeps its attributes now and receives its text in
     * endComponentDefinitionRef.
     */
    private void startComponentDefinitionRef(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_CONTAINER_WINDOW) {
            this.componentDefinitionRef =
                new XMLElement("component-definition-ref");
            resetAtts(this.componentDefinitionRef, attributes);
            this.currentWindow.setComponentDefinitionRef(this.componentDefinitionRef);
        }
    }

    /**
     * A wire is created only inside the component tree and only when it has an id. It is
     * registered with the tree immediately. A wire without an id leaves the context at the
     * component tree, so its children are read as if they sat directly in the tree.
     */
    private void startWire(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_COMPONENT_TREE) {
            String wireID = attributes.getValue("id");
            if (wireID != null) {
                this.wire = new Wire();
                this.wire.setID(wireID);
                this.ibmPortalTopology.getComponentTree().addWire(this.wire);
                this.parentElement = XMLELEMENT_WIRE;
            }

        }

    }

    /**
     * Same pattern as wires. The entity is registered at start and carries its
     * portletDefinitionRef attribute, which may be null.
     */
    private void startPortletEntity(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_COMPONENT_TREE) {
            String peID = attributes.getValue("id");
            String portletDef = attributes.getValue("portletDefinitionRef");
            if (peID != null) {
                this.portletEntity = new PortletEntity();
                this.portletEntity.setID(peID);
                this.portletEntity.setPortletDefinitionRef(portletDef);
                this.ibmPortalTopology.getComponentTree().addPortletEntity(this.portletEntity);
                this.parentElement = XMLELEMENT_PORTLET_ENTITY;
            }

        }
    }

    /**
     * Records whether the owner is an entity or a definition in grandElement. endPublishEvent uses
     * that to attach the finished event to the right owner and to restore the context. In any
     * other context the tag is ignored.
     */
    private void startPublishEvent(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_PORTLET_ENTITY
            || this.parentElement == XMLELEMENT_PORTLET_DEFINITION) {
            this.publishEvent = new PublishEvent();
            String name = attributes.getValue("name");
            String alias = attributes.getValue("alias");
            String payloadType = attributes.getValue("payloadType");
            this.publishEvent.setName(name);
            this.publishEvent.setAlias(alias);
            this.publishEvent.setPayloadType(payloadType);
            this.grandElement = parentElement;
            this.parentElement = XMLELEMENT_PUBLISH_EVENT;
        }
    }

    /**
     * Same logic as startPublishEvent, applied to process events.
     */
    private void startProcessEvent(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_PORTLET_ENTITY
            || this.parentElement == XMLELEMENT_PORTLET_DEFINITION) {
            this.processEvent = new ProcessEvent();
            String name = attributes.getValue("name");
            String alias = attributes.getValue("alias");
            String payloadType = attributes.getValue("payloadType");
            this.processEvent.setName(name);
            this.processEvent.setAlias(alias);
            this.processEvent.setPayloadType(payloadType);
            this.grandElement = parentElement;
            this.parentElement = XMLELEMENT_PROCESS_EVENT;
        }
    }

    /**
     * The definition is registered with the component tree at start, so later resource links and
     * events can refer to it through portletDefinition.
     */
    private void startPortletDefinition(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_COMPONENT_TREE) {
            String portletID = attributes.getValue("id");
            if (portletID != null) {
                this.portletDefinition = new PortletDefinition();
                this.portletDefinition.setID(portletID);
                this.ibmPortalTopology.getComponentTree().addPortletDefinition(
                    this.portletDefinition);
                this.parentElement = XMLELEMENT_PORTLET_DEFINITION;
            }

        }
    }

    /**
     * Skins need an id and the component-tree context. They are registered with the tree at once.
     */
    private void startSkin(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_COMPONENT_TREE) {
            String skinID = attributes.getValue("id");
            if (skinID != null) {
                this.skin = new Skin();
                this.skin.setID(skinID);
                this.ibmPortalTopology.getComponentTree().addSkin(this.skin);
                this.parentElement = XMLELEMENT_SKIN;
            }

        }
    }

    /**
     * At level 1 the root and the current element are the same object, so both branches reach the
     * innermost open navigation element. The componentDefinitionRef attribute must be present,
     * because getValue returns null for a missing attribute and startsWith would then throw. The
     * prefix picks the action: "theme_main" becomes the theme id, "widget_" refs are added
     * together with their windowRef, "wire_" refs are added alone, and any other prefix is
     * ignored.
     */
    private void startNavigationContent(Attributes attributes) {
        NavigationElement navEle;
        if (this.navigationLevel == 1) {
            navEle = this.rootNavElement;
        }
        else {
            navEle = this.currentNavElement;
        }
        String componentDefinitionRef =
            attributes.getValue("componentDefinitionRef");

        if (componentDefinitionRef.startsWith("theme_")) {
            navEle.setThemeID(componentDefinitionRef);
        }
        else if (componentDefinitionRef.startsWith("widget_")) {
            navEle.addNavigationContentForWidget(
                componentDefinitionRef,
                attributes
                    .getValue("windowRef"));
        }
        else if (componentDefinitionRef.startsWith("wire_")) {
            navEle.addNavigationContentForWire(componentDefinitionRef);
        }

    }

    /**
     * Acts only inside a resource link. grandElement says which owner receives the value. For
     * example, with theme, then resource-link, then name value="x", the result is
     * theme.setTheme("x"). If grandElement names some other element, nothing is set.
     */
    private void startName(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_RESOURCE_LINK) {
            String value = attributes.getValue("value");
            switch (this.grandElement) {

                case XMLELEMENT_THEME:
                    this.theme.setTheme(value);
                    break;

                case XMLELEMENT_SKIN:
                    this.skin.setSkin(value);
                    break;

                case XMLELEMENT_PORTLET_DEFINITION:
                    this.portletDefinition.setName(value);
                    break;

            }
        }

    }

    /**
     * Uses the same owner choice as startName, but takes the href attribute instead of value.
     */
    private void startURI(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_RESOURCE_LINK) {
            String value = attributes.getValue("href");
            switch (this.grandElement) {

                case XMLELEMENT_THEME:
                    this.theme.setTheme(value);
                    break;

                case XMLELEMENT_SKIN:
                    this.skin.setSkin(value);
                    break;

                case XMLELEMENT_PORTLET_DEFINITION:
                    this.portletDefinition.setName(value);
                    break;

            }
        }

    }

    /**
     * Saves the owner kind in grandElement when the link sits in a theme, skin or portlet
     * definition; in any other context the old grandElement stays. The context always switches to
     * the resource link, and endResourceLink copies grandElement back.
     */
    private void startResourceLink(Attributes attributes) {
        switch (this.parentElement) {
            case XMLELEMENT_THEME:
                this.grandElement = XMLELEMENT_THEME;
                break;

            case XMLELEMENT_SKIN:
                this.grandElement = XMLELEMENT_SKIN;
                break;

            case XMLELEMENT_PORTLET_DEFINITION:
                this.grandElement = XMLELEMENT_PORTLET_DEFINITION;
                break;

        }
        this.parentElement = XMLELEMENT_RESOURCE_LINK;
    }

    /**
     * A theme needs an id and the component-tree context. It is registered with the tree and
     * becomes the target for object-id, name and uri tags.
     */
    private void startTheme(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_COMPONENT_TREE) {
            String themeID = attributes.getValue("id");
            if (themeID != null) {
                this.theme = new Theme();
                this.theme.setID(themeID);
                this.ibmPortalTopology.getComponentTree().addTheme(this.theme);
                this.parentElement = XMLELEMENT_THEME;
            }

        }
    }

    /**
     * Only sets the context. Themes, skins, portlet definitions, portlet entities and wires check
     * for it before they create anything.
     */
    private void startComponentTree(Attributes attributes) {
        this.parentElement = XMLELEMENT_COMPONENT_TREE;
    }

    /**
     * Adds the role to the current community. It also points titleDescription at the role's own
     * title and description, so the base:title and base:description tags that follow fill this
     * role.
     */
    private void startCommunityRole(Attributes attributes) {
        this.communityRole =
            new CommunityRole(attributes.getValue("name"));
        this.community.addCommunityRole(this.communityRole);
        this.titleDescription = this.communityRole.getTitleDescription();

    }

    /**
     * Roles are added to the topology. Later role-mapping tags append to the most recent one.
     */
    private void startRole(Attributes attributes) {
        this.role = new Role(attributes.getValue("roleID"));
        this.ibmPortalTopology.addRole(this.role);
    }

    /**
     * Each mapping pairs roleType with idRef on the last role started. It needs a preceding role
     * tag.
     */
    private void startRoleMapping(Attributes attributes) {
        this.role.addRoleMapping(
            attributes.getValue("roleType"),
            attributes.getValue("idRef"));
    }

    /**
     * Must come before any role-block tag, because role blocks are added through getAccessControl.
     */
    private void startNavElementAccessControl(Attributes attributes) {
        // create an AccessControl instance
        this.currentNavElement.setAccessControl(new AccessControl());
    }

    /**
     * Adds a block built from the blockType and roleType attributes to the current navigation
     * element's access control.
     */
    private void startNavElementAccessControlRoleBlock(Attributes attributes) {
        RoleBlock roleBlock =
            new RoleBlock(attributes.getValue("blockType"), attributes
                .getValue("roleType"));
        this.currentNavElement.getAccessControl().addRoleBlock(roleBlock);
    }

    /**
     * Members are added to the most recently started community role.
     */
    private void startCommunityRolePrincipal(Attributes attributes) {
        Principal principal =
            new Principal(
                attributes.getValue("id"),
                attributes.getValue("idType"),
                attributes.getValue("displayName"));
        this.communityRole.addMember(principal);
    }

    /**
     * Only the name is known here. The value arrives with a base:value child, and
     * endCompositePreference joins the two.
     */
    private void startCompositePreference(Attributes attributes) {
        this.preferenceName = attributes.getValue("name");
    }

    /**
     * Adds the name and ref attributes as a component role of the business component.
     */
    private void startComponentRole(Attributes attributes) {
        this.businessComponent.addComponentRole(
            attributes.getValue("name"),
            attributes.getValue("ref"));
    }

    /**
     * Saves the enclosing context in grandElement, so endApplicationInfo can restore it. It also
     * redirects title and description tags to the application info's title description.
     */
    private void startApplicationInfo(Attributes attributes) {
        this.applicationInfo = new ApplicationInfo();
        resetAtts(this.applicationInfo, attributes);
        this.titleDescription = this.getSpaceTitleDescription();
        this.grandElement = this.parentElement;
        this.parentElement = XMLELEMENT_APPLICATION_INFO;
    }

    /**
     * Creates the title description on first use, with the element names base:title and
     * base:description. Later calls return the same object.
     */
    private TitleDescription getSpaceTitleDescription() {
        TitleDescription typeDesc = this.applicationInfo.getTitleDescription();
        if (typeDesc == null) {
            typeDesc =
                new TitleDescription(
                    "base:title",
                    "base:description");
            this.applicationInfo.setTitleDescription(typeDesc);
        }
        return typeDesc;
    }

    /**
     * Fills whichever title description was selected last, which is the community role,
     * application info or navigation element. titleDescription must already be set, because the
     * method reads it without a check.
     */
    private void startBaseTitle(Attributes attributes) {
        this.baseText = this.titleDescription.getTitle();
        resetAtts(this.baseText, attributes);
    }

    /**
     * Same as startBaseTitle, but selects the description.
     */
    private void startBaseDescription(Attributes attributes) {
        this.baseText = this.titleDescription.getDescription();
        resetAtts(this.baseText, attributes);
    }

    /**
     * A new element is made per tag. Its text is set at end time, and it is then added to the
     * current baseText.
     */
    private void startBaseNLSString(Attributes attributes) {
        this.baseNlsString = new XMLElement("base:nls-string");
        resetAtts(this.baseNlsString, attributes);
    }

    /**
     * Acts only directly inside application info. The entry is added to its owner at once, and its
     * value is filled in endCompositeMetaData from a base:value child.
     */
    private void startCompositeMetaData(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_APPLICATION_INFO) {
            this.metadata = new MetaData();
            resetAtts(this.metadata, attributes);
            this.applicationInfo.addMetaData(this.metadata);
            this.parentElement = XMLELEMENT_COMPOSITE_METADATA;
        }
    }

    /**
     * Inside a window, a publish event or a process event, the title is stored as two keyed
     * entries, resourceBaseName and key. Anywhere else it is a plain title element filled from the
     * current titleDescription. If no titleDescription exists yet, the tag is ignored.
     */
    private void startTitle(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_CONTAINER_WINDOW) {
            this.currentWindow.setTitle(
                "resourceBaseName",
                attributes.getValue("resourceBaseName"));
            this.currentWindow.setTitle(
                "key",
                attributes.getValue("key"));
        }
        else if (this.parentElement == XMLELEMENT_PUBLISH_EVENT) {
            this.publishEvent.setTitle(
                "resourceBaseName",
                attributes.getValue("resourceBaseName"));
            this.publishEvent.setTitle(
                "key",
                attributes.getValue("key"));
        }
        else if (this.parentElement == XMLELEMENT_PROCESS_EVENT) {
            this.processEvent.setTitle(
                "resourceBaseName",
                attributes.getValue("resourceBaseName"));
            this.processEvent.setTitle(
                "key",
                attributes.getValue("key"));
        }
        else {
            if (this.titleDescription != null) {
                this.baseText = this.titleDescription.getTitle();
                resetAtts(this.baseText, attributes);
            }
        }
    }

    /**
     * Same three keyed cases as startTitle. The fallback fills the description of the current
     * titleDescription.
     */
    private void startDescription(Attributes attributes) {
        if (this.parentElement == XMLELEMENT_CONTAINER_WINDOW) {
            this.currentWindow.setDescription(
                "resourceBaseName",
                attributes.getValue("resourceBaseName"));
            this.currentWindow
                .setDescription("key", attributes.getValue("key"));
        }
        else if (this.parentElement == XMLELEMENT_PUBLISH_EVENT) {
            this.publishEvent.setDescription(
                "resourceBaseName",
                attributes.getValue("resourceBaseName"));
            this.publishEvent
                .setDescription("key", attributes.getValue("key"));
        }
        else if (this.parentElement == XMLELEMENT_PROCESS_EVENT) {
            this.processEvent.setDescription(
                "resourceBaseName",
                attributes.getValue("resourceBaseName"));
            this.processEvent
                .setDescription("key", attributes.getValue("key"));
        }
        else {
            if (this.titleDescription != null) {
                this.baseText = this.titleDescription.getDescription();
                resetAtts(this.baseText, attributes);
            }
        }
    }

    /**
     * Takes the composite from the template right away. A composite tag later inside the template
     * then reuses that object instead of creating a new one.
     */
    private void startApplicationTemplate(Attributes attributes) {
        this.template = new ApplicationTemplate();
        resetAtts(this.template, attributes);
        this.parentElement = XMLELEMENT_APPLICATION_TEMPLATE;
        this.ibmPortalComposite = this.template.getIBMPortalComposite();
    }

    /**
     * Without an enclosing template, a standalone composite is created, so getIbmPortalComposite
     * still has something to return.
     */
    private void startIbmPortalComposite(Attributes attributes) {
        if (this.template != null) {
            this.ibmPortalComposite = this.template.getIBMPortalComposite();
        }
        else {
            this.ibmPortalComposite = new IBMPortalComposite();
        }
        resetAtts(this.ibmPortalComposite, attributes);
        this.parentElement = XMLELEMENT_IBM_PORTAL_COMPOSITE;
    }

    /**
     * Uses the composite's own community object and copies the tag's attributes onto it.
     */
    private void startCommunity(Attributes attributes) {
        this.community = this.ibmPortalComposite.getCommunity();
        resetAtts(this.community, attributes);
    }

    /**
     * The business component comes from the current composite, and its context is used by
     * composite preferences.
     */
    private void startBusinessComponent(Attributes attributes) {
        this.businessComponent = this.ibmPortalComposite.getBusinessComponent();
        resetAtts(this.businessComponent, attributes);
        this.parentElement = XMLELEMENT_BUSINESS_COMPONENT;
    }

    /**
     * Needs a business component from an earlier tag, because it reads the component without a
     * check.
     */
    private void startCompositeObjectData(Attributes attributes) {
        this.objectData = this.businessComponent.getCompositeObjectData();
        resetAtts(this.objectData, attributes);
    }

    /**
     * If object data was already seen, the topology comes from it. Otherwise the whole chain of
     * composite, business component, object data and topology is fetched or created here, so a
     * document whose top element is the topology still ends up reachable through
     * getIbmPortalComposite.
     */
    private void startIbmPortalTopology(Attributes attributes) {
        if (this.objectData != null) {
            this.ibmPortalTopology = this.objectData.getIBMPortalTopology();
        }
        else {
            if (this.template != null) {
                this.ibmPortalComposite = this.template.getIBMPortalComposite();
            }
            else {
                this.ibmPortalComposite = new IBMPortalComposite();
            }
            this.businessComponent = this.ibmPortalComposite.getBusinessComponent();
            this.objectData = this.businessComponent.getCompositeObjectData();
            this.ibmPortalTopology = this.objectData.getIBMPortalTopology();
        }
        resetAtts(this.ibmPortalTopology, attributes);
    }

    /**
     * Layout elements created later are added to this tree when each one ends.
     */
    private void startLayoutTree(Attributes attributes) {
        this.layoutTree = this.ibmPortalTopology.getLayoutTree();
        resetAtts(this.layoutTree, attributes);
        this.parentElement = XMLELEMENT_LAYOUT_TREE;
    }

    /**
     * The element stays detached until endLayoutElement sets its text and adds it to the layout
     * tree.
     */
    private void startLayoutElement(Attributes attributes) {
        this.layoutElement = new LayoutElement();
        resetAtts(this.layoutElement, attributes);
        this.parentElement = XMLELEMENT_LAYOUT_ELEMENT;
    }

    /**
     * Container tags form a stack. Level 1 uses the layout element's own container and starts a
     * new list. Deeper levels create a new container and attach it to the entry one level up. For
     * example, at level 3 the parent is containerElementList.get(1), which is the level-2
     * container.
     */
    private void startContainer(Attributes attributes) {

        // increment the container level
        this.containerLevel++;

        if (this.containerLevel == 1) {
            // initiate the arrayList of container elements
            this.containerElementList = new ArrayList<Container>();

            this.rootContainer = this.layoutElement.getContainer();
            resetAtts(this.rootContainer, attributes);
            this.currentContainer = this.rootContainer;
            this.containerElementList.add(this.currentContainer);
        }
        else {
            this.currentContainer = new Container();
            resetAtts(this.currentContainer, attributes);
            // The list holds exactly containerLevel minus 1 entries before this add, so index
            // level minus 2 is always the innermost container that is still open.
            this.preContainer = this.containerElementList.get(this.containerLevel - 2);
            this.preContainer.addInnerContainer(this.currentContainer);
            this.containerElementList.add(this.currentContainer);
        }
        this.parentElement = XMLELEMENT_CONTAINER;
    }

    /**
     * Windows are attached to currentContainer only in endContainerWindow, after their text is
     * known.
     */
    private void startContainerWindow(Attributes attributes) {
        this.currentWindow = new Window();
        resetAtts(this.currentWindow, attributes);
        this.parentElement = XMLELEMENT_CONTAINER_WINDOW;
    }

    /**
     * Shared by every kind of preference and by meta-data. Whichever of them ends next consumes
     * the value.
     */
    private void startBaseValue(Attributes attributes) {
        this.preferenceValue = attributes.getValue("value");
    }

    /**
     * Records the owner kind in grandElement for navigation elements, portlet entities, containers
     * and windows; other contexts leave grandElement as it was. endPreference uses grandElement to
     * pick the owner and then restores it as the context.
     */
    private void startPreference(Attributes attributes) {
        this.preferenceName = attributes.getValue("name");
        switch (this.parentElement) {

            case XMLELEMENT_NAVIGATION_ELEMENT:
                this.grandElement = XMLELEMENT_NAVIGATION_ELEMENT;
                break;

            case XMLELEMENT_PORTLET_ENTITY:
                this.grandElement = XMLELEMENT_PORTLET_ENTITY;
                break;

            case XMLELEMENT_CONTAINER:
                this.grandElement = XMLELEMENT_CONTAINER;
                break;

            case XMLELEMENT_CONTAINER_WINDOW:
                this.grandElement = XMLELEMENT_CONTAINER_WINDOW;
                break;
        }
        this.parentElement = XMLELEMENT_PREFERENCE;
    }

    /**
     * Works like containers. Level 1 uses the topology's root navigation element and starts a new
     * list. Deeper levels create an element and add it as a child of navElementList.get(level -
     * 2). In both cases titleDescription is redirected, so title and description tags fill this
     * element.
     */
    private void startNavElement(Attributes attributes) {
        // increment the navigation element level
        this.navigationLevel++;

         if (this.navigationLevel == 1) {
            // initiate the arrayList of navigation elements
            this.navElementList = new ArrayList<NavigationElement>();

            this.rootNavElement = this.ibmPortalTopology.getRootNavigationElement();
            resetAtts(this.rootNavElement, attributes);
            this.titleDescription = this.rootNavElement.getTitleDescription();
            this.currentNavElement = this.rootNavElement;
            this.navElementList.add(this.currentNavElement);
        }
        else {
            this.currentNavElement = new NavigationElement();
            resetAtts(this.currentNavElement, attributes);
            this.titleDescription = this.currentNavElement.getTitleDescription();
            this.preNavElement = this.navElementList.get(this.navigationLevel - 2);
            this.preNavElement.addNavigationElement(this.currentNavElement);
            this.navElementList.add(this.currentNavElement);
        }
        this.parentElement = XMLELEMENT_NAVIGATION_ELEMENT;
    }

    /**
     * Content belongs to the innermost navigation element. The content-item, display-option and
     * filename handlers work from it.
     */
    private void startNavElementContent(Attributes attributes) {
        this.content = this.currentNavElement.getContent();
        resetAtts(this.content, attributes);
    }

    /**
     * Reaches the display option through the content's item, so a content tag must precede it.
     */
    private void startNavElementDisplayOption(Attributes attributes) {
        resetAtts(this.content.getContentItem().getDisplayOption(), attributes);
    }

    /**
     * Reaches the filename through the same content item.
     */
    private void startNavElementFileName(Attributes attributes) {
        resetAtts(this.content.getContentItem().getFileName(), attributes);

    }

    /**
     * Cached because the end handlers for display-option, filename and data read from contentItem,
     * not from content.
     */
    private void startNavElementContentItem(Attributes attributes) {
        this.contentItem = this.content.getContentItem();

        resetAtts(this.contentItem, attributes);
    }

    /**
     * Needs a preceding content-item tag, because it reads from contentItem.
     */
    private void startNavElementData(Attributes attributes) {
        resetAtts(this.contentItem.getData(), attributes);
    }

    /**
     * Returns null when the document had no application-template element.
     */
    public ApplicationTemplate getApplicationTemplate() {
        return template;
    }

    /**
     * When a template exists, the composite is taken from it. Otherwise it is the standalone
     * composite built by the composite or topology start helpers.
     */
    public IBMPortalComposite getIbmPortalComposite() {
        if (this.template != null) {
            return this.template.getIBMPortalComposite();
        }
        else {
            return this.ibmPortalComposite;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // The same name-to-code mapping as in startElement, so each end case mirrors its start
        // case.
        int type = determineElementType(uri, localName, qName);

        switch (type) {

            case XMLELEMENT_IBM_PORTAL_COMPOSITE:
                endIbmPortalComposite();
                break;

            case XMLELEMENT_APPLICATION_TEMPLATE:
                endApplicationTemplate();
                break;

            case XMLELEMENT_APPLICATION_INFO:
                endApplicationInfo();
                break;

            case XMLELEMENT_COMPOSITE_METADATA:
                endCompositeMetaData();
                break;

            case XMLELEMENT_BUSINESS_COMPONENT:
                endBusinessComponent();
                break;

            case XMLELEMENT_LAYOUT_TREE:
                endLayoutTree();
                break;

            case XMLELEMENT_LAYOUT_ELEMENT:
                endLayoutElement();
                break;

            case XMLELEMENT_CONTAINER_WINDOW:
                endContainerWindow();
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT:
                endNavElement();
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_DISPLAY_OPTION:
                endNavElementDisplayOption();
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_DATA:
                endNavElementData();
                break;

            case XMLELEMENT_NAVIGATION_ELEMENT_FILE_NAME:
                endNavElementFileName();
                break;

            case XMLELEMENT_BASE_NLS_STRING:
                endBaseNLSString();
                break;

            case XMLELEMENT_COMPOSITE_PREFERENCE:
                endCompositePreference();
                break;

            case XMLELEMENT_PREFERENCE:
                endPreference();
                break;

            case XMLELEMENT_COMPONENT_TREE:
                endComponentTree();
                break;

            case XMLELEMENT_THEME:
                endTheme();
                break;

            case XMLELEMENT_SKIN:
                endSkin();
                break;

            case XMLELEMENT_PORTLET_DEFINITION:
                endPortletDefinition();
                break;

            case XMLELEMENT_PORTLET_ENTITY:
                endPortletEntity();
                break;

            case XMLELEMENT_PUBLISH_EVENT:
                endPublishEvent();
                break;

            case XMLELEMENT_PROCESS_EVENT:
                endProcessEvent();
                break;

            case XMLELEMENT_WIRE:
                endWire();
                break;

            case XMLELEMENT_SOURCE_INFO:
                endSourceInfo();
                break;

            case XMLELEMENT_TARGET_INFO:
                endTargetInfo();
                break;

            case XMLELEMENT_COMPONENT_DEFINITION_REF:
                endComponentDefinitionRef();
                break;

            case XMLELEMENT_RESOURCE_LINK:
                endResourceLink();
                break;

            case XMLELEMENT_NAME:
                endName();
                break;

            case XMLELEMENT_OBJECT_ID:
                endObjectID();
                break;

            case XMLELEMENT_CONTAINER:
                endContainer();

            case XMLELEMENT_URI:
                endURI();

            default:
                super.endElement(uri, localName, qName);
                break;
        }

        // Runs after dispatch, so end helpers can still read the element's text through setText.
        endCharBuffer();
    }

    private void endURI() {

    }

    private void endObjectID() {

    }

    /**
     * Pops the innermost container. For example, ending at level 2 lowers the level to 1, removes
     * index 1 and makes index 0 current again. At level 0 the context returns to the layout
     * element.
     */
    private void endContainer() {
        this.containerLevel--;
        this.containerElementList.remove(this.containerLevel);

        if (this.containerLevel == 0) {
            this.parentElement = XMLELEMENT_LAYOUT_ELEMENT;
        }
        else {
            this.currentContainer = this.containerElementList.get(this.containerLevel - 1);
            this.parentElement = XMLELEMENT_CONTAINER;
        }
    }

    /**
     * The layout tree sits directly in the topology, so the context returns there.
     */
    private void endLayoutTree() {
        this.parentElement = XMLELEMENT_IBM_PORTAL_TOPOLOGY;
    }

    /**
     * Component-tree children check the context, so it must leave COMPONENT_TREE once the tree
     * closes.
     */
    private void endComponentTree() {
        this.parentElement = XMLELEMENT_IBM_PORTAL_TOPOLOGY;

    }

    private void endSourceInfo() {
        this.parentElement = XMLELEMENT_WIRE;
    }

    private void endTargetInfo() {
        this.parentElement = XMLELEMENT_WIRE;
    }

    /**
     * The window already holds this element, so setting the text here completes its reference.
     */
    private void endComponentDefinitionRef() {
        setText(this.componentDefinitionRef);
        this.parentElement = XMLELEMENT_CONTAINER_WINDOW;
    }

    private void endWire() {
        this.parentElement = XMLELEMENT_COMPONENT_TREE;
    }

    private void endPortletEntity() {
        this.parentElement = XMLELEMENT_COMPONENT_TREE;
    }

    /**
     * The event is attached only now, to the owner saved in grandElement. The context then returns
     * to that owner, so its later siblings still see the entity or definition.
     */
    private void endPublishEvent() {
        if (this.grandElement == XMLELEMENT_PORTLET_ENTITY) {
            this.portletEntity.addPublishEvent(this.publishEvent);
        }
        else if (this.grandElement == XMLELEMENT_PORTLET_DEFINITION) {
            this.portletDefinition.addPublishEvent(this.publishEvent);
        }
        this.parentElement = this.grandElement;

    }

    /**
     * Same attachment and restore as endPublishEvent, for process events.
     */
    private void endProcessEvent() {
        if (this.grandElement == XMLELEMENT_PORTLET_ENTITY) {
            this.portletEntity.addProcessEvent(this.processEvent);
        }
        else if (this.grandElement == XMLELEMENT_PORTLET_DEFINITION) {
            this.portletDefinition.addProcessEvent(this.processEvent);
        }
        this.parentElement = this.grandElement;

    }

    private void endPortletDefinition() {
        this.parentElement = XMLELEMENT_COMPONENT_TREE;
    }

    private void endSkin() {
        this.parentElement = XMLELEMENT_COMPONENT_TREE;
    }

    private void endTheme() {
        this.parentElement = XMLELEMENT_COMPONENT_TREE;

    }

    /**
     * Returns to the owner saved by startResourceLink.
     */
    private void endResourceLink() {
        this.parentElement = this.grandElement;
    }

    private void endName() {
        this.parentElement = XMLELEMENT_RESOURCE_LINK;
    }

    /**
     * -1 means no enclosing context.
     */
    private void endApplicationTemplate() {
        this.parentElement = -1;
    }

    private void endBusinessComponent() {
        this.parentElement = -1;
    }

    /**
     * Both name and value must be present. If either is missing, nothing is built and the pending
     * values are left as they are. The owner is chosen by the current context, and a preference in
     * any other context is built and then dropped.
     */
    private void endCompositePreference() {
        if (this.preferenceName == null || this.preferenceValue == null) {
            return;
        }

        Preference preference = new Preference("composite:preference");
        preference.set(this.preferenceName, this.preferenceValue);

        if (this.parentElement == XMLELEMENT_APPLICATION_TEMPLATE) {
            this.template.addPreference(preference);
        }
        else if (this.parentElement == XMLELEMENT_IBM_PORTAL_COMPOSITE) {
            this.ibmPortalComposite.addPreference(preference);
        }
        else if (this.parentElement == XMLELEMENT_BUSINESS_COMPONENT) {
            this.businessComponent.addPreference(preference);
        }

        this.preferenceName = null;
        this.preferenceValue = null;
    }

    /**
     * Stores the finished info on the composite and restores the context saved at start. Clearing
     * grandElement afterward keeps that saved value from being reused.
     */
    private void endApplicationInfo() {
        this.ibmPortalComposite.setApplicationInfo(this.applicationInfo);
        this.parentElement = this.grandElement;
        this.grandElement = -1;
    }

    /**
     * The string is attached to the title or description selected last. If none was selected, it
     * is dropped.
     */
    private void endBaseNLSString() {
        setText(this.baseNlsString);
        if (this.baseText != null) {
            this.baseText.addNLSString(this.baseNlsString);
        }

    }

    private void endIbmPortalComposite() {
        this.parentElement = -1;
    }

    /**
     * The value comes from the base:value child and is cleared, so a later entry without a value
     * does not reuse it.
     */
    private void endCompositeMetaData() {
        this.metadata.setValue(this.preferenceValue);
        this.parentElement = XMLELEMENT_APPLICATION_INFO;
        this.preferenceValue = null;
    }

    /**
     * Text is set before the element is added to the tree, and the context then returns to the
     * layout tree.
     */
    private void endLayoutElement() {
        setText(this.layoutElement);
        this.layoutTree.addLayoutElement(this.layoutElement);
        this.parentElement = XMLELEMENT_LAYOUT_TREE;
    }

    /**
     * The window goes to the innermost open container, and the context returns to that container.
     */
    private void endContainerWindow() {
        setText(this.currentWindow);
        this.currentContainer.addWindow(this.currentWindow);
        this.parentElement = XMLELEMENT_CONTAINER;
    }

    /**
     * Needs both a name and a value. The owner comes from grandElement: at navigation level 1 the
     * root, otherwise the current navigation element, portlet entity, container or window. The
     * pending name and value are then cleared, and the context returns to the owner.
     */
    private void endPreference() {
        if (this.preferenceName == null || this.preferenceValue == null) {
            return;
        }

        Preference preference = new Preference();
        preference.set(this.preferenceName, this.preferenceValue);

        if (this.grandElement == XMLELEMENT_NAVIGATION_ELEMENT) {
            if (this.navigationLevel == 1) {
                this.rootNavElement.addPreference(preference);
            }
            else {
                this.currentNavElement.addPreference(preference);
            }
        }
        else if (this.grandElement == XMLELEMENT_PORTLET_ENTITY) {
            this.portletEntity.addPreference(preference);
        }
        else if (this.grandElement == XMLELEMENT_CONTAINER) {
            this.currentContainer.addPreferece(preference);
        }
        else if (this.grandElement == XMLELEMENT_CONTAINER_WINDOW) {
            this.currentWindow.addPreferece(preference);
        }
        
        this.preferenceName = null;
        this.preferenceValue = null;
        this.parentElement = this.grandElement;

    }

    /**
     * Pops the innermost navigation element and makes its parent current again. The title
     * description is restored too, so later title and description tags fill the parent. When the
     * level drops to 0, nothing is restored.
     */
    private void endNavElement() {
        // decrement the navigation level
        this.navigationLevel--;
        this.navElementList.remove(this.navigationLevel);
        if (this.navigationLevel > 0) {
            this.currentNavElement = this.navElementList.get(this.navigationLevel - 1);
            this.titleDescription = this.currentNavElement.getTitleDescription();
        }
    }

    private void endNavElementDisplayOption() {
        // Reads through contentItem, which startNavElementContentItem set.
        setText(this.contentItem.getDisplayOption());

    }

    private void endNavElementFileName() {
        // Sets the filename text from the current buffer.
        setText(this.contentItem.getFileName());
    }

    private void endNavElementData() {
        // Sets the data text from the current buffer.
        setText(this.contentItem.getData());

    }

    /**
     * Only application-template is matched on localName; every other element is matched on the
     * exact qName, prefix included. A tag written as x:title is therefore unknown and yields -1.
     * The checks run in order and the first match wins.
     */
    private int determineElementType(String uri, String localName, String qName) {
        if (localName.equals("application-template")) {
            return XMLELEMENT_APPLICATION_TEMPLATE;
        }
        else if (qName.equals("composite:ibm-portal-composite")) {
            return XMLELEMENT_IBM_PORTAL_COMPOSITE;
        }
        else if (qName.equals("composite:application-info")) {
            return XMLELEMENT_APPLICATION_INFO;
        }
        else if (qName.equals("base:nls-string")) {
            return XMLELEMENT_BASE_NLS_STRING;
        }
        else if (qName.equals("composite:meta-data")) {
            return XMLELEMENT_COMPOSITE_METADATA;
        }
        else if (qName.equals("community:community")) {
            return XMLELEMENT_COMMUNITY;
        }
        else if (qName.equals("community:community-role")) {
            return XMLELEMENT_COMMUNITY_ROLE;
        }
        else if (qName.equals("base:title")) {
            return XMLELEMENT_BASE_TITLE;
        }
        else if (qName.equals("base:description")) {
            return XMLELEMENT_BASE_DESCRIPTION;
        }
        else if (qName.equals("community:component-role-ref")) {
            return XMLELEMENT_COMMUNITY_COMPONENT_ROLE_REF;
        }
        else if (qName.equals("community:application-management")) {
            return XMLELEMENT_COMMUNITY_APPLICATION_MANAGEMENT;
        }
        else if (qName.equals("community:role-management")) {
            return XMLELEMENT_COMMUNITY_ROLE_MANAGEMENT;
        }
        else if (qName.equals("composite:business-component")) {
            return XMLELEMENT_BUSINESS_COMPONENT;
        }
        else if (qName.equals("var:component-role")) {
            return XMLELEMENT_COMPONENT_ROLE;
        }
        else if (qName.equals("composite:object-data")) {
            return XMLELEMENT_COMPOSITE_OBJECT_DATA;
        }
        else if (qName.equals("ibm-portal-topology")) {
            return XMLELEMENT_IBM_PORTAL_TOPOLOGY;
        }
        else if (qName.equals("layout-tree")) {
            return XMLELEMENT_LAYOUT_TREE;
        }
        else if (qName.equals("layout-element")) {
            return XMLELEMENT_LAYOUT_ELEMENT;
        }
        else if (qName.equals("container")) {
            return XMLELEMENT_CONTAINER;
        }
        else if (qName.equals("navigation-element")) {
            return XMLELEMENT_NAVIGATION_ELEMENT;
        }
        else if (qName.equals("title")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_TITLE;
        }
        else if (qName.equals("description")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_DESCRIPTION;
        }
        else if (qName.equals("parent-tree")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_PARENT_TREE;
        }
        else if (qName.equals("parent-tree-ref")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_PARENT_TREE_REF;
        }
        else if (qName.equals("content")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_CONTENT;
        }
        else if (qName.equals("content-item")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_CONTENT_ITEM;
        }
        else if (qName.equals("filename")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_FILE_NAME;
        }
        else if (qName.equals("display-option")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_DISPLAY_OPTION;
        }
        else if (qName.equals("data")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_DATA;
        }
        else if (qName.equals("role")) {
            return XMLELEMENT_ROLE;
        }
        else if (qName.equals("preference")) {
            return XMLELEMENT_PREFERENCE;
        }
        else if (qName.equals("base:value")) {
            return XMLELEMENT_BASE_VALUE;
        }
        else if (qName.equals("window")) {
            return XMLELEMENT_CONTAINER_WINDOW;
        }
        else if (qName.equals("composite:preference")) {
            return XMLELEMENT_COMPOSITE_PREFERENCE;
        }
        else if (qName.equals("var:component-role")) {
            return XMLELEMENT_COMPONENT_ROLE;
        }
        else if (qName.equals("community:principal")) {
            return XMLELEMENT_COMMUNITY_ROLE_MEMBER_PRINCIPAL;
        }
        else if (qName.equals("community:owner")) {
            return XMLELEMENT_COMMUNITY_OWNER;
        }
        else if (qName.equals("access-control")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_ACCESS_CONTROL;
        }
        else if (qName.equals("role-block")) {
            return XMLELEMENT_NAVIGATION_ELEMENT_ROLE_BLOCK;
        }
        else if (qName.equals("role-mapping")) {
            return XMLELEMENT_ROLE_MAPPING;
        }
        else if (qName.equals("component-tree")) {
            return XMLELEMENT_COMPONENT_TREE;
        }
        else if (qName.equals("theme")) {
            return XMLELEMENT_THEME;
        }
        else if (qName.equals("skin")) {
            return XMLELEMENT_SKIN;
        }
        else if (qName.equals("object-id")) {
            return XMLELEMENT_OBJECT_ID;
        }
        else if (qName.equals("portlet-definition")) {
            return XMLELEMENT_PORTLET_DEFINITION;
        }
        else if (qName.equals("portlet-entity")) {
            return XMLELEMENT_PORTLET_ENTITY;
        }
        else if (qName.equals("publish-event")) {
            return XMLELEMENT_PUBLISH_EVENT;
        }
        else if (qName.equals("process-event")) {
            return XMLELEMENT_PROCESS_EVENT;
        }
        else if (qName.equals("component-definition-ref")) {
            return XMLELEMENT_COMPONENT_DEFINITION_REF;
        }
        else if (qName.equals("wire")) {
            return XMLELEMENT_WIRE;
        }
        else if (qName.equals("source-info")) {
            return XMLELEMENT_SOURCE_INFO;
        }
        else if (qName.equals("target-info")) {
            return XMLELEMENT_TARGET_INFO;
        }
        else if (qName.equals("resource-link")) {
            return XMLELEMENT_RESOURCE_LINK;
        }
        else if (qName.equals("name")) {
            return XMLELEMENT_NAME;
        }
        else if (qName.equals("navigation-content")) {
            return XMLELEMENT_NAVIGATION_CONTENT;
        }
        else if (qName.equals("uri")) {
            return XMLELEMENT_URI;
        }

        return -1;
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // A parser may deliver one text run in several calls, so chunks are appended. The buffer
        // is created on demand when text follows an element end.
        if (getCharBuffer() == null) {
            startCharBuffer();
        }
        getCharBuffer().append(ch, start, length);
    }

    /**
     * After cleanAttributes, every attribute of the tag is copied by qualified name, so the
     * element carries the current tag's attributes. An empty attribute list copies nothing.
     */
    private void resetAtts(XMLElement element, Attributes attrs) {
        element.cleanAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            element.setAttribute(attrs.getQName(i), attrs.getValue(i));
        }
    }

    /**
     * Leaves the element's text unchanged when no characters were collected since the last start
     * or end.
     */
    private void setText(XMLElement element) {
        if (this.getCharBuffer() != null) {
            element.setText(this.getCharBuffer().toString());
        }
    }

}
