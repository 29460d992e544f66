/*
 * Read-only view of a layout container that forwards container queries to the modifiable container
 * it wraps.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.ModifiableLayoutContainer;

/**
 * Real implementation of a layout container proxy.
 * 
 * 
 */
public class LayoutContainerReadOnlyProxy extends LayoutNodeReadOnlyProxy implements LayoutContainer, MetaDataProvider {

    /**
     * Held a second time, typed as the read-only interface, so container-specific getters can be
     * forwarded without a cast.
     */
    protected final LayoutContainer delegate;

    /**
     * @param delegate
     */
    public LayoutContainerReadOnlyProxy(ModifiableLayoutContainer delegate) {
        super(delegate);
        // The same object given to the superclass, so node and container queries read the same
        // state.
        this.delegate = delegate;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutContainer#getTemplateName()
     */
    @Override
    public String getTemplateName() {
        return this.delegate.getTemplateName();
    }

}
