/*
 * Exception for a shared navigation node that cannot be deleted, built on
 * CannotDeleteModelException. Each constructor wraps the node ID in a one-element array as the
 * only argument of the PROBLEM_DELETE_SHARED_NAVIGATION_MODEL message. It pairs that with the
 * model resource bundle and this class's class loader.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.server.model.exceptions.CannotDeleteModelException;

public class CannotDeleteSharedNavigationNodeException extends CannotDeleteModelException
{
    private static final long serialVersionUID = 1L;
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    /**
     * Same message as the one-argument form, with the underlying throwable chained as the cause.
     */
    public CannotDeleteSharedNavigationNodeException(Object nodeID, Throwable e)
    {
        super("PROBLEM_DELETE_SHARED_NAVIGATION_MODEL", new Object[] {nodeID}, e,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotDeleteSharedNavigationNodeException.class.getClassLoader());
    }
    
    public CannotDeleteSharedNavigationNodeException(Object nodeID)
    {
        super("PROBLEM_DELETE_SHARED_NAVIGATION_MODEL", new Object[] {nodeID},
                "com.ibm.mm.server.model.resources.Messages", 
                CannotDeleteSharedNavigationNodeException.class.getClassLoader());
    }    
}
