/*
 * Models a window element of a template: an id attribute plus optional title/description,
 * component-definition reference and preference children. The title/description holder and
 * preference list are created only when first needed. writeElement emits the children in a fixed
 * order (title/description, component reference, then preferences in the order they were added),
 * and each only when present.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Window extends XMLElement {

    private XMLElement componentDefinitionRef;
    private TitleDescription titleDescription;

    /**
     * Returned when no preference was ever added, so writeElement and callers can iterate without
     * a null check; the same instance is shared by every window, so callers must not add to it.
     */
    private final static List<Preference> EMPTY_PREFERENCE_LIST = new ArrayList<Preference>(0);
    private List<Preference> preferenceList;

    public Window() {
        super("window");
    }

    public void setID(String id) {
        setAttribute("id", id);
    }

    public String getID() {
        return getAttribute("id");
    }

    public void setComponentDefinitionRef(XMLElement componentDefinitionRef) {
        this.componentDefinitionRef = componentDefinitionRef;
    }

    /**
     * Returns the text of the reference element, or null when no reference element was set.
     */
    public String getComponentDefinitionRef() {
        if (this.componentDefinitionRef != null)
            return this.componentDefinitionRef.getText();
        return null;
    }

    /**
     * Creates the holder on first access, so even a bare call to this getter makes writeElement
     * emit a title/description child afterwards.
     */
    public TitleDescription getTitleDescription() {
        if (this.titleDescription == null)
            this.titleDescription = new TitleDescription();
        return this.titleDescription;
    }

    public void setTitle(String key, String title) {
        this.getTitleDescription().setTitle(key, title);
    }

    public void setDescription(String key, String description) {
        this.getTitleDescription().setDescription(key, description);
    }

    /**
     * Keeps preferences in call order, with duplicates included; the list itself is created on the
     * first add.
     */
    public void addPreferece(Preference preference) {
        if (this.preferenceList == null)
            this.preferenceList = new ArrayList<Preference>();
        this.preferenceList.add(preference);
    }

    public List<Preference> getPreferences() {
        if (this.preferenceList == null)
            return EMPTY_PREFERENCE_LIST;
        return this.preferenceList;
    }

    protected void writeElement(ContentHandler contentHandler) throws SAXException {
        startElement(contentHandler);
        if (titleDescription != null)
            titleDescription.writeElement(contentHandler);
        if (componentDefinitionRef != null)
            componentDefinitionRef.writeElement(contentHandler);

        // When nothing was added this iterates the shared empty list, so no preference elements
        // are written.
        Iterator<Preference> itrPrefs = this.getPreferences().iterator();
        while (itrPrefs.hasNext()) {
            itrPrefs.next().writeElement(contentHandler);
        }
        endElement(contentHandler);
    }
}
