package com.ibm.mm.server.model.space;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.space.exceptions.CannotCommitSpaceModelException;

/**
 * The <code>SpaceModelCommitHandler</code> interface provides a commit operation
 * for the <code>SpaceModelController</code>.<p>
 *   
 * The <code>SpaceModelController</code> interface is used in conjunction with the
 * <code>SpaceModelCommitHandler</code> to commit changes to the SpaceModel.<p> 
 * 
 * @see com.ibm.mashups.model.SpaceModelController
 * @see com.ibm.mashups.model.SpaceModel
 * 
 */
public interface SpaceModelCommitHandler
{    
    static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, "
        + ", "//$NON-NLS-1$ //$NON-NLS-2$
        + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights " //$NON-NLS-1$
        + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
    /**
     * Commits all changes made to the SpaceModel.
     * 
     * @param user The user that is making the changes to the model.
     * @param modelProxy The modification proxy holding the changes.
     * @throws CannotCommitSpaceModelException this exception is thrown if the model could not be saved.
     */
    public void commitSpaceModel(User user, SpaceModelModificationProxy modelProxy) throws CannotCommitSpaceModelException;

}
