/*
 * Models a role-block element that carries only its blockType and roleType attributes, both fixed
 * by the constructor because there are no setters. writeElement emits a start and an end with no
 * children between them.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class RoleBlock extends XMLElement {
    public RoleBlock(String blockType, String roleType) {
        super("role-block");
        setAttribute("blockType", blockType);
        setAttribute("roleType", roleType);
    }

    /**
     * @return the blockType
     */
    public String getBlockType() {
        return getAttribute("blockType");
    }

    /**
     * @return the roleType
     */
    public String getRoleType() {
        return getAttribute("roleType");
    }

    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        endElement(handler);
    }

}
