package com.ibm.mm.server.model.ac;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.ac.exceptions.CannotCommitAcModelException;

/**
 * This interface is used by {@link AcModelModificationProxy} to commit changes to the {@link AcModel}.
 */
public interface AcModelCommitHandler
{
	/**
	 * The copyright statement.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * Commits changes request through an {@link AcModelModificationProxy} to the model. The implementation of this method will
	 * typically save the model to the repository.
	 * 
	 * @param user
	 *            the user to save the model for
	 * @param proxy
	 *            the proxy from which the model should be committed
	 * @throws CannotCommitAcModelException
	 */
	void commitAcModel(User user, AcModelModificationProxy proxy) throws CannotCommitAcModelException;
}
