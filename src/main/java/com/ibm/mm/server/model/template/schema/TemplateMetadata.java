/*
 * Models a template-metadata element with an optional title/description child, created by the
 * first setTitle or setDescription call. Both setters point their entry at the application
 * template's resource bundle and store the caller's string as its key, which getTitleKey and
 * getDescriptionKey read back. Until one of the setters runs, both getters return null and no
 * child is written.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class TemplateMetadata extends XMLElement {

    private TitleDescription titleDescription;

    public TemplateMetadata() {
        super("template-metadata");
    }

    public void setTitleDescription(String title, String description) {
        setTitle(title);
        setDescription(description);
    }

    public void setTitle(String title) {
        if (titleDescription == null)
            titleDescription = new TitleDescription();

        // Each setter makes two calls: the first names the bundle under resourceBaseName, and the
        // second passes the key that getTitleKey later reads from the title element.
        titleDescription.setTitle("resourceBaseName", ApplicationTemplate.getResourceBundle());
        titleDescription.setTitle("key", title);
    }

    public void setDescription(String description) {
        if (titleDescription == null)
            titleDescription = new TitleDescription();
        titleDescription.setDescription("resourceBaseName", ApplicationTemplate.getResourceBundle());
        titleDescription.setDescription("key", description);
    }

    public String getTitleKey() {
        String retKey = null;
        if (titleDescription != null)
            retKey = titleDescription.getTitle().getAttribute("key");
        return retKey;
    }

    public String getDescriptionKey() {
        String retKey = null;
        if (titleDescription != null)
            retKey = titleDescription.getDescription().getAttribute("key");
        return retKey;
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
