/*
 * Exposes a modifiable fragment node through the read-only FragmentNode interface, passing the
 * same node to the base proxy and forwarding content requests to it.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Real implementation of a fragment node proxy.
 * 
 * 
 */
public class FragmentNodeReadOnlyProxy extends BaseNodeReadOnlyProxy implements FragmentNode, MetaDataProvider {
    
    /**
     * Typed as FragmentNode, so only read methods of the wrapped modifiable node are reachable
     * here.
     */
    protected final FragmentNode delegate;
    
    /**
     * Constructor for the read only proxy.
     * 
     * @param delegate node
     */
    public FragmentNodeReadOnlyProxy(ModifiableFragmentNode delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * @see com.ibm.mashups.fragment.FragmentNode#getInputStream()
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // Each call asks the wrapped node, and any IOException reaches the caller unchanged.
        return this.delegate.getInputStream();
    }

    /**
     * @see com.ibm.mashups.fragment.FragmentNode#getReader()
     */
    @Override
    public Reader getReader() throws IOException {
        return this.delegate.getReader();
    }
}
