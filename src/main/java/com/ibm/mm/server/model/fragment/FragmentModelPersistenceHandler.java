/*
 * Contract for storing fragment models. loadFragmentModel fills or returns a model controller for
 * a user's page and raises CannotLoadFragmentException on failure. saveFragmentModel writes the
 * pending changes held by a modification proxy and raises CannotSaveFragmentModelException on
 * failure.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.fragment.exceptions.CannotLoadFragmentException;
import com.ibm.mm.server.model.fragment.exceptions.CannotSaveFragmentModelException;

public interface FragmentModelPersistenceHandler {

	/** The copyright notice. **/
	static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use,"
					+
					" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Takes an existing controller and returns a controller; whether it is the same instance is
	 * left to implementations.
	 */
	public FragmentModelController loadFragmentModel(	final User user,
														final ObjectID pageID,
														final FragmentModelController modelController) throws CannotLoadFragmentException;

	public void saveFragmentModel(	final User user,
									final FragmentModelModificationProxy modificationProxy) throws CannotSaveFragmentModelException;

}
