/*
 * Subtype of CannotModifyPropertyException whose message text is resolved from an optional bundle
 * and formatted with MessageFormat each time it is read. All constructors, including the one that
 * wraps another throwable, reach the four-argument constructor, which validates the key, resolves
 * it and stores the arguments as strings. The five-argument constructor also attaches the cause.
 * getMessage formats the stored pattern with those strings and switches to a descriptive fallback
 * if MessageFormat throws. Stack output goes through ExceptionUtils, and printToplevelStackTrace
 * gives a trace of only this exception.
 */
package com.ibm.mm.server.model.exceptions;

import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mm.framework.exception.ExceptionUtils;
import com.ibm.mm.framework.exception.MashupException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CannotModifyPropertyExceptionImpl
extends CannotModifyPropertyException
{
   
    private static final long           serialVersionUID= 1L;    
    
    private static final String         COPYRIGHT = "Licensed Materials - "
                                                    + "Property of Sample Vendor, " + ", "
                                                    + "(C) 5724-U69 Copyright Sample Vendor 2008, 2010 - All Rights reserved. "
                                                    + "US Government Users Restricted Rights - Use, duplication or disclosure "
                                                    + "restricted by GSA ADP Schedule Contract with Sample Vendor.";    
    
    /**
     * Initialized before the constructor body runs, so loadBundle can use it while the message is
     * being resolved.
     */
    private final Locale                defaultLocale = Locale.getDefault();
	/**
	 * The text getMessage formats: bundle entry if found, otherwise the key as passed.
	 */
	private final String 				resolvedMessage;
	/**
	 * The string form of each argument, null entries kept; null overall when no argument array was
	 * given.
	 */
	private final String 				parameter[];
	/**
	 * Appears only in defaultMessage's fallback text; null when no bundle was named.
	 */
	private final String				bundle;

    public CannotModifyPropertyExceptionImpl(String message)
    {
        this(message, (Object[]) null, (Throwable) null, (String) null, (ClassLoader) null);
    }
    
	/**
	 * "Property {0} is read-only" with {"title"} gives "Property title is read-only".
	 */
	public CannotModifyPropertyExceptionImpl(String message, Object parameter[])
	{
		this(message, parameter, (Throwable) null, (String) null, (ClassLoader) null);
	}

    public CannotModifyPropertyExceptionImpl(String message, Object parameter[], Throwable t)
    {
        this(message, parameter, t, (String) null, (ClassLoader) null);
    }
    
    /**
     * Reuses the cause's message, or its toString when that message is null, as the text, and
     * attaches it as cause; t must be non-null because it is dereferenced before delegating. The
     * text is used as is, since there is no bundle or parameters.
     */
    public CannotModifyPropertyExceptionImpl(Throwable t)
    {
        this( t.getMessage() != null ? t.getMessage() : t.toString(),  (Object[]) null, t, (String) null, (ClassLoader) null);
    }
    
	public CannotModifyPropertyExceptionImpl(String message, String bundle, ClassLoader classLoader)
    {
        this(message, (Object[]) null, bundle, classLoader);
    }
    
    /**
     * Throws IllegalStateException for a null message before anything is stored. When a bundle is
     * named, classLoader must also be non-null: ResourceBundle.getBundle throws
     * NullPointerException for a null loader, and that is not caught.
     */
    public CannotModifyPropertyExceptionImpl(String message, Object parameter[], String bundle, ClassLoader classLoader)
    {

        // resolve message
		if(message == null)
            throw new IllegalStateException(new MashupException("MASHUP_EXCEPTION_MESSAGE_NULL_0", "com.ibm.mm.framework.resources.Messages", MashupException.class.getClassLoader()));
		
		// A null result means no bundle name or no loadable bundle, and the raw key is used.
		ResourceBundle resourceBundle = loadBundle(bundle, classLoader);
		if(resourceBundle != null) {
		    String message_t = null;
			try {
				// An unknown key raises MissingResourceException, caught below so the key is used
				// as literal message text.
				message_t = resourceBundle.getString(message);
			} catch (MissingResourceException mre) {
				message_t = message;
			}
            resolvedMessage =  message_t;
        } else {
            resolvedMessage = message;
		}
			
		this.bundle = bundle;
        if(parameter != null)
        {
            // The values are turned into strings at construction, so later changes to the argument
            // objects don't affect the message; a typed pattern like {0,number} then gets a
            // string, fails, and defaultMessage supplies the text.
            this.parameter = new String[parameter.length];
            for(int i = 0; i < parameter.length; i++)
            {
                Object param = parameter[i];
                if(param != null)
                    this.parameter[i] = param.toString();
            }
            
        } else
        {
            this.parameter = null;
		}
	}
	
	public CannotModifyPropertyExceptionImpl(String message, Object parameter[], Throwable t, String bundle, ClassLoader classLoader)
	{
		this(message, parameter, bundle, classLoader);
        // A Throwable's cause is settable only once; after this, even for a null t, a later
        // initCause call on this instance fails.
        initCause(t);
	}
	
	/**
	 * return the resolved message of this exception using the MessageFormat.format method
	 *
	 * @return The MessageFormat formated message.
	 */
    @Override
    public String getMessage()
    {
		// Formats on each call; the text also appears in toString and therefore in every printed
		// trace.
		return formatMessage(parameter);
	}

    /**
     * Print the stack trace through ExceptionUtils
     *
     */
    @Override
    public void printStackTrace()
    {
        ExceptionUtils.printStackTrace(this);
    }
    
    @Override
    public void printStackTrace(PrintStream p)
    {
        ExceptionUtils.printStackTrace(this, p);
    }
    
    @Override
    public void printStackTrace(PrintWriter p)
    {
        ExceptionUtils.printStackTrace(this, p);
    }
    
    /**
     * Prints toString and only this exception's frames, each preceded by a tab and "at ", skipping
     * causes, and flushes the writer.
     */
    public void printToplevelStackTrace(PrintWriter pw)
    {
        pw.println(this);
        StackTraceElement stackTrace[] = getStackTrace();
        for(int i = 0; i < stackTrace.length; i++)
        {
            pw.println("\tat " + stackTrace[i]);
        }

        pw.flush();
    }

	private ResourceBundle loadBundle(String bundle, ClassLoader classLoader)
	{
		if(bundle == null)
			return null;

		ResourceBundle resourceBundle = null;
		try {
			// The locale captured at construction decides which bundle variant is loaded.
			resourceBundle = ResourceBundle.getBundle(bundle, defaultLocale, classLoader);
		} catch (MissingResourceException mre) {
			// A bundle that cannot be found is handled like no bundle, so construction does not
			// fail.
			return null;
		}
		
		return resourceBundle;		
	}
	
	private String formatMessage(Object parameter[])
	{
		try {
			// Without an array the pattern is returned as is, so a message taken from a wrapped
			// throwable that contains braces, such as "key {id}", is not parsed; with an array
			// that same text would fail formatting.
			if(parameter == null)
				return resolvedMessage;
			else
				return MessageFormat.format(resolvedMessage, parameter);
		} catch(Throwable t) {
			// Any formatting failure is replaced by the fallback text, so getMessage returns a
			// string instead of propagating the error.
			return defaultMessage(parameter);
		}
	}
	
	//
	// generate the default message.
	//
    private String defaultMessage(Object parameter[])
    {
        StringBuffer s = new StringBuffer();
        // Bundle null, pattern "key {id}" and argument "p" give "Unspecified message null (key
        // {id}) with parameters p".
        s.append("Unspecified message ").append(bundle).append(" (").append(resolvedMessage).append(")");
        if(parameter == null || parameter.length <= 0)
        {
            return s.toString();
        } else
        {
            s.append(" with parameters");
            for(int i = 0; i < parameter.length; i++)
                s.append(" ").append(parameter[i]);

            return s.toString();
        }
    }
}
