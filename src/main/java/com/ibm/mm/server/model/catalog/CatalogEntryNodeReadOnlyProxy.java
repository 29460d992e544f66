/*
 * Read-only view of a modifiable catalog entry node. Each getter here forwards to the wrapped
 * node, so reads reflect any later changes made to it. The delegate is kept under the read-only
 * interface type, and no setters are offered. As a MetaDataProvider, getMetaData returns the
 * node's metadata only when the node itself provides metadata.
 * CatalogEntryModelReadOnlyProxy.makeReadOnly creates these wrappers.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.catalog.ModifiableCatalogEntryNode;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * CatalogEntryNodeReadOnlyProxy
 */
public class CatalogEntryNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy implements CatalogEntryNode,
																						MetaDataProvider {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

	/**
	 * Typed as the read-only interface even though the constructor requires a modifiable node, so
	 * only read methods can be called through it.
	 */
	protected final CatalogEntryNode delegate;

	public CatalogEntryNodeReadOnlyProxy(ModifiableCatalogEntryNode delegate) {
		super(delegate);

		this.delegate = delegate;
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getContentURL()
	 */
	@Override
	public String getContentURL() {
		return delegate.getContentURL();
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getCreated()
	 */
	@Override
	public Date getCreated() {
		return delegate.getCreated();
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getDefinitionURL()
	 */
	@Override
	public String getDefinitionURL() {
		return delegate.getDefinitionURL();
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getDescription(java.util.Locale)
	 */
	@Override
	public String getDescription(Locale locale) {
		return delegate.getDescription(locale);
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getIconURL()
	 */
	@Override
	public String getIconURL() {
		return delegate.getIconURL();
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getLastModified()
	 */
	@Override
	public Date getLastModified() {
		return delegate.getLastModified();
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getLocales()
	 */
	@Override
	public Collection<Locale> getLocales() {
		// Returns whatever collection the wrapped node gives; no copy is made here.
		return delegate.getLocales();
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getPreviewURL()
	 */
	@Override
	public String getPreviewURL() {
		return delegate.getPreviewURL();
	}

	/**
	 * @see com.ibm.mashups.catalog.CatalogEntryNode#getTitle(java.util.Locale)
	 */
	@Override
	public String getTitle(Locale locale) {
		return delegate.getTitle(locale);
	}

	/**
	 * @see com.ibm.mashups.MetaDataProvider#getMetaData()
	 */
	@Override
	public MetaData getMetaData() {
		// Forwards only when the wrapped node also implements MetaDataProvider. For any other node
		// the result is null, not an exception.
		if (delegate instanceof MetaDataProvider){
			return ((MetaDataProvider)delegate).getMetaData();
		} else {
			return null;
		}
	}

	@Override
	public String getPreviewTnURL() {
    	return this.delegate.getPreviewTnURL();
	}

	@Override
	public String getHelpURL() {
		return this.delegate.getHelpURL();
	}

	@Override
	public boolean getReadOnly() {
		return this.delegate.getReadOnly();
	}

	@Override
	public String getShortDescription(Locale locale) {
		// The wrapped node decides any fallback; CatalogEntryNodeImpl, for instance, returns some
		// other locale's text when the requested one is missing.
		return this.delegate.getShortDescription(locale);
	}

}
