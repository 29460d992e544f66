/*
 * Presents a layout view markup model as read-only. The superclass holds the delegate and calls
 * makeReadOnly to wrap each node it hands out, so callers see read-only markup nodes. Nodes of any
 * other type are logged as errors and replaced by null.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.layout.ModifiableLayoutViewMarkupNode;
import com.ibm.mashups.model.LayoutViewMarkupModel;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

public class LayoutViewMarkupModelReadOnlyProxy 
    extends AbstractListModelReadOnlyProxy
    implements LayoutViewMarkupModel 
{

    // -- FIELDS --

    /** Underlying delegate */
    protected final LayoutViewMarkupModel delegate;
    
    // -- CONSTRUCTOR --

    /**
     * Public constructor.
     * 
     * @param delegate - underlying modifiable model
     */
    public LayoutViewMarkupModelReadOnlyProxy(LayoutViewMarkupModelController delegate) 
    {
	   // The controller is cast to the model interface and handed to the other constructor. A
	   // controller that does not also implement LayoutViewMarkupModel would throw
	   // ClassCastException here.
	   this((LayoutViewMarkupModel) delegate);
    }
    
    public LayoutViewMarkupModelReadOnlyProxy(LayoutViewMarkupModel delegate) 
    {
        super(delegate);
        this.delegate = delegate;
    }

    // -- PROTECTED METHODS --
    
    @Override
    protected Object makeReadOnly(Modifiable node)
    {
        // Only modifiable markup nodes can be wrapped, because the proxy constructor requires that
        // type.
        if (node instanceof ModifiableLayoutViewMarkupNode)
    	{
            return new LayoutViewMarkupNodeReadOnlyProxy((ModifiableLayoutViewMarkupNode)node);
        }
        else
        {
            // The node is not converted. The log entry records its class name as the single
            // message argument.
            if( logger.isErrorEnabled() )
            {
                logger.error( "makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] {node.getClass().getName()});
            }
            // Callers of makeReadOnly must be ready for null when a node has an unsupported type.
            return null; 
        }	   
    }
    
	// -- MEMBERS --

	private static final String        COPYRIGHT   = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    /**
     * Built with a resource bundle name, so the error above passes a message key plus arguments
     * rather than literal text.
     */
    private static final LogMgr        logger = Log.get("com.ibm.mm.server.model.resources.Messages", LayoutViewMarkupModelReadOnlyProxy.class);
}
