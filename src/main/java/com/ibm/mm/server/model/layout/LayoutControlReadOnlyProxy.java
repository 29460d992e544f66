/*
 * Read-only view of a layout control: content and skin are read from the wrapped modifiable
 * control, while the alias is never forwarded.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.ModifiableLayoutControl;

/**
 * Real implementation of a layout control proxy.
 * 
 * 
 */
public class LayoutControlReadOnlyProxy extends LayoutNodeReadOnlyProxy implements LayoutControl, MetaDataProvider {

    /**
     * Typed as the read-only interface so only getters are reached through this proxy.
     */
    protected final LayoutControl delegate;

    /**
     * @param delegate
     */
    public LayoutControlReadOnlyProxy(ModifiableLayoutControl delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getAlias()
     */
    public String getAlias() {
        // Returns null whatever alias the wrapped control has.
        return null;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getRuntimeContent()
     */
    @Override
    public String getRuntimeContent() {
        // Each call reads the delegate afresh, so later changes to the wrapped control show
        // through.
        return this.delegate.getRuntimeContent();
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getSkin()
     */
    @Override
    public ObjectID getSkin() {
        return this.delegate.getSkin();
    }

}
