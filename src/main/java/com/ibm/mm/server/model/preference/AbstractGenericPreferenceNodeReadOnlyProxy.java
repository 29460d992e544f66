/*
 * Base class for read-only views of a modifiable generic preference node. The constructor hands
 * the delegate to AbstractNodeReadOnlyProxy and also keeps it in a field. The name and the
 * read-only flag are read from the delegate on every call instead of being cached. Subclasses can
 * reach the same delegate through the protected field.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.ModifiableGenericPreferenceNode;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

/**
 * Abstract superclass for read only proxies around generic preference nodes.
 */
public abstract class AbstractGenericPreferenceNodeReadOnlyProxy extends AbstractNodeReadOnlyProxy implements
                                                                                              GenericPreferenceNode {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    protected final ModifiableGenericPreferenceNode        delegate;

    /**
     * Create a new instance of AbstractGenericPreferenceNodeReadOnlyProxy.
     * 
     * @param delegate the modifiable delegate
     */
    public AbstractGenericPreferenceNodeReadOnlyProxy(final ModifiableGenericPreferenceNode delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * @see GenericPreferenceNode#getName()
     */
    public String getName() {
        return delegate.getName();
    }

    /**
     * @see GenericPreferenceNode#isReadOnly()
     */
    public boolean isReadOnly() {
        // Returns the delegate's own flag rather than a constant true, so the result describes the
        // underlying node and not this wrapper.
        return delegate.isReadOnly();
    }
}
