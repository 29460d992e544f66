/*
 * Callback contract for committing the changes gathered in a fragment model modification proxy on
 * behalf of a user; a failed commit is reported through CannotCommitFragmentModelException.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.fragment.exceptions.CannotCommitFragmentModelException;

public interface FragmentModelCommitHandler {

	/** The copyright notice. **/
	static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use,"
					+
					" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	void commitFragmentModel(User user, FragmentModelModificationProxy modificationProxy)
			throws CannotCommitFragmentModelException;

}
