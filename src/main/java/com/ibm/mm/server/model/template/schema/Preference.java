/*
 * Models a preference element. Its name is an attribute of the element itself, while its value and
 * the value's type, readOnly and required flags are attributes of a nested base:value child
 * created in the constructor. writeElement always nests that child, so every preference is written
 * with exactly one value element, even if no value was set.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Preference extends XMLElement {
    
    protected XMLElement value;  
    
    public Preference() {
        this("preference");
    }

    /**
     * Lets the same name/value layout be written under another element name; the no-argument
     * constructor uses preference.
     */
    public Preference(String elementName) {
        super(elementName);
        value = new XMLElement("base:value");
    }

    public void set(String name, String value) {
        setName(name);
        setValue(value);
    }

    private void setName(String name) {
        setAttribute("name", name);
    }

    private void setValue(String value) {
        this.value.setAttribute("value", value);
    }
    
    public void setValueType(String type) {
        value.setAttribute("xsi:type", type);
    }
    
    public String getValueType() {
        return value.getAttribute("xsi:type");
    }
    
    public void setValueReadOnly(String readOnly) {
        value.setAttribute("readOnly", readOnly);
    }
    
    public String getValueReadOnly() {
        return value.getAttribute("readOnly");
    }    
    
    public void setValueRequired(String required) {
        value.setAttribute("required", required);
    }
    
    public String getValueRequired() {
        return value.getAttribute("required");
    }    
    
    public String getName() {
        return getAttribute("name");
    }

    public String getValue() {
        return value.getAttribute("value");
    }    

    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        value.writeElement(handler);  
        endElement(handler);
    }
    
    @Override
    public String toString() {
        // For example, set("color", "red") gives color:red.
        return getName() + ":" + getValue();
    }

}
