/*
 * Models a referenced-resource element with an href fixed at construction and an ordered list of
 * bound resources written as its children. Equality and hash code depend only on the href, so two
 * instances with the same href count as equal even when their bound resources differ. With a null
 * href, the superclass equals and hashCode apply.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ReferencedResource extends XMLElement {
    private static final String LOG_CLASS = ReferencedResource.class.getName();
    private static final Level LOG_LEVEL = Level.FINER;
    private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

    /**
     * Final, so equals and hashCode see the same value for the whole life of the object; the
     * constructor also copies it into the href attribute.
     */
    private final String keyHref;
    /**
     * Kept in insertion order, which is also the order in which writeBoundResources emits them.
     */
    private final List<BoundResource> boundResources = new ArrayList<BoundResource>();

    public ReferencedResource(String keyHref) {
        super("referenced-resource");
        this.keyHref = keyHref;
        setAttribute("href", this.keyHref);
    }

    public String getHRef() {
        return this.keyHref;
    }

    public void addBoundResource(BoundResource boundResource) {
        // The level check is done once, so both the entering and the exiting calls are skipped
        // when FINER tracing is off.
        final boolean DEBUG = LOGGER.isLoggable(LOG_LEVEL);
        if (DEBUG) LOGGER.entering(LOG_CLASS, "addBoundResource (boundResource)", new Object[] { boundResource });
        this.boundResources.add(boundResource);
        if (DEBUG) LOGGER.exiting(LOG_CLASS, "addBoundResource (boundResource)");
    }
    
    public Collection<BoundResource> getBoundResources() {
        return this.boundResources;
    }

    /**
     * @see com.ibm.mm.server.model.template.schema.XMLElement#writeElement(ContentHandler)
     */
    @Override
    protected void writeElement(ContentHandler handler) throws SAXException {
        startElement(handler);
        writeBoundResources(handler);
        endElement(handler);
    }

    protected void writeBoundResources(ContentHandler handler) throws SAXException {
        // Emits each bound resource in list order. An empty list leaves the element with no
        // children.
        for (BoundResource boundResource : this.boundResources)
            boundResource.writeElement(handler);
    }
    
    /**
     * Compares equal if and only if both ReferencedResources instances have an identical href value.
     * @param obj
     * the Object to compare for equality with this instance.
     * @return true if equal
     */
    public boolean equals(Object obj) {
        if(obj instanceof ReferencedResource && getHRef() != null)
            return getHRef().equals(((ReferencedResource)obj).getHRef());
        return super.equals(obj);
    }
    
    public int hashCode() {
        if(getHRef() != null)
            return getHRef().hashCode();
        return super.hashCode();
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ReferencedResource[");
        sb.append("href=");
        sb.append(getHRef());
        // With href h and two bound resources a and b, the result reads
        // ReferencedResource[href=h,boundresources=a,b].
        if ( this.getBoundResources() != null ){
            sb.append(",");
            sb.append("boundresources");
            sb.append("=");
            for (Iterator<BoundResource> iterator = this.getBoundResources().iterator(); iterator.hasNext();) {
                sb.append(iterator.next());
                if (iterator.hasNext())
                    sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
