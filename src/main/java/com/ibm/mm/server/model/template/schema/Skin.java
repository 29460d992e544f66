/*
 * Models a skin element with an id attribute, an optional object-id child and a resource link that
 * exists from construction. setSkinObject ties these together: it stores the skin model object,
 * builds an object-id from its unique name and points the link at the skin's key href. Doing so
 * overwrites whatever setObjectID or setSkin stored before. getSkinID and getSkinObjectID read
 * those values back.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The skin element: an optional object id followed by a resource link to the skin.
 */
public class Skin extends XMLElement {

    private XMLElement objectID;

    private ResourceLink skinResourceLink;
    private com.ibm.mashups.theme.Skin skinObject;
    
    public Skin() {
        super("skin");
        skinResourceLink = new ResourceLink();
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

    public void setSkin(String skin)
    {
        if(this.skinResourceLink == null) {
            skinResourceLink = new ResourceLink();
        }
        skinResourceLink.setResourceLinkValue(skin);
    }

    public String getSkin() {
        if(this.skinResourceLink == null) {
            return null;
        }
        return skinResourceLink.getResourceLinkValue();
    }
    
    public void setSkinObject(com.ibm.mashups.theme.Skin skinObject)
    {
        // A null skin only clears the stored model object; the earlier object id and link value
        // stay in place.
        this.skinObject = skinObject;
        if(skinObject != null)
        {
            XMLElement objectID = new XMLElement("object-id");
            objectID.setAttribute("value", this.skinObject.getObjectID().getUniqueName());
            setObjectID(objectID);
            setSkin(ReferencedSkinResource.getKeyHref(skinObject));
        }
    }
    
    public com.ibm.mashups.theme.Skin getSkinObject()
    {
        return skinObject;
    }

    public String getSkinID() {
        String skin = getSkin();
        // Keeps only the part after the last slash, so a/b/Blue gives Blue. A value without a
        // slash comes back unchanged.
        int index = skin.lastIndexOf("/");
        if (index !=-1)
            skin = skin.substring(index+1);
        return skin;
    }

    public String getSkinObjectID() {
        return objectID.getAttribute("value");
    }


    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        if(objectID != null)
            objectID.writeElement(handler);
        // The link is written even when setSkin was never called.
        skinResourceLink.writeElement(handler);
        endElement(handler);
    }
}
