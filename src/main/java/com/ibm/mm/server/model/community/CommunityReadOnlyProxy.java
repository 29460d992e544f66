/*
 * Gives a read-only Community view over a ModifiableCommunity, and
 * CommunityModelReadOnlyProxy.makeReadOnly builds one for each modifiable community node it
 * exposes. Every getter forwards to the wrapped delegate and returns its value as given, so reads
 * follow later changes made to that delegate. The linked-resource getter and setter reach the
 * delegate only when it also implements InternalLinkedResourceHandler.
 */
package com.ibm.mm.server.model.community;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.community.Community;
import com.ibm.mashups.community.ModifiableCommunity;
import com.ibm.mashups.user.Entity;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.model.InternalLinkedResourceHandler;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Date;

/**
 * <p>
 * Read-only proxy of a {@link Community}.
 * </p>
 * 
 */
public class CommunityReadOnlyProxy extends AbstractNodeReadOnlyProxy implements Community, InternalLinkedResourceHandler {

    /** Copyright. */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /** {@link Community} delegate which is wrapped by the proxy. */
    protected final Community delegate;
    
    /** Trace component. */
    private static final LogMgr logger = Log.get(CommunityReadOnlyProxy.class);

    /**
     * <p>
     * Creates a new instance of {@link CommunityReadOnlyProxy}.
     * </p>
     * 
     * @param delegate
     *            {@link Community} delegate which is wrapped by the proxy
     */
    public CommunityReadOnlyProxy(ModifiableCommunity delegate) {

        // The same object goes to the base proxy and to the Community-typed field, which lets the
        // getters below call Community methods without casts.
        super(delegate);
        this.delegate = delegate;

    }

    /**
     * @see com.ibm.mashups.Historizable#getCreated()
     */
    public Date getCreated() {
        return delegate.getCreated();
    }

    /**
     * @see com.ibm.mashups.Historizable#getLastModified()
     */
    public Date getLastModified() {
        return delegate.getLastModified();
    }

    public Entity getOwner() {
        return delegate.getOwner();
    }
    
    /**
     * Returns the delegate's participant model itself; it is not wrapped in a read-only proxy
     * here.
     */
    public SearchableListModel getParticipants() {
        return delegate.getParticipants();
    }

    /**
     * @see com.ibm.mm.model.InternalLinkedResourceHandler#getLinkedResource()
     */
    public Identifiable getLinkedResource() {
        // A ModifiableCommunity need not implement InternalLinkedResourceHandler, so the cast is
        // guarded; without the handler the result is null.
        if (delegate instanceof InternalLinkedResourceHandler) {
            return ((InternalLinkedResourceHandler)delegate).getLinkedResource();
        }
        
        return null;
    }
    
    /**
     * @see com.ibm.mm.model.InternalLinkedResourceHandler#setLinkedResource(com.ibm.mashups.Identifiable)
     */
    public void setLinkedResource(Identifiable linkedResource) {
        // When the delegate lacks the handler the call does nothing and reports no error.
        if (delegate instanceof InternalLinkedResourceHandler) {
            ((InternalLinkedResourceHandler)delegate).setLinkedResource(linkedResource);
        }
    }

}
