/*
 * Exception for an insert that would put a navigation node below itself, built on
 * CannotInsertModelNodeException. Both constructors fill the
 * PROBLEM_INSERT_SELF_BELOW_NAVIGATION_MODEL message with the node ID as its one argument. They
 * use the model resource bundle and this class's class loader.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInsertModelNodeException;

public class CannotInsertNavigationNodeBelowMyselfException extends CannotInsertModelNodeException
{
    /**
     * Pinned so that serialized instances stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public CannotInsertNavigationNodeBelowMyselfException(Object nodeID, Throwable e)
    {
        super("PROBLEM_INSERT_SELF_BELOW_NAVIGATION_MODEL", 
                new Object[] {nodeID}, e,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertNavigationNodeBelowMyselfException.class.getClassLoader());
    }

    public CannotInsertNavigationNodeBelowMyselfException(Object nodeID)
    {
        super("PROBLEM_INSERT_SELF_BELOW_NAVIGATION_MODEL", new Object[] {nodeID},
                "com.ibm.mm.server.model.resources.Messages", 
                CannotInsertNavigationNodeBelowMyselfException.class.getClassLoader());
    }
}
