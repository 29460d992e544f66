/*
 * Declares one callback that takes the acting user and a LayoutModelModificationProxy holding the
 * changes to commit; an implementation reports failure by throwing
 * CannotCommitLayoutModelException.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.layout.exceptions.CannotCommitLayoutModelException;

public interface LayoutModelCommitHandler {
    public void commitLayoutModel(User user, LayoutModelModificationProxy modification) throws CannotCommitLayoutModelException;
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
