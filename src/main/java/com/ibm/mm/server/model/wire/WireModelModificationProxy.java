/*
 * Wraps a wire model so that wires can be created, copied and permission-checked for one user on
 * one page. The create and cloneNode methods produce WireNodeImpl instances stamped with the page
 * ID, the user's identifier as owner and a widget model, and create also draws a new ID from the
 * identification service. The base class calls the has*Permission hooks, and the create, modify
 * and delete hooks all defer to one check. That check requires editor permission on the wire's
 * source and target pages, which it finds through the navigation model's locator. The page, owner,
 * widget model and navigation references are fixed at construction.
 */
package com.ibm.mm.server.model.wire;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.wire.exceptions.CannotInstantiateModifiableWireException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A ModificationProxy around the WireModel.
 * 
 */
public class WireModelModificationProxy extends AbstractListModelModificationProxy implements WireModelController {

	private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private final static String LOG_CLASS = WireModelModificationProxy.class.getName();

	/**
	 * FINER gates all entry, exit and trace logging in this class; each method tests it once at
	 * the start.
	 */
	private final static Level LOG_LEVEL = Level.FINER;

	private final static Logger LOGGER = Logger.getLogger(LOG_CLASS);

	/**
	 * Supplies new IDs in create and is passed to every WireNodeImpl built here.
	 */
	private final IdentificationService idService;

	private final ObjectID pageID;
	/**
	 * Identifier of the constructing user; each new or cloned wire receives it as owner.
	 */
	private final String ownerID;
	private final WidgetModel widgetModel;
	private final NavigationModel navModel;

