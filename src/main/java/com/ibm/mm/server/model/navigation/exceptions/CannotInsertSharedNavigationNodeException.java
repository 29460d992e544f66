/*
 * Exception for a shared navigation node that cannot be inserted, built on
 * CannotInsertModelNodeException. Both constructors pass the node ID as the only argument of the
 * PROBLEM_INSERT_SHARED_NAVIGATION_MODEL message. They pass it with the model resource bundle name
 * and this class's class loader.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInsertModelNodeException;

public class CannotInsertSharedNavigationNodeException extends CannotInsertModelNodeException
{
    private static final long serialVersionUID = 1L;
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public CannotInsertSharedNavigationNodeException(Object nodeID, Throwable e)
    {
        super("PROBLEM_INSERT_SHARED_NAVIGATION_MODEL", new Object[] {nodeID}, e,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertSharedNavigationNodeException.class.getClassLoader());
    }

    /**
     * Form without a cause, for failures detected directly rather than caught.
     */
    public CannotInsertSharedNavigationNodeException(Object nodeID)
    {
        super("PROBLEM_INSERT_SHARED_NAVIGATION_MODEL", new Object[] {nodeID},
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertSharedNavigationNodeException.class.getClassLoader());
    }
}
