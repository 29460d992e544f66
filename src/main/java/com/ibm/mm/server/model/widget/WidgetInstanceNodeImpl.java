package com.ibm.mm.server.model.widget;

import com.ibm.mashups.Localized;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.ModifiableWidgetInstanceNode;
import com.ibm.mashups.widget.WidgetInstanceNode;

/**
 * The default implementation of a WidgetInstanceNode containing getters and setters.
 */
public class WidgetInstanceNodeImpl extends AbstractWidgetNode implements ModifiableWidgetInstanceNode, Localized {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , (C) 5724-U69 Copyright Acme Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";	
	
	/**
	 * The new-ID constructor leaves the owner and parent null and sandboxed false.
	 */
	private ObjectID ownerID = null;
	private ObjectID parentID = null;
	private boolean sandboxed = false;

	/**
	 * {@inheritDoc}
	 * @param service {@inheritDoc}
	 * @param id {@inheritDoc}
	 */
	public WidgetInstanceNodeImpl(IdentificationService service, ObjectID id) {
		super(service, id);
	}

	/**
	 * Constructor for a WidgetInstanceNodeImpl from a WidgetInstanceNode.
	 * 
	 * @param service {@inheritDoc}
	 * @param node The node to be copied from.
	 */
	public WidgetInstanceNodeImpl(IdentificationService service, WidgetInstanceNode node) {
		// The node must be a WidgetInstanceNodeImpl; any other WidgetInstanceNode implementation
		// throws ClassCastException here or at the parent and sandboxed copies below. The ID
		// values are shared, not cloned.
		super(service, (AbstractWidgetNode)node);
		this.ownerID = node.getOwnerID();
		this.parentID = ((WidgetInstanceNodeImpl)node).getParentID();
		this.sandboxed = ((WidgetInstanceNodeImpl)node).isSandboxed();
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public ObjectID getOwnerID(){
		return this.ownerID;
	}
	
	/**
	 * {@inheritDoc}
	 * @param ownerID {@inheritDoc}
	 */
	public void setOwnerID(ObjectID ownerID){
		this.ownerID = ownerID;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public ObjectID getParentID(){
		return this.parentID;
	}
	
	/**
	 * {@inheritDoc}
	 * @param parentID {@inheritDoc}
	 */
	public void setParentID(ObjectID parentID){
		this.parentID = parentID;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public boolean isSandboxed(){
		return this.sandboxed;
	}
	
	/**
	 * {@inheritDoc}
	 * @param sandboxed {@inheritDoc}
	 */
	public void setSandboxed(boolean sandboxed){
		this.sandboxed = sandboxed;
	}
}
