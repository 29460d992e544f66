package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Principal extends XMLElement {

    public Principal(String id, String idType, String displayName) {
        this("community:principal", id, idType, displayName);
    }

    /**
     * Constructor
     * 
     * @param elementName
     *            the name of the element
     * @param id
     *            the id value
     * @param idType
     *            the idType value
     * @param displayName
     *            the displayName value
     */
    public Principal(String elementName, String id, String idType, String displayName) {
        super(elementName);
        setAttribute("id", id);
        setAttribute("idType", idType);
        if (displayName != null && !displayName.equals("")) {
            setAttribute("displayName", displayName);
        }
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
