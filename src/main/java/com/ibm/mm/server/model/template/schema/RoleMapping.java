package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Maps a role type to an id reference; written as a child of a role element.
 */
public class RoleMapping extends XMLElement {
    public RoleMapping(String roleType, String idRef) {
        super("role-mapping");
        setAttribute("roleType", roleType);
        setAttribute("idRef", idRef);
    }

    public String getRoleType() {
        return getAttribute("roleType");
    }

    public String getIdRef() {
        return getAttribute("idRef");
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
