/*
 * Models the theme element of a template document. setThemeObject derives two things from a theme
 * object: an object-id child element holding the theme's unique name, and a resource link holding
 * its key href. The id attribute lives in the inherited attribute store, while those two children
 * are kept in fields. writeElement emits the start tag, the object-id (if any), the resource link
 * and then the end tag.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Theme extends XMLElement {
    private XMLElement objectID;
    private ResourceLink themeResourceLink;
    private com.ibm.mashups.theme.Theme themeObject;

    public Theme() {
        super("theme");
    }

    public void setID(String id) {
        setAttribute("id", id);
    }

    public String getID() {
        return getAttribute("id");
    }

    public void setObjectID(XMLElement objectID) {
        this.objectID = objectID;
    }

    public XMLElement objectID() {
        return objectID;
    }

    /**
     * Creates the resource link on the first call only; later calls overwrite its value in place
     * rather than adding another link.
     */
    public void setTheme(String theme) {
        if (themeResourceLink == null)
            themeResourceLink = new ResourceLink();
        themeResourceLink.setResourceLinkValue(theme);
    }

    public void setThemeObject(com.ibm.mashups.theme.Theme themeObject) {
        this.themeObject = themeObject;
        // A null argument clears the stored object but leaves any earlier object-id and resource
        // link as they were.
        if (this.themeObject != null) {
            XMLElement objectID = new XMLElement("object-id");
            objectID.setAttribute("value", this.themeObject.getObjectID().getUniqueName());
            this.setObjectID(objectID);
            this.setTheme(ReferencedThemeResource.getKeyHref(this.themeObject));
        }
    }

    public com.ibm.mashups.theme.Theme getThemeObject() {
        return this.themeObject;
    }

    public String getTheme() {
        if (themeResourceLink == null)
            return null;
        return themeResourceLink.getResourceLinkValue();
    }

    /**
     * Returns the text after the last slash, so "themes/blue" gives "blue", and a value with no
     * slash comes back whole; a theme value must already be set because the result of getTheme is
     * used without a null check.
     */
    public String getThemeID() {
        String ret = this.getTheme();
        int idx = ret.lastIndexOf("/");
        if (idx != -1) {
            ret = ret.substring(idx + 1);
        }
        return ret;
    }

    public String getThemeObjectID() {
        if (this.objectID == null)
            return null;
        return this.objectID.getAttribute("value");
    }

    protected void writeElement(ContentHandler contentHandler) throws SAXException {
        startElement(contentHandler);
        if (objectID != null)
            objectID.writeElement(contentHandler);
        // The link is written without a presence check, so setTheme or setThemeObject must have
        // run before serialization.
        themeResourceLink.writeElement(contentHandler);
        endElement(contentHandler);
    }
}
