/*
 * Signals that a modifiable navigation model could not be built, with or without a wrapped cause;
 * both constructors hand the base type the key PROBLEM_INSTANTIATE_NAVIGATION_MODEL, no message
 * arguments, the Messages bundle name and this class's own class loader.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.server.model.exceptions.CannotInstantiateModifiableModelResourceException;

public class CannotInstantiateModifiableNavigationException extends CannotInstantiateModifiableModelResourceException
{
    private static final long serialVersionUID = 1L;

    public CannotInstantiateModifiableNavigationException()
    {
        super("PROBLEM_INSTANTIATE_NAVIGATION_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableNavigationException.class.getClassLoader());
    }

    public CannotInstantiateModifiableNavigationException(Throwable cause)
    {
        super("PROBLEM_INSTANTIATE_NAVIGATION_MODEL", null, cause, "com.ibm.mm.server.model.resources.Messages", CannotInstantiateModifiableNavigationException.class.getClassLoader());
    }
}
