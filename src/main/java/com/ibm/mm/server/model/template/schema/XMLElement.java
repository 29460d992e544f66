/*
 * Models one XML element with a name, optional text and attributes, and replays it to a SAX
 * ContentHandler as start, characters and end events. Attributes live in a map for lookup and in a
 * list that keeps the order in which keys were first set. setAttribute keeps the two in step, and
 * startElement walks the list to build the SAX attributes.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XMLElement {

    protected final static String EMPTY_STRING = "";
    private final static String ATTR_TYPE_NMTOKEN = "NMTOKEN";
    /**
     * One shared, empty instance is passed whenever an element has no attributes. It is never
     * added to, so a single object serves every element.
     */
    private final static AttributesImpl EMPTY_ATTRIBUTES = new AttributesImpl();
    private Map<String, String> attributes;
    /**
     * Each key appears once, at the position where setAttribute first saw it. Setting a key again
     * changes its value but not its position.
     */
    private List<String> keyOrders;
    private String elementName;
    private String text;

    public XMLElement(String elementName) {
        this.elementName = elementName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Final entry point for callers. Subclasses change the output by overriding writeElement
     * instead.
     */
    public final void updateElement(ContentHandler contentHandler) throws SAXException {
        writeElement(contentHandler);
    }

    protected void writeElement(ContentHandler contentHandler) throws SAXException {
        startElement(contentHandler);
        characters(contentHandler);
        endElement(contentHandler);
    }

    protected void startElement(ContentHandler contentHandler) throws SAXException {

        // keyOrders is created alongside attributes in setAttribute, so it is non-null whenever
        // this else branch runs.
        if (this.attributes == null || this.attributes.isEmpty()) {
            contentHandler.startElement(EMPTY_STRING, elementName, elementName, EMPTY_ATTRIBUTES);
        } else {
            // attributes are written in the order they were first set
            AttributesImpl impl = new AttributesImpl();
            Iterator<String> itrKeys = this.keyOrders.iterator();
            while (itrKeys.hasNext()) {
                String key = itrKeys.next();
                String value = this.attributes.get(key);
                // A key set with a null value is still written, as an empty attribute:
                // setAttribute("id", null) yields id="".
                if(value == null) value = XMLElement.EMPTY_STRING;
                impl.addAttribute(XMLElement.EMPTY_STRING, key, key, ATTR_TYPE_NMTOKEN, value);
            }
            contentHandler.startElement(XMLElement.EMPTY_STRING, elementName, elementName, impl);
        }

    }

    protected void characters(ContentHandler contentHandler) throws SAXException {
        // Null text sends no characters event, which gives an empty element. Empty text sends a
        // zero-length event.
        if (this.text != null)
            contentHandler.characters(this.text.toCharArray(), 0, this.text.length());
    }

    protected void endElement(ContentHandler contentHandler) throws SAXException {
        contentHandler.endElement(EMPTY_STRING, elementName, elementName);
    }

    public void setAttribute(String key, String value) {
        if (this.attributes == null) {
            this.attributes = new HashMap<String, String>();
        }
        this.attributes.put(key, value);
        if (this.keyOrders == null) {
            this.keyOrders = new ArrayList<String>();
        }
        // Example: setAttribute("a","1"), then setAttribute("b","2"), then setAttribute("a","3")
        // writes a="3" b="2".
        if (!this.keyOrders.contains(key))
            this.keyOrders.add(key);
    }

    public String getAttribute(String key) {
        if (this.attributes == null)
            return null;
        return this.attributes.get(key);
    }

    /**
     * Clears both collections together so their contents stay matched. The objects are kept for
     * reuse.
     */
    public void cleanAttributes() {
        if (this.attributes != null)
            this.attributes.clear();
        if (this.keyOrders != null)
            this.keyOrders.clear();
    }
}
