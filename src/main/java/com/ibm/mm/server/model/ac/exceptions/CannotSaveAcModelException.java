/*
 * Signals a failure to save the access-control model under the message key
 * PROBLEM_SAVING_AC_MODEL, resolved from com.ibm.mm.server.model.resources.Messages through this
 * class's own loader.
 */
package com.ibm.mm.server.model.ac.exceptions;

import com.ibm.mm.framework.exception.MashupException;

/**
 * This exception is thrown when a problem is encountered when saving
 * the AC model
 */
public class CannotSaveAcModelException extends MashupException  {

    /** Serial version ID */
    private static final long serialVersionUID = -123;
       
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
    /**
     * Records t as the cause; the no-argument constructor below reports the same key without one.
     */
    public CannotSaveAcModelException(Throwable t) {
        super("PROBLEM_SAVING_AC_MODEL", null, t, "com.ibm.mm.server.model.resources.Messages", CannotSaveAcModelException.class.getClassLoader());
    }
    
    public CannotSaveAcModelException() {
        super("PROBLEM_SAVING_AC_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotSaveAcModelException.class.getClassLoader());
    }
}
