package com.ibm.mm.server.model.community;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.community.exceptions.CannotCommitCommunityModelException;

/**
 * <p>
 * Commit provider of changes made on a {@link CommunityModel}.
 * </p>
 * 
 */
public interface CommunityModelCommitHandler {

    /** Copyright. */
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * <p>
     * Called when the <code>commit()</code> method of a specific {@link Model} has been called.
     * </p>
     * 
     * @param user
     *            user who commits the changes
     * @param modificationProxy
     *            proxy that is responsible for this operation
     * @throws CannotCommitCommunityModelException
     *             if commit fails
     */
    public void commitCommunityModel(final User user, final CommunityModelModificationProxy modificationProxy) throws CannotCommitCommunityModelException;
    
}
