/*
 * Wraps a modifiable catalog category node and exposes it only through the read-only
 * CatalogCategoryNode view. Each getter in this class forwards straight to the wrapped node, so
 * reads show its current state rather than a snapshot taken at construction. The constructor
 * accepts only a ModifiableCatalogCategoryNode, passes it to the superclass and keeps it in a
 * field typed as the read-only interface. The one mutating method, copyFrom, always refuses.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.ModifiableCatalogCategoryNode;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * CatalogCategoryNodeReadOnlyProxy
 */
public class CatalogCategoryNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy 
                                              implements CatalogCategoryNode {
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

    /**
     * The delegate.
     */
    protected final CatalogCategoryNode delegate;

    public CatalogCategoryNodeReadOnlyProxy(ModifiableCatalogCategoryNode delegate) {
        super(delegate);

        // Kept under the read-only interface type, so this class can only call read methods on the
        // node even though it is modifiable underneath.
        this.delegate = delegate;
    }
    
    /**
     * @see com.ibm.mashups.catalog.CatalogCategoryNode#getCreated()
     */
    @Override
    public Date getCreated() {
        return delegate.getCreated();
    }

    /**
     * @see com.ibm.mashups.catalog.CatalogCategoryNode#getLastModified()
     */
    @Override
    public Date getLastModified() {
        return delegate.getLastModified();
    }

    /**
     * @see com.ibm.mashups.catalog.CatalogCategoryNode#getDescription(java.util.Locale)
     */
    @Override
    public String getDescription(Locale locale) {
        return delegate.getDescription(locale);
    }

    /**
     * @see com.ibm.mashups.catalog.CatalogCategoryNode#getLocales()
     */
    @Override
    public Collection<Locale> getLocales() {
        // The collection is returned exactly as the wrapped node supplies it; this proxy makes no
        // copy of its own.
        return delegate.getLocales();
    }

    /**
     * @see com.ibm.mashups.catalog.CatalogCategoryNode#getTitle(java.util.Locale)
     */
    @Override
    public String getTitle(Locale locale) {
        return delegate.getTitle(locale);
    }

    /**
     * @see com.ibm.mashups.catalog.CatalogCategoryNode#getIncludeList()
     */
    @Override
    public Map<String, String> getIncludeList() {
        // Like getLocales, the map is handed through unchanged, with no copy made here.
        return delegate.getIncludeList();
    }

    @Override
    public boolean getReadOnly() {
        return delegate.getReadOnly();
    }

    @Override
    public String getShortDescription(Locale locale) {
        return this.delegate.getShortDescription(locale);
    }

    public void copyFrom(CatalogCategoryNode source)
            throws CannotModifyPropertyException {
                // Throws the unchecked UnsupportedOperationException rather than the declared
                // CannotModifyPropertyException, so a caller that catches only the checked
                // exception will not catch this one.
                throw new UnsupportedOperationException();
    }

 
}
