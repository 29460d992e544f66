/*
 * Signals a failure to commit the access-control model under the fixed message key
 * PROBLEM_COMMITTING_AC_MODEL, whose text comes from com.ibm.mm.server.model.resources.Messages.
 * Both constructors pass the same key and resource name, and both load the resource through the
 * class loader of CannotSaveCatalogException.
 */
package com.ibm.mm.server.model.ac.exceptions;

import com.ibm.mm.server.model.catalog.exceptions.CannotSaveCatalogException;
import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

/**
 * This exception is thrown when a problem is encountered when committing
 * the AC model
 */
public class CannotCommitAcModelException extends CannotCommitModelException  {

    /** Serial version ID */
    private static final long serialVersionUID = -123;
       
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
    public CannotCommitAcModelException() {
        super("PROBLEM_COMMITTING_AC_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotSaveCatalogException.class.getClassLoader());
    }
    
    /**
     * Keeps t as the underlying cause, so the commit failure can be traced back to the error that
     * triggered it.
     */
    public CannotCommitAcModelException(Throwable t) {
        super("PROBLEM_COMMITTING_AC_MODEL", null, t, "com.ibm.mm.server.model.resources.Messages", CannotSaveCatalogException.class.getClassLoader());
    }
}
