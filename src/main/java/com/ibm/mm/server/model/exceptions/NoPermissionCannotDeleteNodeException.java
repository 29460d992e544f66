/*
 * Signals a node deletion refused for lack of permission, passing key NO_PERMISSION_1 and the
 * element's text as the sole message argument to CannotDeleteModelException.
 */
package com.ibm.mm.server.model.exceptions;

public class NoPermissionCannotDeleteNodeException
extends CannotDeleteModelException
{
    
    private static final String           COPYRIGHT = "Licensed Materials - "
                                                  + "Property of Sample Vendor, " + ", "
                                                  + "(C) 5724-U69 Copyright Sample Vendor 2008, 2010 - All Rights reserved. "
                                                  + "US Government Users Restricted Rights - Use, duplication or disclosure "
                                                  + "restricted by GSA ADP Schedule Contract with Sample Vendor.";    

    public NoPermissionCannotDeleteNodeException(Object element)
    {
        // A null element throws NullPointerException here, since toString() runs before the
        // superclass constructor.
        super("NO_PERMISSION_1", new Object[] { element.toString() });
    }
}
