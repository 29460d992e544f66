/*
 * Sets the contract for persisting a navigation model's pending changes for a user. The
 * modification proxy holding those changes is handed over in one call, and any failure surfaces as
 * CannotCommitNavigationModelException.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.navigation.exceptions.CannotCommitNavigationModelException;

public interface NavigationModelCommitHandler {
	
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

    void commitNavigationModel(User user, NavigationModelModificationProxy modificationProxy) throws CannotCommitNavigationModelException;

}
