package com.ibm.mm.server.model.community;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.community.ModifiableCommunity;
import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

/**
 * <p>
 * Read-only proxy of the {@link CommunityModel}.
 * </p>
 * 
 */
public class CommunityModelReadOnlyProxy extends AbstractListModelReadOnlyProxy implements CommunityModel  {

    /** Copyright. */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** {@link CommunityModel} delegate which is wrapped by the proxy. */
    protected final CommunityModel delegate;
    
    /** Trace component. */
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", CommunityModelReadOnlyProxy.class);

    /**
     * <p>
     * Constructs a new {@link CommunityModelReadOnlyProxy}.
     * </p>
     * 
     * @param delegate
     *            {@link CommunityModel} delegate which is wrapped by the proxy
     */
    public CommunityModelReadOnlyProxy(CommunityModelController delegate) {
        this((CommunityModel) delegate);
    }

    /**
     * <p>
     * Constructs a new {@link CommunityModelReadOnlyProxy}.
     * </p>
     * 
     * @param delegate
     *            {@link CommunityModel} delegate which is wrapped by the proxy
     */
    public CommunityModelReadOnlyProxy(CommunityModel delegate) {

        super(delegate);
        this.delegate = delegate;    
        
    }

    /**
     * @see AbstractListModelReadOnlyProxy#makeReadOnly(com.ibm.mashups.Modifiable)
     */
    protected Object makeReadOnly(Modifiable modifiable) {
        if (modifiable instanceof ModifiableCommunity) {
            return new CommunityReadOnlyProxy((ModifiableCommunity) modifiable);
        } else {
            if (logger.isErrorEnabled()) logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] { modifiable.getClass().getName() });
        }
        return null;
    }

}
