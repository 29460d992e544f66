/*
 * Models a template-binding element that always writes one role-bindings child between its own
 * start and end; this class offers no way to add anything to either element.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class TemplateBinding extends XMLElement {

    private XMLElement roleBindings;

    /**
     * The role bindings element is always written empty.
     */
    public TemplateBinding() {
        super("template-binding");
        roleBindings = new XMLElement("role-bindings");
    }

    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        roleBindings.writeElement(handler);
        endElement(handler);
    }
}
