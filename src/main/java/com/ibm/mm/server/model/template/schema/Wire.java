/*
 * Models a wire element connecting a source to a target, with id and ordinal attributes on the
 * wire itself. Each end is a child element carrying a property name and a portletEntityRef
 * attribute. writeElement emits source-info before target-info and skips either end that was never
 * set.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Wire extends XMLElement {

	private XMLElement sourceInfo;
	private XMLElement targetInfo;
	
    public Wire() {
        super("wire");
    }  

    public void setID(String id) {
        setAttribute("id", id);
    }

    public String getID() {
        return getAttribute("id");
    }
    
    /**
     * The ordinal is stored as an attribute string and is never parsed or checked here.
     */
    public void setOrdinal(String ordinal) {
        setAttribute("ordinal", ordinal);
    }

    public String getOrdinal() {
        return getAttribute("ordinal");
    }
    
    /**
     * Repeated calls reuse the same source-info element and overwrite both attributes, so a wire
     * never holds more than one source.
     */
    public void setSourceInfo(String property, String portletEntityRef) {
        if (this.sourceInfo == null){
        	this.sourceInfo = new XMLElement("source-info");
        }
        this.sourceInfo.setAttribute("property", property);
        this.sourceInfo.setAttribute("portletEntityRef", portletEntityRef);
    }
    
    /**
     * Follows the same rule as setSourceInfo: one target-info element whose two attributes are
     * replaced on each call.
     */
    public void setTargetInfo(String property, String portletEntityRef) {
        if (this.targetInfo == null){
        	this.targetInfo = new XMLElement("target-info");
        }
        this.targetInfo.setAttribute("property", property);
        this.targetInfo.setAttribute("portletEntityRef", portletEntityRef);
    }

    public XMLElement getSourceInfo() {
        return this.sourceInfo;
    }

    public XMLElement getTargetInfo() {
        return this.targetInfo;
    }
    
    protected void writeElement(ContentHandler contentHandler) throws SAXException {
        startElement(contentHandler);
        if (this.sourceInfo != null)
        	this.sourceInfo.writeElement(contentHandler);
        if (this.targetInfo != null)
        	this.targetInfo.writeElement(contentHandler);
        endElement(contentHandler);
    }
}
