package com.ibm.mm.server.model.widget.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.widget.WidgetDefinitionNode;
import com.ibm.mashups.widget.WidgetInstanceNode;
import com.ibm.mashups.widget.WidgetWindowNode;
import com.ibm.mashups.widget.event.EventProvider;
import com.ibm.mashups.widget.itemset.ItemSet;
import com.ibm.mm.framework.persistence.widget.WidgetResourceHome;
import com.ibm.mm.server.model.widget.WidgetModelModificationProxy;
import com.ibm.mm.server.model.widget.exceptions.CannotLoadWidgetModelException;
import com.ibm.mm.server.model.widget.exceptions.CannotSaveWidgetModelException;

public interface WidgetModelPersistenceHandler 
{
    // -------------------------------------------------------------------------------------------------
    // configuration methods
    // -------------------------------------------------------------------------------------------------
	
    /**
     * Look up the widget definition node from the given objectID
     * 
     * @param objectID
     * @return
     */
	public WidgetDefinitionNode findWidgetDefinitionByID(
			ObjectID objectID);

    /**
     * Look up the widget definition node from the given URL
     * 
     * @param url
     * @return
     */
	public WidgetDefinitionNode findWidgetDefinitionByURL(String url);

	public WidgetDefinitionNode findWidgetDefinitionByWidgetID(String widgetID);

	/**
	 * Look up a widget instance from the given objectID
	 * 
	 * @param id
	 * @return
	 */
    public WidgetInstanceNode findWidgetInstance(ObjectID id);

	/**
	 * Look up a widget window from the given objectID
	 * 
	 * @param id
	 * @return
	 */
    public WidgetWindowNode findWidgetWindow(ObjectID id);
	
	/**
	 * Get the widget window for the given ID.
	 * 
	 * @param id
	 * @return
	 */
	public WidgetWindowNode getWidgetWindow(ObjectID id);
	
	/**
	 * Get personalized instance for the given objectID and userID
	 * 
	 * @param id
	 * @param userID
	 * @return
	 */
	public WidgetInstanceNode getPersonalizedInstance(ObjectID id, String userID);
	
	// -------------------------------------------------------------------------------------------------
    // model methods
    // -------------------------------------------------------------------------------------------------	

    /**
     * Return the widget event hierarchy for the given ID
     * 
     * @param id
     * @return
     * @throws CannotLoadWidgetModelException
     */
	public EventProvider getEventHierarchy(String id) throws CannotLoadWidgetModelException;
	
	/**
	 * Return the widget preferences hierarchy for the given ID
	 * 
	 * @param id
	 * @return
	 * @throws CannotLoadWidgetModelException
	 */
	public ItemSet getPreferencesHierarchy(String id) throws CannotLoadWidgetModelException;

	
	// -------------------------------------------------------------------------------------------------
    // Data methods
    // -------------------------------------------------------------------------------------------------	
	
	/**
	 * Get the WidgetResource handler for this persistence handler
	 * 
	 * @return
	 */
	public WidgetResourceHome getWidgetResourceHome();
	
	// -------------------------------------------------------------------------------------------------
    // save & commit methods
    // -------------------------------------------------------------------------------------------------	
	
	public void saveWidgetModel(
			WidgetModelModificationProxy modificationProxy) throws CannotSaveWidgetModelException;
}
