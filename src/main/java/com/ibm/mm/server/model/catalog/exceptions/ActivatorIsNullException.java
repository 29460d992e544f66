/*
 * Defines a runtime resolution exception whose only added behaviour is a localized title looked up
 * by one fixed message key. Both constructors pass straight through to the parent, so the key is
 * the same whichever constructor is used.
 */
package com.ibm.mm.server.model.catalog.exceptions;

import com.ibm.mm.framework.rest.next.exception.Helper;
import com.ibm.mm.framework.rest.next.exception.ResolutionRuntimeException;

import java.util.Locale;

/**
 * Thrown when a resolution failure occurs due to Activator being null.
 */
public class ActivatorIsNullException extends ResolutionRuntimeException {

    private static final long serialVersionUID = 8944540326135818568L;
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " +
    		", " +
            "(C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users " +
            "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract" +
            " with Example Corp.";
    
    private static final String messageKey = "ACTIVATOR_IS_NULL_1";
    
    public ActivatorIsNullException() {
        super();
    }
    
    public ActivatorIsNullException(Throwable e) {
        super(e);
    }

    public String getTitle(Locale locale) {
        // Supplies no message arguments, only the fixed key and the caller's locale, so the title
        // depends on the key and the locale alone.
        return Helper.getTitle(messageKey, null, locale);
    }

}
