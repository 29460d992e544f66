package com.ibm.mm.server.model;

import com.ibm.mashups.AllowedAccessProvider;
import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for models that confirm create and delete requests and act as their own Locator. Subclasses
 * supply findByID and findByUniqueName, which decide which nodes count as known.
 */
abstract public class AbstractModelModificationProxy implements Locator, LocatorProvider {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, " //$NON-NLS-1$
		+ ", (C) " //$NON-NLS-1$
		+ "5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	private static final String LOG_CLASS = AbstractModelModificationProxy.class.getName();
	private static final Level LOG_LEVEL = Level.FINER; 
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

    /**
     * Checks for permission to create a node in the model
     * 
     * @param aParent The potential parent of the new node, could be null.
     * 
     * @return <code>true</code> if create permission is given, or 
     *         <code>false</code> otherwise
     */
    protected boolean hasCreatePermission(Object aParent) {
		// The level is checked once, so the entering and exiting trace records are built only when
		// FINER is enabled.
		final boolean isLogging = LOGGER.isLoggable(LOG_LEVEL);
		if (isLogging) {
			LOGGER.entering(LOG_CLASS, "hasCreatePermission (node)", new Object[] { aParent }); //$NON-NLS-1$
		}

		//
		// TODO: implement
		//

		LOGGER.logp(Level.SEVERE, LOG_CLASS, "hasCreatePermission (node)", "No Permission check implemented [{0}]", new Object[] { aParent != null ? aParent.getClass().getName() : null }); //$NON-NLS-1$ //$NON-NLS-2$

		if (isLogging) {
			LOGGER.exiting(LOG_CLASS, "hasCreatePermission (node)"); //$NON-NLS-1$
		}

		return true;
    }
    
    /**
     * Checks for permission to delete a node from the model
     * 
     * @param aNode The node to delete
     * @return <code>true</code> if delete permission is given, or 
     *         <code>false</code> otherwise
     */
    protected boolean hasDeletePermission(Object aNode) {
		final boolean isLogging = LOGGER.isLoggable(LOG_LEVEL);
		if (isLogging) {
			LOGGER.entering(LOG_CLASS, "hasDeletePermission (node)", new Object[] { aNode }); //$NON-NLS-1$
		}

		//
		// TODO: implement
		//
		
		LOGGER.logp(Level.SEVERE, LOG_CLASS, "hasDeletePermission (node)", "No Permission check implemented [{0}]", new Object[] { aNode != null ? aNode.getClass().getName() : null }); //$NON-NLS-1$ //$NON-NLS-2$

		if (isLogging) {
			LOGGER.exiting(LOG_CLASS, "hasDeletePermission (node)"); //$NON-NLS-1$
		}

		return true;
    }
    
    /**
     * 
     * @see SearchableListModelController#confirmCreate(Class, CreationContext)
     */
	public boolean confirmCreate(Class aNodeClass, CreationContext aContext) {
		final boolean isLogging = LOGGER.isLoggable(LOG_LEVEL);
		if (isLogging) {
			LOGGER.entering(LOG_CLASS, "confirmCreate (aNodeClass, aContext)", new Object[] { aNodeClass, aContext }); //$NON-NLS-1$
		}

		
		// The checks short-circuit from left to right. If the class or the context is rejected,
		// the permission check never runs and logs nothing. No parent is known at this point, so
		// null is passed.
		final boolean isValid = isValidClass(aNodeClass) && isValidCreationContext(aContext, aNodeClass) && hasCreatePermission(null);

		if (isLogging) {
			LOGGER.exiting(LOG_CLASS, "confirmCreate (aNodeClass, aContext)"); //$NON-NLS-1$
		}
		
		return isValid;
	}
	
	/**
	 * Validates the CreationContext for a given Node CLass <br/>
	 * 
	 * @param aContext - The context in which to create
	 * @param aNodeClass - Target Node CLass
	 * @return <code>true</code> if creation context valid for the requested 
	 *                           node class or <code>false</code> otherwise
	 */
	protected boolean isValidCreationContext(CreationContext aContext, Class<?> aNodeClass) {
		//
		//  TODO: implement by checking the creation context against the node implementation class
		//
		return true;
	}

	/**
	 * Validate/check the class
	 * 
	 * @param aNodeClass
	 * @return <code>true</code> if class is acceptable, 
	 *         <code>false</code> otherwise.
	 */
	protected boolean isValidClass (Class aNodeClass) {
		// always true by default
		return true;
	}
    
    /**
     * 
     * @see SearchableListModelController#confirmDelete(Object)
     */
	public boolean confirmDelete(Object aNode) {
		final boolean isLogging = LOGGER.isLoggable(LOG_LEVEL);
		if (isLogging) {
			LOGGER.entering(LOG_CLASS, "confirmDelete (aNode)", new Object[] { aNode }); //$NON-NLS-1$
		}
		
		// Starts as false, so a node that is not Identifiable is never confirmed. The same holds
		// for a node whose ID the locator cannot resolve.
		boolean isConfirmed = false;
		// only nodes known to this locator may be deleted
		if (aNode instanceof Identifiable) {
			// Membership is decided by the subclass lookup. A node that equals a known one but is
			// not found by ID is refused.
			if (findByID(((Identifiable)aNode).getObjectID()) != null) {
		        isConfirmed = hasDeletePermission((Identifiable)aNode);
			}
		}
		
		if (isLogging) {
			LOGGER.exiting(LOG_CLASS, "confirmDelete (aNode)"); //$NON-NLS-1$
		}
		
		return isConfirmed; 
    }
	
	/**
	 * Helper method to check if a particular permission is set in
	 * the AllowedAccessProvider 
	 * @param node
	 * @param permission
	 * @return <code>false</code> if the node restricts access and the permission
	 *         is not among the allowed ones, <code>true</code> otherwise
	 */
	protected boolean checkSinglePermission(AllowedAccessProvider node, AcPermission permission) {
		// Starts as true because a null allowed-access collection means the node sets no
		// restriction. An empty collection denies every permission.
		boolean returnValue = true;

		final boolean isLogging = LOGGER.isLoggable(LOG_LEVEL);
		if (isLogging) {
			LOGGER.entering(LOG_CLASS, "checkSinglePermission (node, permission)", new Object[] { node, permission }); //$NON-NLS-1$
		}

		// A null node throws NullPointerException here, after the entering record has been logged.
		final Collection allowedAccess = node.getAllowedAccess();
		if (allowedAccess != null) {
			if (!allowedAccess.contains(permission)) {
				returnValue = false;
			}
		}
		
		if (isLogging) {
			LOGGER.exiting(LOG_CLASS, "checkSinglePermission (node, permission)", returnValue); //$NON-NLS-1$
		}

		return returnValue;
	}
	
    /**
     * Looks up the specified object ID
     * 
     * @param aID The object ID to look up
     * @return The object if found, <code>null</code> else
     */
    public abstract Object findByID(ObjectID aID);
    
    /**
     * Looks up the specified uniqueName
     * 
     * @param aUniqueName The uniqueName to look up
     * @return The object if found, <code>null</code> else
     */
    public abstract Object findByUniqueName(String aUniqueName);
	
    /**
     * @see LocatorProvider#getLocator()
     */
    public Locator getLocator() {
        // Lookups through the returned locator reach this subclass's findByID and
        // findByUniqueName.
        return this;
    }
}
