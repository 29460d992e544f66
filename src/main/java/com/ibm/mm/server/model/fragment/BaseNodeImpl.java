/*
 * Abstract base for modifiable model nodes that ties a node ID to the page holding it, on top of
 * the parent's metadata node support. One constructor builds an empty node. The other copies an
 * existing node's ID, per-locale titles and descriptions, and metadata into a new node for the
 * given page. Allowed-access permissions are held in a plain mutable field that callers set and
 * read.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ModifiableMetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.fragment.BaseNode;
import com.ibm.mashups.fragment.ModifiableBaseNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractMetaDataNode;

import java.util.Collection;
import java.util.Locale;

public abstract class BaseNodeImpl extends AbstractMetaDataNode implements
		ModifiableBaseNode, ModifiableMetaDataProvider, MetaDataProvider, MetaData, ModifiableMetaData {
	
	// Static Variables
	/** The copyright notice. **/
	private static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. " +
			"US Government Users Restricted Rights - Use, duplication or " +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	
	
	// Instance Variables
	private final ObjectID pageID;
	
	/**
	 * Null until setAllowedAccess is called; no default permission set is supplied.
	 */
	protected Collection<AcPermission> allowedAccess = null;
	
	
	// Constructors
	
	public BaseNodeImpl(final IdentificationService objectIDFactory, final ObjectID nodeID, final ObjectID pageID) {
		super(objectIDFactory, nodeID);
		this.pageID = pageID;
	}
	
	public BaseNodeImpl(	final IdentificationService objectIDFactory,
							final ObjectID pageID,
							final BaseNode original) throws CannotModifyPropertyException {
		// The copy keeps the original's object ID, so both nodes share an identity while the page
		// ID may differ.
		super(objectIDFactory, original.getObjectID());
		this.pageID = pageID;
		
		// Set title and description. Do not overwrite with null!
		for (Locale locale : original.getLocales()) {
			String value = original.getTitle(locale);
			if (value != null) {
				setTitle(locale, value);
			}
			value = original.getDescription(locale);
			if (value != null) {
				setDescription(locale, value);
			}
		}
		
		//store metadata to current frag
		if (original instanceof MetaDataProvider){
			// Metadata is copied only when the original exposes it and it is non-null; otherwise
			// the new node gets no metadata from the original.
			MetaData origMetaData = ((MetaDataProvider) original).getMetaData();
			if (origMetaData != null){
				setValues(origMetaData);
			}
		}
		
	}
	
	
	@Override
	public ObjectID getPageID() {
		return pageID;
	}
	
	public Collection<AcPermission> getAllowedAccess() {
		return allowedAccess;
	}
	
	/**
	 * Stores the caller's collection by reference, so later changes to it show through
	 * getAllowedAccess.
	 */
	public void setAllowedAccess(Collection<AcPermission> allowedAccess) {
		this.allowedAccess = allowedAccess;
		
	}
	
}
