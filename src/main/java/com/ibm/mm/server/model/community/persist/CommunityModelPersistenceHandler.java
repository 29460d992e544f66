/*
 * Contract for reading communities from a store and writing the changes a modification proxy has
 * recorded back to it, with load failures reported as CannotLoadCommunityModelException and save
 * failures as CannotSaveCommunityModelException.
 */
package com.ibm.mm.server.model.community.persist;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.community.CommunityModelModificationProxy;
import com.ibm.mm.server.model.community.exceptions.CannotLoadCommunityModelException;
import com.ibm.mm.server.model.community.exceptions.CannotSaveCommunityModelException;

import java.util.List;

/**
 * Loads and saves communities.
 */
public interface CommunityModelPersistenceHandler {

	/** The communities the user owns or takes part in. */
	public List<Object> loadCommunityNodes(User user, CommunityModelController controller) throws CannotLoadCommunityModelException;

	/**
	 * Loads a single community by its object ID, as seen by the given user; the default
	 * implementation returns null when no record matches.
	 */
	public Identifiable loadNode(User user, ObjectID id, CommunityModelController controller) throws CannotLoadCommunityModelException;

	/**
	 * Writes the removals, modifications and additions the proxy recorded on behalf of the given
	 * user.
	 */
	public void saveCommunityModel(User user, CommunityModelModificationProxy proxy) throws CannotSaveCommunityModelException;
}
