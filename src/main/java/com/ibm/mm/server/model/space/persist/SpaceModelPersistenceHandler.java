/*
 * The contract for storing and retrieving space nodes on behalf of a given user. Loads come singly
 * by ID, in batches by ID, as the user's spaces, or as system spaces one page at a time. Saving
 * takes the modification proxy of the whole model, and each method reports failure through the
 * space load or save exception.
 */
package com.ibm.mm.server.model.space.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.space.SpaceModelModificationProxy;
import com.ibm.mm.server.model.space.exceptions.CannotLoadSpaceModelException;
import com.ibm.mm.server.model.space.exceptions.CannotSaveSpaceModelException;

import java.util.Collection;
import java.util.List;

public interface SpaceModelPersistenceHandler {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , " +
	"(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Example Corp.";

	public SpaceNode loadNode(User user, ObjectID id, SpaceModelController controller) throws CannotLoadSpaceModelException ;
	/**
	 * Loads several nodes in one call; the order of the result relative to the given IDs is not
	 * fixed by this signature.
	 */
	public Collection<SpaceNode> batchLoadNodes(User user, Collection<ObjectID> ids, SpaceModelController controller) throws CannotLoadSpaceModelException ;
	public List<Object> loadSpaceNodes(User user, SpaceModelController controller) throws CannotLoadSpaceModelException ;
	/**
	 * startNum and batchSize select one page of the system spaces.
	 */
	public List<Object> loadAllSystemSpaces(User user, SpaceModelController controller, int startNum, int batchSize) throws CannotLoadSpaceModelException;
	/**
	 * Saves from the modification proxy as a whole rather than one node at a time.
	 */
	public void saveSpaceModel(User user, SpaceModelModificationProxy spaceModel) throws CannotSaveSpaceModelException;
}
