package com.ibm.mm.server.model.widget;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.widget.ModifiableWidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetType;
import com.ibm.mashups.widget.WidgetURLReferenceOptions;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default implementation of a WidgetDefinitionNode containing getters and setters.
 */
public class WidgetDefinitionNodeImpl extends AbstractWidgetNode implements ModifiableWidgetDefinitionNode, WidgetURLReferenceOptions {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , (C) 5724-U69 Copyright Acme Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * Logging class name
	 */
	private final static String LOG_CLASS = WidgetDefinitionNodeImpl.class.getName();
	
	/** Logging level */
	private final static Level LOG_LEVEL = Level.FINER;
	private final static Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	private String definitionURL;
	private String widgetID;
	private WidgetType widgetType;
	private MetaData metadata;

	/**
	 * {@inheritDoc}
	 * @param service {@inheritDoc}
	 * @param id {@inheritDoc}
	 */
	public WidgetDefinitionNodeImpl(IdentificationService service, ObjectID id) {
		super(service, id);
	}

	/**
	 * Constructor for a {@link WidgetDefinitionNodeImpl} from a {@link WidgetDefinitionNode}
	 * 
	 * @param service {@inheritDoc}
	 * @param node The node to be copied from.
	 */
	public WidgetDefinitionNodeImpl(IdentificationService service, WidgetDefinitionNode node) {
		super(service, (AbstractWidgetNode)node);
		
		setDefinitionURL(node.getDefinitionURL());
		setWidgetID(node.getWidgetID());
		setWidgetType(node.getWidgetType());
	}
	
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getDefinitionURL(){
		return this.definitionURL;
	}
	
	/**
	 * {@inheritDoc}
	 * @param definitionURL {@inheritDoc}
	 */
	public void setDefinitionURL(String definitionURL){
		this.definitionURL = definitionURL;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public String getWidgetID() {
		return this.widgetID;
	}

	/**
	 * {@inheritDoc}
	 * @param widgetID {@inheritDoc}
	 */
	public void setWidgetID(String widgetID) {
		this.widgetID = widgetID;
	}
	
	/**
	 * {@inheritDoc}
	 * @param widgetType {@inheritDoc}
	 */
	public void setWidgetType(WidgetType widgetType){
		this.widgetType = widgetType;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public WidgetType getWidgetType(){
		return this.widgetType;
	}
	
	/**
	 * {@inheritDoc}
	 * @param metadata {@inheritDoc}
	 */	
	public void setURLReferenceMetaData(MetaData metadata){
		this.metadata = metadata;
	}
	
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	public MetaData getURLReferenceMetaData(){
		return this.metadata;
	}
}
