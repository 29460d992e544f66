/*
 * Models a process-event element with name, alias and payloadType attributes and an optional
 * title/description child. setTitle and setDescription both go through getTitleDescription, which
 * creates the block on first use. writeElement emits the block only once it exists, so an event
 * that never had those calls is written with no child.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ProcessEvent extends XMLElement {

    private TitleDescription titleDescription;

    public ProcessEvent() {
        super("process-event");
    }

    public TitleDescription getTitleDescription() {
        if (titleDescription == null)
            titleDescription = new TitleDescription();
        return titleDescription;
    }

    /**
     * Passes both arguments unchanged to the title/description block shared with setDescription.
     */
    public void setTitle(String str, String path) {
        getTitleDescription().setTitle(str, path);
    }

    public void setDescription(String str, String path) {
        getTitleDescription().setDescription(str, path);
    }

    public void setName(String name) {
        this.setAttribute("name", name);
    }

    public String getName() {
        return this.getAttribute("name");
    }

    public void setAlias(String alias) {
        this.setAttribute("alias", alias);
    }

    public String getAlias() {
        return this.getAttribute("alias");
    }

    public void setPayloadType(String payloadType) {
        this.setAttribute("payloadType", payloadType);
    }

    public String getPayloadType() {
        return this.getAttribute("payloadType");
    }
    
    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        if (titleDescription != null)
            titleDescription.writeElement(handler);
        endElement(handler);
    }

}
