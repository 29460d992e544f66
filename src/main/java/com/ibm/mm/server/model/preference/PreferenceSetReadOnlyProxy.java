/*
 * Wraps a modifiable preference set so callers see it only through the read-only PreferenceSet
 * interface. The level and the creation and last-modified dates are forwarded to the wrapped set,
 * and the same wrapped set is passed to AbstractNodeReadOnlyProxy for the node-level behaviour.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.ModifiablePreferenceSet;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Date;

public class PreferenceSetReadOnlyProxy extends AbstractNodeReadOnlyProxy
        implements PreferenceSet {
    
    private final static String COPYRIGHT =
        "Licensed Materials - Property of Acme Software, , " +
        "(C) 5724-U69 Copyright Acme Software Ltd. 2008" +
        " - All Rights reserved. US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software Ltd."; //$NON-NLS-1$

    /**
     * Stored under the read-only PreferenceSet type, so this class and its subclasses reach the
     * wrapped set only through its read methods.
     */
    protected final PreferenceSet delegate;

    public PreferenceSetReadOnlyProxy(ModifiablePreferenceSet delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public Level getLevel() {
        return delegate.getLevel();
    }

    public Date getCreated() {
        return delegate.getCreated();
    }

    public Date getLastModified() {
        return delegate.getLastModified();
    }
}
