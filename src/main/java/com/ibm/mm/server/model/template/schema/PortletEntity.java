/*
 * Models a portlet-entity XML element: id and portletDefinitionRef attributes, an optional object
 * id child, preferences, publish events, process events and an optional title/description block.
 * writeElement streams all of these to a SAX ContentHandler. Callers fill the entity through the
 * add and set methods in any order, but writeElement fixes the order of the children in the
 * output, not the order of the calls. Each child list is created on its first add. Until then the
 * getters return a shared empty list.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class PortletEntity extends XMLElement {
    
    /**
     * Returned by getPreferences while no preference has been added, so loops over it run zero
     * times without a null check.
     */
    private static final List<Preference> EMPTY_PREFERENCE_LIST = new ArrayList<Preference>(0);
    private XMLElement objectID;
    private List<Preference> preferenceList;
    private TitleDescription titleDescription;

    private static final List<PublishEvent> EMPTY_PUBLISHEVENT_LIST = new ArrayList<PublishEvent>(0);
    private List<PublishEvent> publishEventList;

    private static final List<ProcessEvent> EMPTY_PROCESSEVENT_LIST = new ArrayList<ProcessEvent>(0);
    private List<ProcessEvent> processEventList;

    public PortletEntity() {
        super("portlet-entity");
    }

    public void addPreference(Preference preference) {
        if(preferenceList == null)
            preferenceList = new ArrayList<Preference>();
        preferenceList.add(preference);
    }

    public List<Preference> getPreferences() {
        if(preferenceList == null)
            return EMPTY_PREFERENCE_LIST;
        return preferenceList;
    }

    public void addPublishEvent(PublishEvent publishEvent) {
        if(publishEventList == null)
            publishEventList = new ArrayList<PublishEvent>();
        publishEventList.add(publishEvent);
    }

    public List<PublishEvent> getPublishEvents() {
        if(publishEventList == null)
            return EMPTY_PUBLISHEVENT_LIST;
        return publishEventList;
    }

    public void addProcessEvent(ProcessEvent processEvent) {
        if(processEventList == null)
            processEventList = new ArrayList<ProcessEvent>();
        processEventList.add(processEvent);
    }

    public List<ProcessEvent> getProcessEvents() {
        if(processEventList == null)
            return EMPTY_PROCESSEVENT_LIST;
        return processEventList;
    }

    /**
     * Creates the title/description on the first call, so calling this getter at all makes
     * writeElement emit that block, even if nothing is ever set on it.
     */
    public TitleDescription getTitleDescription() {
        if(titleDescription == null)
            titleDescription = new TitleDescription();
        return titleDescription;
    }

    public void setID(String id) {
        setAttribute("id", id);
    }

    public String getID() {
        return getAttribute("id");
    }

    public void setPortletDefinitionRef(String portletDefinitionRef) {
        setAttribute("portletDefinitionRef", portletDefinitionRef);
    }

    public String getPortletDefinitionRef() {
        return getAttribute("portletDefinitionRef");
    }
    
    public void setObjectID(XMLElement objectID) {
        this.objectID = objectID;
    }

    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        // Children go out as object id, preferences, publish events, process events, then
        // title/description. A null object id or title block is skipped and the others keep this
        // order.
        startElement(handler);
        if(objectID!= null)
            objectID.writeElement(handler);
        for(Preference preference : getPreferences())
            preference.writeElement(handler);
        for(PublishEvent publishEvent : getPublishEvents())
            publishEvent.writeElement(handler);
        for(ProcessEvent processEvent : getProcessEvents())
            processEvent.writeElement(handler);            
        if(titleDescription != null)
            titleDescription.writeElement(handler);
        endElement(handler);
    }
}
