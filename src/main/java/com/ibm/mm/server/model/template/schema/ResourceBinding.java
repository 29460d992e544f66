/*
 * Collects referenced resources, keyed by href, into a resource-binding element with a fixed
 * default namespace attribute. Adding is first-wins: a later resource whose href is already
 * present is dropped along with its bound resources, not merged with the earlier one and not used
 * to replace it. writeElement and toString walk the same map values. Because the map is a HashMap,
 * the order of the written resources does not follow insertion order.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ResourceBinding extends XMLElement {
    
    private static final String LOG_CLASS = ResourceBinding.class.getName();
    private static final Level LOG_LEVEL = Level.FINER;
    private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
    
    /**
     * Package-visible. getReferencedResource looks up by exact href and returns null when nothing
     * was added under it.
     */
    Map<String, ReferencedResource> hrefToReferencedResources = new HashMap<String, ReferencedResource>();

    public ResourceBinding() {
        super("resource-binding");
        setAttribute("xmlns", "http://www.ibm.com/xmlns/prod/websphere/portal/v7.0/ibm-portal-resource-binding");
    }

    public void addReferencedResource(ReferencedResource element) {
        final boolean DEBUG = LOGGER.isLoggable(LOG_LEVEL);
        if (DEBUG) LOGGER.entering(LOG_CLASS, "addReferencedResource (element)", new Object[] { element });
        // Checking containsKey first, rather than calling put alone, keeps the first instance, so
        // a caller still holding that earlier object holds the one that will be written.
        if(!hrefToReferencedResources.containsKey(element.getHRef()))
            hrefToReferencedResources.put(element.getHRef(), element);
        if (DEBUG) LOGGER.exiting(LOG_CLASS, "addReferencedResource (element)");
    }
    
    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        writeReferencedResources(handler);
        endElement(handler);
    }
    
    protected void writeReferencedResources(ContentHandler handler) throws SAXException {
        for(ReferencedResource referencedResource : hrefToReferencedResources.values())
            referencedResource.writeElement(handler);
    }
    
    public ReferencedResource getReferencedResource(String href) {
        return hrefToReferencedResources.get(href);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ResourceBinding[");
        sb.append("referencedResources");
        sb.append("=");
        for (Iterator<ReferencedResource> iterator = hrefToReferencedResources.values().iterator(); iterator.hasNext();) {
            sb.append(iterator.next());
            if (iterator.hasNext())
                sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }
}
