/*
 * Pairs a title child and a description child under a wrapper that has no tag of its own. Each
 * child is sent to a SAX handler only after one of its setters has marked it updated. Title always
 * goes out before description.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class TitleDescription extends XMLElement {
    private BaseText title;
    private BaseText description;
    /**
     * These flags stay false until a setter touches the matching child. An untouched title or
     * description is left out of the output even though its object exists.
     */
    private boolean titleUpdated;
    private boolean descriptionUpdated;

    public TitleDescription() {
        this("title", "description");
    }

    public TitleDescription(String titleName, String descriptionName) {
        super(EMPTY_STRING);
        this.title = new BaseText(titleName);
        this.description = new BaseText(descriptionName);
    }

    public void setTitle(String attribute, String title) {
        this.title.setAttribute(attribute, title);
        this.titleUpdated = true;
    }

    public void setDescription(String attribute, String description) {
        this.description.setAttribute(attribute, description);
        this.descriptionUpdated = true;
    }

    /**
     * Overrides the base write so that the wrapper's own empty-named start and end tags are never
     * sent. Only the updated children are emitted.
     */
    protected void writeElement(ContentHandler contentHandler) throws SAXException {
        if (this.titleUpdated)
            this.title.writeElement(contentHandler);
        if (this.descriptionUpdated)
            this.description.writeElement(contentHandler);
    }

    /**
     * Returns the live child. Changes made through it do not set titleUpdated, so they are not
     * written unless a setter is also called.
     */
    public BaseText getTitle() {
        return title;
    }

    public BaseText getDescription() {
        return description;
    }

    public void setNlsTitle(String key, String title) {
        this.title.addNLSString(key, title);
        this.titleUpdated = true;
    }

    public void setNlsDescription(String key, String description) {
        this.description.addNLSString(key, description);
        this.descriptionUpdated = true;
    }
}
