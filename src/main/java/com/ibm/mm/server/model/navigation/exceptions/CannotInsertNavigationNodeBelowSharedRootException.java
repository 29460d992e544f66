/*
 * Exception for an insert below the shared root that is refused, built on
 * CannotInsertModelNodeException. Both constructors give the
 * PROBLEM_INSERT_SHARED_BELOW_NAVIGATION_MODEL message a single argument, the node ID. They look
 * the message up in the model resource bundle through this class's class loader.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInsertModelNodeException;

public class CannotInsertNavigationNodeBelowSharedRootException extends CannotInsertModelNodeException
{
    private static final long serialVersionUID = 1L;
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    /**
     * Variant that also records the cause for callers that caught a lower-level error.
     */
    public CannotInsertNavigationNodeBelowSharedRootException(Object nodeID, Throwable e)
    {
        super("PROBLEM_INSERT_SHARED_BELOW_NAVIGATION_MODEL", 
                new Object[] {nodeID}, e,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertNavigationNodeBelowSharedRootException.class.getClassLoader());
    }

    public CannotInsertNavigationNodeBelowSharedRootException(Object nodeID)
    {
        super("PROBLEM_INSERT_SHARED_BELOW_NAVIGATION_MODEL", new Object[] {nodeID},
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertNavigationNodeBelowSharedRootException.class.getClassLoader());
    }
}
