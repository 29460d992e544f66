/*
 * Gives a read-only view of a WireModel. List behaviour comes from AbstractListModelReadOnlyProxy,
 * and makeReadOnly turns modifiable wire nodes into WireNodeReadOnlyProxy instances. The model's
 * object ID and locator are read straight from the delegate, which is kept here as well as being
 * passed to the base class.
 */
package com.ibm.mm.server.model.wire;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.wire.ModifiableWireNode;
import com.ibm.mashups.wire.WireLocator;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

public class WireModelReadOnlyProxy extends AbstractListModelReadOnlyProxy implements WireModel {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings, "
            + ", (C) 5724-U69 Copyright Example Holdings 2008, 2010 - All "
            + "Rights reserved. US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with Example Holdings";

    private static LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", WireModelReadOnlyProxy.class);

    private final WireModel delegate;
    
    public WireModelReadOnlyProxy(final WireModel delegate){
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * Only ModifiableWireNode instances are wrapped. Any other Modifiable has its class name
     * logged as an error and yields null, so passing a node of another kind returns null rather
     * than throwing.
     */
    protected Object makeReadOnly(Modifiable modifiable){

        if(modifiable instanceof ModifiableWireNode){
            return new WireNodeReadOnlyProxy((ModifiableWireNode) modifiable);
        }

        if(logger.isErrorEnabled()){
            logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] { modifiable.getClass().getName() });
        }
        return null;
    }

    public ObjectID getObjectID(){
        return this.delegate.getObjectID();
    }

    public WireLocator getLocator(){
        // The delegate's locator is cast to WireLocator, so a delegate returning another locator
        // type throws ClassCastException.
        return (WireLocator) this.delegate.getLocator();
    }
    
}
