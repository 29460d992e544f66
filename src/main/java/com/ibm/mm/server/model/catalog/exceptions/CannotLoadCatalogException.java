/*
 * Reports a catalog load failure by putting the extension value in as the single argument of one
 * message key. The two constructors differ only in whether a cause throwable is attached.
 */
package com.ibm.mm.server.model.catalog.exceptions;

import com.ibm.mm.framework.exception.MashupException;

/**
 * Thrown when a problem occurs while loading a catalog.
 */
public class CannotLoadCatalogException extends MashupException
{

	private static final long serialVersionUID = 1L;

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + 
    		", " +
            "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
            " with Example Corp.";
	
    public CannotLoadCatalogException(String extension, Throwable t)
    {
        // The extension becomes the only element of the argument array, so an extension "xml"
        // yields the arguments {"xml"}.
        super("PROBLEM_LOADING_CATALOG_1", new Object[] { extension }, t, "com.ibm.mm.server.model.resources.Messages", CannotSaveCatalogException.class.getClassLoader());
    }

	public CannotLoadCatalogException(String extension) {
		// Same key and argument array as the cause-taking form, without a nested throwable.
		super("PROBLEM_LOADING_CATALOG_1", new Object[] { extension }, "com.ibm.mm.server.model.resources.Messages", CannotSaveCatalogException.class.getClassLoader());
	}

}
