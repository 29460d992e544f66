/*
 * Models a "resource-link" XML element that wraps a single "uri" child whose "href" attribute
 * holds the link value. The setter creates that child on its first call, and later calls overwrite
 * href on the same child. The getter returns null until a value has been set.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ResourceLink extends XMLElement {
 
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, "
        + ", (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. "
      + "US Government Users Restricted Rights - Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule Contract with Example Corp.";
    
    private static final String KEY = "href";
    
    private XMLElement name;
    
    public ResourceLink() {
        super("resource-link");
    }
    
    public void setResourceLinkValue(String value)
    {
        if(name == null) {
            name = new XMLElement("uri");
        }
        // Repeated calls reuse the one uri element and replace its href rather than adding another
        // child.
        name.setAttribute(KEY, value);
    }
    
    public String getResourceLinkValue()
    {
        if(name == null)
            return null;
        return name.getAttribute(KEY);
    }

    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        // The uri child exists only after setResourceLinkValue has been called, so that call has
        // to come before the element is written.
        name.writeElement(handler);
        endElement(handler);
    }

}
