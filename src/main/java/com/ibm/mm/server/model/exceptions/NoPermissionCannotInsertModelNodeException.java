/*
 * Signals a node insertion refused for lack of permission; all three constructors share key
 * NO_PERMISSION_1 and differ only in how arguments and an optional cause reach the superclass.
 */
package com.ibm.mm.server.model.exceptions;

public class NoPermissionCannotInsertModelNodeException
    extends CannotInsertModelNodeException
{
    private static final String MESSAGE_KEY = "NO_PERMISSION_1";

    public NoPermissionCannotInsertModelNodeException(Object[] parameter, Throwable t)
    {
        super(MESSAGE_KEY, parameter, t);
    }

    public NoPermissionCannotInsertModelNodeException(Object element)
    {
        // A null element throws NullPointerException.
        super(MESSAGE_KEY, new Object[]{element.toString()});
    }

    public NoPermissionCannotInsertModelNodeException(Object[] parameter)
    {
        super(MESSAGE_KEY, parameter);
    }
}
