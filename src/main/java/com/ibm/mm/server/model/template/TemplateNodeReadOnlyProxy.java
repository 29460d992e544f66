/*
 * Gives read-only access to a template node by forwarding each TemplateNode getter to the wrapped
 * modifiable node. Because the node is held only through the TemplateNode type, its setters cannot
 * be reached from this class.
 */
package com.ibm.mm.server.model.template;

import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.template.TemplateType;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class TemplateNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy implements TemplateNode {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	/**
	 * The same object passed to the base class, kept typed as TemplateNode so only read methods
	 * are called on it.
	 */
	protected final TemplateNode delegate;
	
	
	public TemplateNodeReadOnlyProxy(ModifiableTemplateNode delegate) {
		super(delegate);
		this.delegate = delegate;
	}
	
	
	/**
	 * No copy is made here; callers get whatever array the delegate returns.
	 */
	@Override
	public byte[] getContent() {
		return delegate.getContent();
	}

	@Override
	public Date getCreated() {
		return delegate.getCreated();
	}

	@Override
	public Date getLastModified() {
		return delegate.getLastModified();
	}
	
	@Override
	public Collection<Locale> getLocales() {
		return delegate.getLocales();
	}

	@Override
	public String getDescription(Locale locale) {
		return delegate.getDescription(locale);
	}

	@Override
	public String getTitle(Locale locale) {
		return delegate.getTitle(locale);
	}

	@Override
	public TemplateType getTemplateType() {
		return delegate.getTemplateType();
	}
}
