package com.ibm.mm.server.model.exceptions;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.exceptions.ObjectNotFoundException;

public class IdentifiableNodeNotFoundException
extends ObjectNotFoundException
{
   
    private static final String           COPYRIGHT = "Licensed Materials - "
                                                  + "Property of Sample Vendor, " + ", "
                                                  + "(C) 5724-U69 Copyright Sample Vendor 2008, 2010 - All Rights reserved. "
                                                  + "US Government Users Restricted Rights - Use, duplication or disclosure "
                                                  + "restricted by GSA ADP Schedule Contract with Sample Vendor.";    
 
    private static final long             serialVersionUID = 1L;    
    
    protected final Identifiable node;
    
    /**
     * Create a new <code>IdentifiableNodeNotFoundException</code> referencing the identifiable model node.
     *
     * @param node The model node which was not found.
     */
    public IdentifiableNodeNotFoundException(Identifiable node)
    {
        this.node = node;
    }
    
    /**
     * Create a new <code>IdentifiableNodeNotFoundException</code> referencing the identifiable model node and 
     * linking with the causing exception.
     *
     * @param node The model node which was not found.
     * @param throwable The causing exception.
     */
    public IdentifiableNodeNotFoundException(Identifiable node, Throwable throwable)
    {
        super(throwable);
        this.node = node;
    }
    
}
