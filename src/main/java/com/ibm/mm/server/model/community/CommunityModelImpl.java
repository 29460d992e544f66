package com.ibm.mm.server.model.community;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractSearchableListModel;

/**
 * <p>
 * Default implementation class of {@link CommunityModelController}.
 * </p>
 * 
 */
public class CommunityModelImpl extends AbstractSearchableListModel implements
        CommunityModelController {

    /** Copyright. */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /** {@link IdentificationService} to be used for creating unique object id's */
    protected final IdentificationService idService;
    
    /** {@link User} who is going to save the {@link CommunityModelImpl}. */
    protected final User user;
    
    /** Trace component. */
    private static final LogMgr logger = Log.get(CommunityModelImpl.class);

    /**
     * <p>
     * Constructs a new {@link CommunityModelImpl}.
     * </p>
     * 
     * @param idService
     *            {@link IdentificationService} to be used for creating unique object id's
     * @param user
     *            {@link User} who is going to save the {@link CommunityModelImpl}
     */
    public CommunityModelImpl(IdentificationService idService, User user) {
        this.idService = idService;
        this.user = user;
    }

    //--------------------------------------------------
    // Model
    //--------------------------------------------------

    public void commit() throws CannotCommitException {
    }

    public void dispose() {
    }

    public Modifiable create(Class clazz, CreationContext context)
            throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }
    
    public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }
    
}
