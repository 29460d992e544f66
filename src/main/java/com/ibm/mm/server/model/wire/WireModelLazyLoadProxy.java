package com.ibm.mm.server.model.wire;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.wire.WireLocator;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.AbstractListModelLazyLoadProxy;
import com.ibm.mm.server.model.wire.exceptions.CannotLoadWireModelException;
import com.ibm.mm.server.model.wire.persist.WireModelPersistenceHandler;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lazy load proxy for the wire model. Delegates all methods not returning a
 * WireNode to the underlying implementation with the exception of
 * <code>getLocator</code>. This method is overridden in order to ensure that
 * the <code>WireLocator</code> this class is implementing is being returned.
 */
@SuppressWarnings("unchecked")
public class WireModelLazyLoadProxy extends AbstractListModelLazyLoadProxy implements WireModel, WireLocator {

	@SuppressWarnings("unused")
	protected static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final static String LOG_CLASS = WireModelLazyLoadProxy.class.getName();

	private final static Level LOG_LEVEL = Level.FINER;

	private final static Logger LOGGER = Logger.getLogger(LOG_CLASS, "com.ibm.mm.server.model.resources.Messages");

	private final WireModelPersistenceHandler persistenceHandler;
	private final WidgetModel widgetModel;
	private final String ownerID;
	private final WireModelController delegate;

	/**
	 * Constructor.
	 * 
	 * @param persistenceHandler
	 *            - handler used to load the wire nodes
	 * @param delegate
	 *            - the underlying wire model
	 * @param widgetModel
	 *            - widget model passed to the persistence handler
	 * @param ownerID
	 *            - identifier of the owner of the wires
	 */
	public WireModelLazyLoadProxy(WireModelPersistenceHandler persistenceHandler, WireModelController delegate, WidgetModel widgetModel, String ownerID) {
		super(delegate);
		this.delegate = delegate;
		this.persistenceHandler = persistenceHandler;
		this.ownerID = ownerID;

		this.widgetModel = widgetModel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mm.server.model.AbstractListModel#loadList()
	 */
	protected List loadList() {
		List result = null;

		try {
			result = persistenceHandler.loadWireResources(delegate.getObjectID(), ownerID, widgetModel);
		} catch (CannotLoadWireModelException e) {
			// do not propagate any exceptions
			// however, we do log the issue
			LOGGER.log(Level.SEVERE, "PROBLEM_LOADING_WIRE_NODES", e);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mm.server.model.AbstractListModel#loadNode(com.ibm.mashups.
	 * ObjectID)
	 */
	protected Identifiable loadNode(ObjectID aObjectID) {
		Identifiable result = null;

		try {
			result = persistenceHandler.loadWireResource(aObjectID, delegate.getObjectID(), ownerID, widgetModel);
		} catch (CannotLoadWireModelException e) {
			// do not propagate any exceptions
			// however, we do log the issue
			LOGGER.log(Level.SEVERE, "PROBLEM_LOADING_WIRE_NODES", e);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mm.server.model.AbstractListModel#loadNodeByUniqueName(java.lang.String)
	 */
	protected Identifiable loadNodeByUniqueName(String aUniqueName) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mashups.model.ModelController#getObjectID()
	 */
	public ObjectID getObjectID() {
		return delegate.getObjectID();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.mashups.model.ListModelBase#getLocator()
	 */
	public WireLocator getLocator() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mashups.wire.WireLocator#findByTargetWidget(com.ibm.mashups.
	 * ObjectID)
	 */
	public ListModel findByTargetWidget(ObjectID aWidgetID) {
		return new InternalWireModel(false, aWidgetID, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mashups.wire.WireLocator#findBySourceWidget(com.ibm.mashups.
	 * ObjectID)
	 */
	public ListModel findBySourceWidget(ObjectID aWidgetID) {
		return new InternalWireModel(true, aWidgetID, this);
	}
}
