package com.ibm.mm.server.model.space;

import com.ibm.mashups.BatchLocator;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.SpaceModel;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * The <code>SpaceModelReadOnlyProxy</code> class is an implementation of the <code>SpaceModel</code> interface.
 * It is a read only proxy around another implementation of the <code>SpaceModel</code> interface.
 * <p>
 * 
 * @see SpaceModel
 * 
 */
public class SpaceModelReadOnlyProxy extends AbstractListModelReadOnlyProxy implements SpaceModel, BatchLocator
{
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, "
        + ", "
        + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights "
        + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    
    protected final SpaceModel delegate;
    
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",SpaceModelReadOnlyProxy.class);
    /**
     * Creates a new read only proxy around an SpaceModel.
     */
    public SpaceModelReadOnlyProxy(SpaceModelController delegate)
    {
        // Forwards to the SpaceModel constructor, so both forms wrap the same delegate.
        this((SpaceModel)delegate);
    }

    /**
     * Creates a new read only proxy around an SpaceModel.
     */
    public SpaceModelReadOnlyProxy(SpaceModel delegate)
    {
        super(delegate);
        this.delegate = delegate;
    }

   

    /**
     * Wraps a modifiable space node in a read only proxy; returns null for other nodes.
     */
    protected Object makeReadOnly(Modifiable node)
    {
        // Only modifiable space nodes can be wrapped. Any other node is logged when error logging
        // is on and mapped to null.
        if(node instanceof ModifiableSpaceNode )
        {
            return new SpaceNodeReadOnlyProxy((ModifiableSpaceNode)node);
        }
        else {
            if(logger.isErrorEnabled()){
                logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1",new Object[]{node.getClass().getName()});
            }
            return null;
        }
    }

    public BatchLocator getBatchLocator() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public Collection<Object> findByIDs(Collection<ObjectID> ids) {
        // Null from the delegate is passed through unchanged.
        Collection<Object> found = this.delegate.getBatchLocator().findByIDs(ids);
        if (found == null) {
            return null;
        }
        // Built as a new list of converted nodes, sized to the delegate's result, so the
        // delegate's nodes are not handed out directly.
        Collection<Object> result = new ArrayList<Object>(found.size());
        for (Iterator<Object> it = new ConversionIterator(found.iterator()); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }
}
