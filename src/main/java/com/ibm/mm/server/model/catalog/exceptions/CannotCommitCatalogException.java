/*
 * Specializes the model commit exception for catalogs. Both constructors pass the same message
 * key, no message arguments, the model resource bundle name and this class's class loader to the
 * parent, and differ only in whether a cause is attached.
 */
package com.ibm.mm.server.model.catalog.exceptions;

import com.ibm.mm.server.model.exceptions.CannotCommitModelException;

/**
 * Catalog specific subclass of the Model exception CannotCommitModelException.
 */
public class CannotCommitCatalogException extends
		CannotCommitModelException {
	
	private static final long serialVersionUID = 1L;
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + 
    		", " +
            "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
            " with Example Corp.";
	
    /**
	 * Mashup exception with no nested exception.
	 */
	public CannotCommitCatalogException()
	{
	    // The argument slot is null here. The bundle name and this class's class loader go to the
	    // parent together with the key.
	    super("PROBLEM_COMMITTING_CATALOG_MODEL", null, "com.ibm.mm.server.model.resources.Messages", CannotCommitCatalogException.class.getClassLoader());
	}

	/**
	 * Mashup exception with nested exception.
	 * 
	 * @param nestedException
	 */
	public CannotCommitCatalogException(Throwable nestedException) {
	    // Same key and bundle as the no-argument form, with the nested exception placed before the
	    // bundle name so the cause is kept.
	    super("PROBLEM_COMMITTING_CATALOG_MODEL", null, nestedException, "com.ibm.mm.server.model.resources.Messages", CannotCommitCatalogException.class.getClassLoader());
	}

}
