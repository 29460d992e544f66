package com.ibm.mm.server.model.wire.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.wire.exceptions.CannotLoadWireModelException;

import java.util.List;

/**
 * Implementations load wire data for one page and owner and build WireNode objects from it, with
 * the WidgetModel passed in. Both methods report a failed load as CannotLoadWireModelException.
 */
public interface WireModelPersistenceHandler {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Load and build a WireNode object
	 * @return a WireNode
	 */
	public WireNode loadWireResource( ObjectID wireID, ObjectID pageID, String ownerID, WidgetModel widgetModel ) throws CannotLoadWireModelException;
	
	/**
	 * Load and build a list of all WireNode objects for the given widgetInstanceId.
	 * @return a list of WireNode objects
	 */
	public List<WireNode> loadWireResources( ObjectID pageID, String ownerID, WidgetModel widgetModel ) throws CannotLoadWireModelException;
}
