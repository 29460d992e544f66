package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.server.model.navigation.exceptions.CannotSaveNavigationModelException;

import java.util.List;

/**
 *         Defines the interface to create and maintain persisted
 *         {@link NavigationModel}s.
 */
public interface NavigationModelPersistenceHandler {

    /**
     * Interface fields are implicitly public, static and final, so every implementer inherits this
     * constant. Implementations must keep the order of readAllPageOIDs() stable across calls,
     * because readAllPageOIDs(offset, limit) returns slices of that same order. If the order
     * changed between paged calls, pages could be processed twice or skipped.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Loads the node with the supplied ObjectID.
     * 
     * @param user
     * @param id
     * 
     * @return the node.
     */
    public abstract NavigationNode loadNode(User user, ObjectID id);

    /**
     * Load the parent of the supplied node.
     * 
     * @param user
     * @param node
     * 
     * @return the parent.
     */
    public abstract NavigationNode loadParent(User user, NavigationNode node);

    /**
     * Load the children of the supplied node.
     * 
     * @param user
     * @param parent
     * 
     * @return the children.
     */
    public abstract List loadChildren(User user, NavigationNode parent);

    /**
     * Persist a {@link NavigationModel} .
     * 
     * @param user
     * @param modifications
     *            the modifications made by {@link NavigationModelModificationProxy}
     * @throws CannotSaveNavigationModelException
     */
    public abstract void saveNavigationModel(User user, NavigationModelModificationProxy modifications)
            throws CannotSaveNavigationModelException;

    /**
     * Loads the root of the user's navigation
     * 
     * @param user
     * 
     * @return navigation root
     */
    public abstract ModifiableNavigationNode loadRoot(User user);

    /**
     * Loads the root of the user's shared navigation
     * 
     * @param user
     * 
     * @return shared navigation root
     */
    public abstract ModifiableNavigationNode loadSharedRoot(User user);

    /**
     * Returns a List of OIDs of all pages.
     * 
     * When multiple paging methods are called, a certain order has to be
     * established by the implementation to ensure that a page isn't processed
     * multiple times.
     * 
     * @throws DataBackendException
     */
    List<String> readAllPageOIDs() throws DataBackendException;

    /**
     * Returns a List of OIDs of pages. The OIDs are returned in the same order
     * as they are returned by {@link #readAllPageOIDs()}, but can be requested
     * in pieces.
     * 
     * @param offset
     *            the offset of the page where the piece starts
     * @param limit
     * @throws DataBackendException
     */
    List<String> readAllPageOIDs(int offset, int limit) throws DataBackendException;
}
