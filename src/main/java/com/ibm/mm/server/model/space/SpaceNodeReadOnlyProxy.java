/*
 * A read-only view of a space node: each getter forwards to the wrapped node and no setters are
 * exposed. The constructor takes a modifiable node and hands it to the base proxy as well as
 * keeping it here. Callers receive whatever the wrapped node returns, including its permission
 * collection and access-control resource.
 */
package com.ibm.mm.server.model.space;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class SpaceNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy implements SpaceNode, MetaDataProvider {

	
	
	/**
	 * Typed as SpaceNode, so only read methods of the wrapped node can be reached through this
	 * field.
	 */
	protected final SpaceNode delegate;

	public SpaceNodeReadOnlyProxy(ModifiableSpaceNode delegate) {
		super(delegate);
		this.delegate = delegate;
	}
	

	public ObjectID getRootNavigationID() {
		
		return delegate.getRootNavigationID();
	}

	public Collection<AcPermission> getAllowedAccess() {
		
		return delegate.getAllowedAccess();
	}


	public Date getCreated() {
		
		return delegate.getCreated();
	}


	public MetaData getMetaData() {
		
		return delegate.getMetaData();
	}

	public Date getLastModified() {
		
		return delegate.getLastModified();
	}

	public Collection<Locale> getLocales() {
		
		return delegate.getLocales();
	}

	public String getDescription(Locale locale) {
		
		return delegate.getDescription(locale);
	}

	public String getTitle(Locale locale) {
		
		return delegate.getTitle(locale);
	}


	public ObjectID getTemplateID() {
		return delegate.getTemplateID();		
		
	}
	public ObjectID getOwnerID() {
		return delegate.getOwnerID();		
	}

	public AcResource getAcResource() {
		return delegate.getAcResource();
	}
}
