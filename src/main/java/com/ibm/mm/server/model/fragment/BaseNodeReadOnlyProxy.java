/*
 * Read-only view over a modifiable base node: each getter forwards to the wrapped delegate, and no
 * setter is offered. The delegate is kept typed as the read-only BaseNode interface, so this class
 * reaches only read methods. Metadata is returned only when the delegate also provides it;
 * otherwise a warning is logged and null is returned.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.fragment.BaseNode;
import com.ibm.mashups.fragment.ModifiableBaseNode;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class BaseNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy implements
		BaseNode, MetaDataProvider {

	/** The copyright notice. **/
	private static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use,"
					+
					" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Typed as BaseNode although the constructor requires a ModifiableBaseNode, which narrows what
	 * this class can call.
	 */
	protected final BaseNode delegate;
	
	private static LogMgr logger = Log.get(BaseNodeReadOnlyProxy.class);

	public BaseNodeReadOnlyProxy(final ModifiableBaseNode delegate) {
		super(delegate);
		this.delegate = delegate;
	}

	public Date getCreated() {
		return delegate.getCreated();
	}

	public String getDescription(Locale locale) {
		return delegate.getDescription(locale);
	}

	public Date getLastModified() {
		return delegate.getLastModified();
	}

	public Collection<Locale> getLocales() {
		return delegate.getLocales();
	}

	public String getTitle(Locale locale) {
		return delegate.getTitle(locale);
	}

	/**
	 * Callers must handle null, because a delegate that is not a MetaDataProvider yields no
	 * metadata.
	 */
	public MetaData getMetaData() {
		if (delegate instanceof MetaDataProvider) {
			return ((MetaDataProvider) delegate).getMetaData();
		}
		
		// The message is formatted only when warn logging is enabled; it names the delegate's
		// class and the expected interface.
		if (logger.isWarnEnabled()) {
			Object[] inserts = { delegate.getClass().getName(), MetaDataProvider.class.getName() };
			String msg = StringUtil.format("Delegate type ({0}) not in { {1} }, RETURNING NULL", inserts);
			// Passes null as the insert array because the message has already been formatted.
			logger.warn("getMetaData", msg, null);
		}
		return null;
	}

	@Override
	public ObjectID getPageID() {
		return delegate.getPageID();
	}
	
	public Collection<AcPermission> getAllowedAccess() {
		return delegate.getAllowedAccess();
	}

	public ObjectID getOwnerID() {
		return delegate.getOwnerID();
	}
}