	public WireModelModificationProxy(WireModel aModel, NavigationModel aNavModel, IdentificationService aIdService, ObjectID aObjectID, WidgetModel aWidgetModel,
		User aUser) {
		super(aModel);

		this.idService = aIdService;

		this.pageID = aObjectID;
		// aUser and its ObjectID must be non-null; only the identifier string is kept, not the
		// ObjectID.
		this.ownerID = aUser.getObjectID().getIdentifier();

		this.widgetModel = aWidgetModel;
		this.navModel = aNavModel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mm.server.model.AbstractListModelModificationProxy#create(java
	 * .lang.Class, com.ibm.mashups.CreationContext)
	 */
	@SuppressWarnings("unchecked")
	public Modifiable create(Class nodeClass, CreationContext aContext) throws CannotInstantiateModifiableNodeException {

		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "create(nodeClass, aContext)", new Object[] { nodeClass, aContext }); //$NON-NLS-1$
		}

		// Check node class
		if (!WireNode.class.equals(nodeClass)) {
			if (isLoggable) {
				LOGGER.log(LOG_LEVEL, "Specified node class is not an WireNode");
			}
			throw new CannotInstantiateModifiableWireException();
		}

		if (isLoggable) {
			LOGGER.log(LOG_LEVEL, "Creating wire node");
		}
		// The new wire gets a fresh ID from generateID, together with this proxy's widget model,
		// page ID and owner.
		WireNodeImpl newWire = new WireNodeImpl(idService, idService.generateID(), pageID, widgetModel, ownerID);

		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "create(nodeClass, aContext)", newWire); //$NON-NLS-1$
		}

		return newWire;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mm.server.model.AbstractListModelModificationProxy#cloneNode(
	 * java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	protected Modifiable cloneNode(Object node) throws CannotInstantiateModifiableNodeException {

		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "cloneNode(node)", new Object[] { node }); //$NON-NLS-1$
		}

		// Assertions run only when enabled; otherwise a null node fails at getClass with a
		// NullPointerException, which the catch below does not handle.
		assert (node != null);

		WireNodeImpl cloneOfWire = null;

		// Check node class
		Class<?> nodeClass;
		try {
			nodeClass = node.getClass();

			// This is an exact class check. A WireNodeImpl keeps its own widget model, while any
			// other WireNode, including a subclass of WireNodeImpl, gets this proxy's widget
			// model.
			if (WireNodeImpl.class.equals(nodeClass)) {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "Node is a WireNodeImpl, reusing Widgetmodel");
				}
				WireNodeImpl wire = (WireNodeImpl) node;
				// The copy is built from the original wire plus this proxy's page ID and owner.
				cloneOfWire = new WireNodeImpl(idService, wire, pageID, wire.getWidgetModel(), ownerID);
			} else if (node instanceof WireNode) {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "Unknown node-type, need to get new WidgetModel");
				}
				WireNode wire = (WireNode) node;
				cloneOfWire = new WireNodeImpl(idService, wire, pageID, widgetModel, ownerID);
			} else {
				if (isLoggable) {
					LOGGER.log(LOG_LEVEL, "Unknown node type");
				}
				throw new CannotInstantiateModifiableWireException();
			}
		} catch (CannotModifyPropertyException e) {
			throw new CannotInstantiateModifiableWireException(e);
		}

		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "cloneNode(node)", cloneOfWire); //$NON-NLS-1$
		}

		return cloneOfWire;
	}

	/* (non-javadoc)
	 * @see com.ibm.mashups.model.ModelController#getObjectID()
	 */
	public ObjectID getObjectID() {
		// Same page ID that created and cloned wires are stamped with.
		return pageID;
	}

	public String getOwnerID() {
		return ownerID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mm.server.model.AbstractListModelModificationProxy#hasCreatePermission
	 * (java.lang.Object)
	 */
	protected boolean hasCreatePermission(Object aOject) {
		return hasEditorPermissionOnSourceAndTargetPage(aOject);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mm.server.model.AbstractListModelModificationProxy#hasModifyPermission
	 * (java.lang.Object, java.lang.Object)
	 */
	protected boolean hasModifyPermission(Object aOject1, Object aOject2) {
		// Only the first argument decides; the second takes no part in the check.
		return hasEditorPermissionOnSourceAndTargetPage(aOject1);
	}

	protected boolean hasEditorPermissionOnSourceAndTargetPage(Object aOject) {
		boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
		if (isLoggable) {
			LOGGER.entering(LOG_CLASS, "hasEditorPermissionOnSourceAndTargetPage (node)", new Object[] { aOject }); //$NON-NLS-1$
		}

		// Starts true, so an argument that is not a WireNode, or a wire with neither a source nor
		// a target page, passes.
		boolean hasEditorPermission = true;

		if (aOject instanceof WireNode) {

			Identifiable sourcePage = ((WireNode) aOject).getSourcePage();
			Identifiable targetPage = ((WireNode) aOject).getTargetPage();

			if (sourcePage != null) { // check source page first, then target
				// A page ID that the locator cannot find counts as a denial, not a pass.
				NavigationNode sourcePageNode = (NavigationNode) navModel.getLocator().findByID(sourcePage.getObjectID());
				if (sourcePageNode != null) {
					if (isLoggable) {
						LOGGER.logp(LOG_LEVEL, LOG_CLASS, "hasEditorPermissionOnSourceAndTargetPage (node)", //$NON-NLS-1$
							"sourcePage found: {0}", new Object[] { aOject }); //$NON-NLS-1$
					}
					hasEditorPermission = checkSinglePermission(sourcePageNode, AcPermission.EDITOR);

					// The target is checked only when it differs from the source, and the two
					// results combine with AND. For example, editor rights on the source but not
					// the target give false.
					if ((targetPage != null) && (!targetPage.equals(sourcePage))) {
						NavigationNode targetPageNode = (NavigationNode) navModel.getLocator().findByID(targetPage.getObjectID());
						if (targetPageNode != null) {
							if (isLoggable) {
								LOGGER.logp(LOG_LEVEL, LOG_CLASS, "hasEditorPermissionOnSourceAndTargetPage (node)", //$NON-NLS-1$
									"targetPage found: {0}", new Object[] { aOject }); //$NON-NLS-1$
							}
							hasEditorPermission &= checkSinglePermission(targetPageNode, AcPermission.EDITOR);
						} else { // Internal error. Not able to determine target page
							hasEditorPermission = false;
						}
					}
				} else { // Internal error. Not able to determine source page
					hasEditorPermission = false;
				}
			} else if (targetPage != null) {
				NavigationNode targetPageNode = (NavigationNode) navModel.getLocator().findByID(targetPage.getObjectID());
				if (targetPageNode != null) {
					if (isLoggable) {
						LOGGER.logp(LOG_LEVEL, LOG_CLASS, "hasEditorPermissionOnSourceAndTargetPage (node)", //$NON-NLS-1$
							"targetPage found: {0}", new Object[] { aOject }); //$NON-NLS-1$
					}
					hasEditorPermission = checkSinglePermission(targetPageNode, AcPermission.EDITOR);
				} else { // Internal error. Not able to determine target page
					hasEditorPermission = false;
				}
			}
		} // we don't care what else the method gets called with.

		if (isLoggable) {
			LOGGER.exiting(LOG_CLASS, "hasEditorPermissionOnSourceAndTargetPage (node)", hasEditorPermission); //$NON-NLS-1$
		}

		return hasEditorPermission;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.mm.server.model.AbstractListModelModificationProxy#hasDeletePermission
	 * (java.lang.Object)
	 */
	protected boolean hasDeletePermission(Object aOject) {
		// Deleting needs the same editor rights on both pages as creating and modifying.
		return hasEditorPermissionOnSourceAndTargetPage(aOject);
	}

}
