package com.ibm.mm.server.model.widget;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Localized;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.event.ModifiableEventNode;
import com.ibm.mm.server.model.AbstractLocalizedNode;

/**
 * The default implementation of an {@link ModifiableEventNode} containing getters and setters
 * 
 */
public class ModifiableEventNodeImpl extends AbstractLocalizedNode implements ModifiableEventNode {
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , (C) 5724-U69 " +
	"Copyright Acme Corp. 2008, 2010 - All Rights reserved. US " +
	"Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * All string fields are null and both flags are false until set. No setter validates or copies
	 * its argument.
	 */
	private String name;
	private String alias;
	private String payloadType;
	private boolean handled;
	private boolean published;
	private String onEventHandler;
	private String onNewWireHandler;
	private String onRemoveWireHandler;

	
	/**
	 * {@inheritDoc}
	 * @param service {@inheritDoc}
	 * @param id {@inheritDoc}
	 */
	public ModifiableEventNodeImpl(IdentificationService service, ObjectID id) {
		// Fields declared here are not filled from the ID; every value starts unset.
		super(service, id);
	}
	
	/**
	 * {@inheritDoc}
	 * @param service {@inheritDoc}
	 * @param identifiable {@inheritDoc}
	 * @param localized {@inheritDoc}
	 */
	public ModifiableEventNodeImpl(IdentificationService service, Identifiable identifiable, Localized localized) {
		// Only the inherited identity and localization come from the arguments. Name, alias,
		// payload type, handlers and flags stay unset.
		super(service, identifiable, localized);
	}

	/**
	 * Replaces the inherited id with no check, so a null id is stored as given. Anything keyed on
	 * the old id is not updated here.
	 */
	public void setObjectID(ObjectID id) {
		this.id = id;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public boolean isHandled() {
		return this.handled;
	}
	
	/**
	 * {@inheritDoc}
	 * @param handled {@inheritDoc}
	 */
	public void setHandled(boolean handled) {
		// Both flags are plain booleans with no tri-state, so "never set" cannot be told apart
		// from false.
		this.handled = handled;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * {@inheritDoc}
	 * @param name {@inheritDoc}
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getAlias(){
		return this.alias;
	}
	
	/**
	 * {@inheritDoc}
	 * @param alias {@inheritDoc}
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getPayloadType() {
		return this.payloadType;
	}
	
	/**
	 * {@inheritDoc}
	 * @param payloadType {@inheritDoc}
	 */
	public void setPayloadType(String payloadType) {
		this.payloadType = payloadType;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public boolean isPublished() {
		return this.published;
	}
	
	/**
	 * {@inheritDoc}
	 * @param published {@inheritDoc}
	 */
	public void setPublished(boolean published) {
		this.published = published;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getOnEventHandler() {
		return this.onEventHandler;
	}
	
	/**
	 * {@inheritDoc}
	 * @param onEventHandler {@inheritDoc}
	 */
	public void setOnEventHandler(String onEventHandler) {
		this.onEventHandler = onEventHandler;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getOnNewWireHandler() {
		return this.onNewWireHandler;
	}
	
	/**
	 * {@inheritDoc}
	 * @param onNewWireHandler {@inheritDoc}
	 */
	public void setOnNewWireHandler(String onNewWireHandler) {
		this.onNewWireHandler = onNewWireHandler;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getOnRemoveWireHandler() {
		return this.onRemoveWireHandler;
	}
	
	/**
	 * {@inheritDoc}
	 * @param onRemoveWireHandler {@inheritDoc}
	 */
	public void setOnRemoveWireHandler(String onRemoveWireHandler) {
		this.onRemoveWireHandler = onRemoveWireHandler;
	}
}
