/*
 * Exception raised when the navigation model cannot be committed, built on
 * CannotCommitModelException. Each constructor passes the superclass the
 * PROBLEM_COMMITTING_NAVIGATION_MODEL key, null message arguments, the model resource bundle name
 * and this class's class loader. One constructor also passes a cause.
 */
package com.ibm.mm.server.model.navigation.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

public class CannotCommitNavigationModelException extends CannotCommitModelException
{
    /**
     * A fixed value keeps the serialized form's version stable across recompiles.
     */
    private static final long serialVersionUID = 1L;
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public CannotCommitNavigationModelException()
    {
        super ("PROBLEM_COMMITTING_NAVIGATION_MODEL", null, 
                "com.ibm.mm.server.model.resources.Messages", 
                CannotCommitNavigationModelException.class.getClassLoader());
    }

    public CannotCommitNavigationModelException(Throwable e)
    {
        super ("PROBLEM_COMMITTING_NAVIGATION_MODEL", null, e,
                "com.ibm.mm.server.model.resources.Messages", 
                CannotCommitNavigationModelException.class.getClassLoader());
    }
}
