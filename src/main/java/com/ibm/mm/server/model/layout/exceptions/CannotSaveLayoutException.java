/*
 * Checked exception for a layout that could not be saved, so callers must catch or declare it; it
 * carries either a wrapped cause or nothing.
 */
package com.ibm.mm.server.model.layout.exceptions;

public class CannotSaveLayoutException extends Exception
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Example Holdings, , " //$NON-NLS-1$
                                            + "(C) 5724-U69 Copyright Example Holdings 2008 - All Rights reserved. " //$NON-NLS-1$
                                            + "US Government Users Restricted Rights - " //$NON-NLS-1$
                                            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
                                            + "Contract with Example Holdings."; //$NON-NLS-1$
	
	/**
	 * The inherited message becomes cause.toString(), or stays null when cause is null.
	 */
	public CannotSaveLayoutException(Throwable cause) 
	{
		super (cause);
	}
	/**
	 * Both message and cause stay null.
	 */
	public CannotSaveLayoutException() 
	{
		super();
	}
}
