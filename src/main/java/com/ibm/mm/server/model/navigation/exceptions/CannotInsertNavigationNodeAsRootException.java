/*
 * Exception for a navigation node that cannot be inserted as root, built on
 * CannotInsertModelNodeException. Both constructors put the node ID, as the sole message argument,
 * into the PROBLEM_INSERT_NAVIGATION_MODEL_AS_ROOT message. They resolve it against the model
 * resource bundle with this class's class loader.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInsertModelNodeException;

public class CannotInsertNavigationNodeAsRootException extends CannotInsertModelNodeException
{
    private static final long serialVersionUID = 1L;
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    /**
     * Chains the lower-level failure as the cause while keeping the same key and argument.
     */
    public CannotInsertNavigationNodeAsRootException(Object nodeID, Throwable e)
    {
        super("PROBLEM_INSERT_NAVIGATION_MODEL_AS_ROOT", 
                new Object[] {nodeID}, e,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertNavigationNodeAsRootException.class.getClassLoader());
    }

    public CannotInsertNavigationNodeAsRootException(Object nodeID)
    {
        super("PROBLEM_INSERT_NAVIGATION_MODEL_AS_ROOT", new Object[] {nodeID},
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertNavigationNodeAsRootException.class.getClassLoader());
    }
}
