/*
 * Wraps a modifiable layout fragment so that callers see it only through the read-only
 * LayoutFragment interface. The superclass handles node-level calls on the delegate, while this
 * class forwards getInputStream and getReader to it.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.layout.LayoutFragment;
import com.ibm.mashups.layout.ModifiableLayoutFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Read only proxy around layout fragment nodes
 */

public class LayoutFragmentReadOnlyProxy extends LayoutNodeReadOnlyProxy implements LayoutFragment, MetaDataProvider {
    
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// readOnly access only to getInputStream and getReader:
    protected final LayoutFragment delegate;

    /**
     * The same object goes to the superclass and into the field, so node data and fragment content
     * come from one underlying fragment.
     */
    public LayoutFragmentReadOnlyProxy(ModifiableLayoutFragment delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public InputStream getInputStream() throws IOException {
        // Any IOException from the delegate propagates to the caller unchanged.
        return delegate.getInputStream();
    }

    public Reader getReader() throws IOException {
        return delegate.getReader();
    }
}
