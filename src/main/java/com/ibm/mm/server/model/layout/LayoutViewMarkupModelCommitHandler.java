package com.ibm.mm.server.model.layout;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.layout.exceptions.CannotCommitLayoutModelException;

public interface LayoutViewMarkupModelCommitHandler {
    /**
     * Persists the changes for the given layout model modifications.
     * 
     * @param user             currently active user
     * @param modificationProxy  proxy keeping track of the modified layout view markup nodes
     * @throws CannotCommitLayoutModelException When the layout model can't be committed
     */
    public void commitLayoutViewMarkupModel( User user, LayoutViewMarkupModelModificationProxy modificationProxy) 
            throws CannotCommitLayoutModelException;

    // -- MEMBERS -- 

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";    
}
