/*
 * Exception for a navigation model that cannot be saved. Unlike the insert and delete exceptions,
 * it extends MashupException directly. Both constructors pass the PROBLEM_SAVING_NAVIGATION_MODEL
 * key with null message arguments, the model resource bundle and this class's class loader. One
 * constructor also chains a cause.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.framework.exception.MashupException;

public class CannotSaveNavigationModelException extends MashupException
{
    private static final long serialVersionUID = 1L;
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public CannotSaveNavigationModelException(Throwable e)
    {
        super("PROBLEM_SAVING_NAVIGATION_MODEL", null, e,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotSaveNavigationModelException.class.getClassLoader());
    }
    
    public CannotSaveNavigationModelException()
    {
        super("PROBLEM_SAVING_NAVIGATION_MODEL", null,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotSaveNavigationModelException.class.getClassLoader());
    }
}
