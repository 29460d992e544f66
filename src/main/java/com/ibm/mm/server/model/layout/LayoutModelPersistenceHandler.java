package com.ibm.mm.server.model.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.layout.exceptions.CannotLoadLayoutException;
import com.ibm.mm.server.model.layout.exceptions.CannotSaveLayoutModelException;

public interface LayoutModelPersistenceHandler {
    /**
     * Loads a layout model controller by ID.
     * @param controller the layout model controller whose contents need to be initialized.
     */
    public LayoutModelController loadLayoutModel(User user, ObjectID objID, LayoutModelController controller) throws CannotLoadLayoutException;

    /** Save the given Layout */
    public void saveLayoutModel(User user, LayoutModelModificationProxy modification) throws CannotSaveLayoutModelException;

    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
