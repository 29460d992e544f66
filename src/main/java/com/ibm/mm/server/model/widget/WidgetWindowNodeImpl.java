package com.ibm.mm.server.model.widget;

import com.ibm.mashups.Localized;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.ModifiableWidgetWindowNode;

/**
 * The default implementation of a WidgetWindowNode containing getters and setters.
 */
public class WidgetWindowNodeImpl extends AbstractWidgetNode implements ModifiableWidgetWindowNode, Localized {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , (C) 5724-U69 Copyright Acme Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";	
	
	private ObjectID pageID = null;
	private ObjectID instanceID = null;
	private ObjectID definitionID = null;

	/**
	 * {@inheritDoc}
	 * @param service {@inheritDoc}
	 * @param id {@inheritDoc}
	 */
	public WidgetWindowNodeImpl(IdentificationService service, ObjectID id) {
		super(service, id);
	}
	
	/**
	 * Constructor
	 * 
	 * @param service {@inheritDoc}
	 * @param id The unique OID for this window instance.
	 * @param pageID The unique page ID that owns this window instance.
	 */
	public WidgetWindowNodeImpl(IdentificationService service, ObjectID id, ObjectID pageID){
		super(service, id);
		this.pageID = pageID;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public ObjectID getPageID(){
		return this.pageID;
	}
	
	/**
	 * {@inheritDoc}
	 * @param pageID {@inheritDoc}
	 */
	public void setPageID(ObjectID pageID){
		this.pageID = pageID;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public ObjectID getInstanceID(){
		return this.instanceID;
	}
	
	/**
	 * {@inheritDoc}
	 * @param instanceID {@inheritDoc}
	 */
	public void setInstanceID(ObjectID instanceID){
		this.instanceID = instanceID;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public ObjectID getDefinitionID(){
		return this.definitionID;
	}
	
	/**
	 * {@inheritDoc}
	 * @param definitionID {@inheritDoc}
	 */
	public void setDefinitionID(ObjectID definitionID){
		this.definitionID = definitionID;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String toString(){
		StringBuilder s = new StringBuilder(this.getClass().getName())
		.append(": ") //$NON-NLS-1$
		.append(this.id != null ? this.id.getIdentifier(): null)
		.append("@") //$NON-NLS-1$
		.append(this.pageID != null ? this.pageID.getIdentifier(): null);
		
		return s.toString();
	}
}
