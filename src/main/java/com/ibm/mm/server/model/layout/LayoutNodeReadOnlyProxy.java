/*
 * Wraps a modifiable layout node so callers get only its read methods. The superclass and this
 * class each receive the same delegate, and every getter here forwards to it. Metadata is passed
 * through only when the delegate supplies it. Otherwise a warning is logged and null is returned.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutNode;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Date;

public class LayoutNodeReadOnlyProxy
    extends AbstractNodeReadOnlyProxy
    implements LayoutNode,  MetaDataProvider
{
    // -- PROTECTED MEMBERS --

    /** Underlying delegate */
    protected final LayoutNode delegate;
    
    // -- CONSTRUCTOR --

    /**
     * Public constructor.
     * 
     * @param delegate - underlying modifiable node
     */
    public LayoutNodeReadOnlyProxy(ModifiableLayoutNode delegate)
    {
        // The superclass gets the delegate too, but this class keeps its own copy typed as
        // LayoutNode so the layout getters below can reach it without a cast.
        super(delegate);
        this.delegate = delegate;
    }

    // -- INTERFACE METHODS --

    @Override
    public Date getCreated()
    {
        // Returns whatever the delegate returns, including null; nothing is cached, so a later
        // change to the delegate shows up here.
        return delegate.getCreated();
    }

    
    @Override
    public Date getLastModified()
    {
        // Read straight from the delegate on every call, so it follows the delegate's updates.
        return delegate.getLastModified(); 
    }

    /**
     * Returns the delegate's metadata, or null if the delegate is not a
     * {@link MetaDataProvider}.
     */
    @Override
    public MetaData getMetaData()
    {
        // The constructor only requires a ModifiableLayoutNode, which need not carry metadata, so
        // the type is checked at call time.
        if( this.delegate instanceof MetaDataProvider )
        {
            return ((MetaDataProvider)this.delegate).getMetaData();
        }
        // The message is only built when warnings are enabled, which skips the formatting work
        // otherwise.
        if( logger.isWarnEnabled() ) 
        {
            String msg = StringUtil.format("Delegate type ({0}) not in { {1} }, RETURNING NULL",
                                           this.delegate.getClass().getName(),
                                           MetaDataProvider.class.getName());
            logger.warn("getMetaData", msg, null ); 
        }
        return null;
    }
    
    
    //LayoutNode methods
    @Override
    public ObjectID getPageID() {
        // The page ID comes from the delegate, so it always matches the node being wrapped.
        return delegate.getPageID();
    }
    
    // -- MEMBERS --
    
    private              static final String       COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";    
    /**
     * Shared by all instances and used only by getMetaData.
     */
    private static LogMgr logger = Log.get(LayoutNodeReadOnlyProxy.class);
}
