/*
 * Holds one catalog category node: localized titles and descriptions from the superclass, plus
 * per-locale short descriptions, an include map, an admin name and a read-only flag. A node is
 * either created empty from an identifier or copied from another node. Listeners can be registered
 * and are called through broadcastChangeEvent.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.ModifiableCatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractLocalizedNode;
import com.ibm.mm.server.model.NodeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CatalogCategoryNodeImpl extends AbstractLocalizedNode implements ModifiableCatalogCategoryNode {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. All Rights reserved.";

    /**
     * Kept in registration order; duplicates are allowed, and remove drops only the first match.
     */
    protected final List<NodeListener> listeners;
    private Map<String, String> includeList;
    private String categoryAdminName;
    private boolean readOnly = false;
    
    /**
     * Short descriptions per locale; a locale with no entry reads back as null.
     */
    protected final Map<Locale, String> locale2ShortDesc;
    
    public CatalogCategoryNodeImpl(IdentificationService idService, ObjectID identifier) {
        super(idService, identifier);

        listeners = new ArrayList<NodeListener>();
        this.locale2ShortDesc = new HashMap<Locale, String>();
    }
    
    /**
     * Copies one short description for each locale the source reports. The include list is the map
     * returned by the source, assigned as is, and the read-only flag is copied too.
     */
    public CatalogCategoryNodeImpl(IdentificationService idService, CatalogCategoryNode from) throws CannotModifyPropertyException {
        super(idService, from, from);
        
        listeners = new ArrayList<NodeListener>();
        this.locale2ShortDesc = new HashMap<Locale, String>();
        for (Locale locale : from.getLocales())
            this.locale2ShortDesc.put(locale, from.getShortDescription(locale));
        this.includeList = from.getIncludeList();
        this.readOnly = from.getReadOnly();
    }

    public void addListener(NodeListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(NodeListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Calls each listener in registration order, passing this node and the property name.
     */
    protected void broadcastChangeEvent(String property) {        
        for (NodeListener listener: listeners) {
            listener.onChange(this, property);
        }
    }

    @Override
    public Map<String, String> getIncludeList() {
        return this.includeList;
    }
    
    public String getCategoryAdminName() {
        return this.categoryAdminName;
    }
    
    /**
     * Stores the given map reference as is; null is accepted.
     */
    public void setIncludeList(Map<String, String> includeList) throws CannotModifyPropertyException {
        this.includeList = includeList;
    }
    
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    @Override
    public boolean getReadOnly() {
        return this.readOnly;
    }
    
    @Override
    public String getShortDescription(Locale locale) {
        return locale2ShortDesc.get(locale);        
    }
    
    /**
     * Returns the description previously stored for that locale, or null if there was none.
     */
    public String setShortDescription(Locale locale, String shortDescription) throws CannotModifyPropertyException {
        return locale2ShortDesc.put(locale, shortDescription);        
    }

    /**
     * Copies only titles and descriptions; short descriptions, the include list and the read-only
     * flag stay unchanged.
     */
    public void copyFrom(CatalogCategoryNode other) throws CannotModifyPropertyException {
        setTitles(other);
        setDescriptions(other);        
    }
}
