/*
 * Exposes only the read side of a modifiable layout view markup node. Every method forwards to the
 * delegate at call time, so the proxy reflects later writes to the delegate. The field's type is
 * the read interface, so the output stream and writer cannot be reached through this proxy.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.layout.LayoutViewMarkupNode;
import com.ibm.mashups.layout.ModifiableLayoutViewMarkupNode;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Date;

/**
 * Read only proxy of the LayoutViewMarkupNode object. 
 * Does not allow any modifications.
 *
 */
public class LayoutViewMarkupNodeReadOnlyProxy 
    extends AbstractNodeReadOnlyProxy
    implements LayoutViewMarkupNode
{
    // -- FIELDS --

    /** Underlying delegate */
    protected final LayoutViewMarkupNode delegate;
    
    // -- CONSTRUCTOR --

    /**
     * Public constructor.
     * 
     * @param delegate - underlying modifiable node
     */
    public LayoutViewMarkupNodeReadOnlyProxy(ModifiableLayoutViewMarkupNode delegate) 
    {
        // The superclass also receives the delegate; the typed field gives access to the markup
        // read methods.
        super(delegate);
        this.delegate = delegate;
    }

    // -- INTERFACE METHODS --
    
	@Override
	public InputStream getInputStream()
		throws IOException
	{
		// For a LayoutViewMarkupNodeImpl delegate, this returns the in-memory bytes if they were
		// written, and otherwise the persisted content.
		return delegate.getInputStream();
	}
	
    /**
     * @see com.ibm.mashups.layout.LayoutNode#getPageID()
     */
    @Override
    public ObjectID getPageID() 
    {
        // Forwarded rather than copied, so it always matches the delegate.
        return delegate.getPageID();
    }
    
    @Override
    public Reader getReader()
        throws IOException
    {
        // For a LayoutViewMarkupNodeImpl delegate, this returns the in-memory text if it was
        // written, and otherwise the persisted content.
        return delegate.getReader();
    }
    
    @Override
    public Date getCreated()
    {
        // Whatever the delegate returns, null included.
        return delegate.getCreated();
    }

    @Override
    public Date getLastModified()
    {
        // For a delegate built without persisted markup, this is the value the delegate was given
        // by default.
        return delegate.getLastModified(); 
    }

	// -- MEMBERS --

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
}
