package com.ibm.mm.server.model.community;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.community.Community;
import com.ibm.mashups.community.CommunityCreationContext;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.community.exceptions.CannotInstantiateModifiableCommunityException;

/**
 * <p>
 * Default modification proxy class of the {@link CommunityModel}.
 * </p>
 * 
 */
public class CommunityModelModificationProxy extends AbstractListModelModificationProxy
        implements CommunityModelController {

    /** Copyright. */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** {@link CommunityModelCommitHandler} to be used for saving the model. */
    protected final CommunityModelCommitHandler commitHandler;

    /**
     * {@link IdentificationService} to be used for creating unique object id's
     */
    protected final IdentificationService idService;

    /** {@link User} who is going to save the {@link CommunityModelModificationProxy}. */
    protected final User user;

    /**
     * the {@link CommunityModel} which is to be modified by the {@link CommunityModelModificationProxy}
     */
    protected final CommunityModel delegate;

    /** Trace component. */
    private static final LogMgr logger = Log.get(CommunityModelModificationProxy.class);

    /**
     * <p>
     * Constructs a new {@link CommunityModelModificationProxy}.
     * </p>
     * 
     * @param commitHandler
     *            {@link CommunityModelCommitHandler} to be used for saving the model
     * @param idService
     *            {@link IdentificationService} to be used for creating unique object id's
     * @param delegate
     *            the {@link CommunityModel} which is to be modified by the
     *            {@link CommunityModelModificationProxy}
     * @param user
     *            {@link User} who is going to save the {@link CommunityModelModificationProxy}
     */
    public CommunityModelModificationProxy(CommunityModelCommitHandler commitHandler,
                                           IdentificationService idService,
                                           CommunityModel delegate, User user) {

        super(delegate);

        this.commitHandler = commitHandler;
        this.idService = idService;
        this.delegate = delegate;
        this.user = user;
    }

    /**
     * @see AbstractListModelModificationProxy#hasCreatePermission(java.lang.Object)
     */
    protected boolean hasCreatePermission(Object parent) {
        return true;
    }

    /**
     * @see AbstractListModelModificationProxy#hasDeletePermission(java.lang.Object)
     */
    protected boolean hasDeletePermission(Object node) {
        return true;
    }

    /**
     * @see AbstractListModelModificationProxy#hasModifyPermission(java.lang.Object,
     *      java.lang.Object)
     */
    protected boolean hasModifyPermission(Object parent, Object node) {
        return true;
    }

    /**
     * @see AbstractListModelModificationProxy#cloneNode(java.lang.Object)
     */
    protected Modifiable cloneNode(Object sourceNode) throws CannotInstantiateModifiableNodeException {
        assert (sourceNode != null);

        try {
            Modifiable result = null;
            Class clazz = sourceNode.getClass();
            if (CommunityImpl.class.equals(clazz)) {
                result = new CommunityImpl(idService, (Community) sourceNode);
            } else if (CommunityReadOnlyProxy.class.equals(clazz)) {
                result = new CommunityImpl(idService, (Community) sourceNode);
            } else {
                throw new CannotInstantiateModifiableCommunityException();
            }
            return result;
        } catch (CannotModifyPropertyException e) {
            throw new CannotInstantiateModifiableCommunityException(e);
        }
    }

    /**
     * @see AbstractListModelModificationProxy#create(java.lang.Class,
     *      com.ibm.mashups.CreationContext)
     */
    public Modifiable create(Class type, CreationContext context)
            throws CannotInstantiateModifiableNodeException {
        assert (type != null);

        if (! (context instanceof CommunityCreationContext)) {
            throw new CannotInstantiateModifiableCommunityException();
        }

        CommunityCreationContext ctx = (CommunityCreationContext) context;
        Identifiable linkedResource = ctx.getLinkedResource();
        ObjectID objectId = null;
        
        if (context instanceof IdentifiableCreationContext) {
            objectId = ((IdentifiableCreationContext)context).getIdentifier();
            
        } else {
            objectId = idService.generateID();
        }

        if (Community.class.equals(type)) {
            return new CommunityImpl(idService, objectId, linkedResource);
        }

        throw new CannotInstantiateModifiableCommunityException();
    }

    /**
     * @see CommunityModel#commit()
     */
    public void commit() throws CannotCommitException {
        commitHandler.commitCommunityModel(user, this);
    }

    /**
     * @see CommunityModel#dispose()
     */
    public void dispose() {

    }

}
