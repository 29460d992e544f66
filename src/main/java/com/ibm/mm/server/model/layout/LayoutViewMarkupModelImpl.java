package com.ibm.mm.server.model.layout;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractSearchableListModel;

/**
 * Basic {@link LayoutViewMarkupModelController} Model implementation that does not create or
 * modify anything. Exceptions are create and getModifiableNode. These methods
 * are implemented through a LayoutViewMarkupModelModificationProxy
 */
public class LayoutViewMarkupModelImpl
    extends AbstractSearchableListModel
    implements LayoutViewMarkupModelController
{

    // -- FIELDS --

    // -- protected --
    protected final IdentificationService idService;

    // -- CONSTRUCTOR --
    
    /**
     * Constructor for LayoutViewMarkupModelImpl.
     */
    public LayoutViewMarkupModelImpl(IdentificationService idService) 
    {
        this.idService = idService;
    }
    
    // -- INTERFACE METHODS --

    /**
     * Not supported here; use LayoutViewMarkupModelModificationProxy.create instead.
     * @throws UnsupportedOperationException always
     */
    @Override
    public Modifiable create(Class clazz, CreationContext context) 
        throws CannotInstantiateModifiableNodeException
    {
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

    /**
     * Should never be called.
     * @see LayoutViewMarkupModelModificationProxy
     */
    @Override
    public Modifiable getModifiableNode(Object object)
        throws CannotInstantiateModifiableNodeException 
    {  
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

    /**
     * Does not commit anything. We need to start the
     * LayoutViewMarkupModelModificationProxy to commit the changes. This is
     * not possible in this interface method.
     * @see LayoutViewMarkupModelModificationProxy
     */
    public void commit()
        throws CannotCommitException
    {
    }
    
    /**
     * Does nothing
     */
    public void dispose() 
    {
    }
    // -- MEMBERS --

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";     
}
