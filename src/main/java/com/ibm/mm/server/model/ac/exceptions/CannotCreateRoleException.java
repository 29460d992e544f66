package com.ibm.mm.server.model.ac.exceptions;

import com.ibm.mm.server.model.exceptions.CannotModifyPropertyExceptionImpl;

/**
 * This exception is thrown when a problem is encountered when creating
 * a role in the AC model
 */
public class CannotCreateRoleException extends CannotModifyPropertyExceptionImpl  {

    /** Serial version ID */
    private static final long serialVersionUID = -123;
       
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
    public CannotCreateRoleException() {
        super("PROBLEM_CREATING_AC_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotCreateRoleException.class.getClassLoader());
    }
     
    public CannotCreateRoleException(Throwable t) {
        super("PROBLEM_CREATING_AC_MODEL", null, t, "com.ibm.mm.server.model.resources.Messages", CannotCreateRoleException.class.getClassLoader());
    }
}
