/*
 * Editable view of a catalog entry list model for one category, filling in the hooks of
 * AbstractListModelModificationProxy. create builds new entry nodes, and cloneNode turns an
 * existing entry into a fresh CatalogEntryNodeImpl that can be changed. idService supplies the
 * identifiers and is passed into every node these two methods build. All three permission hooks
 * return true, so creating, changing and deleting are never refused here. Any type either method
 * cannot handle ends in CannotInstantiateModifiableCatalogException rather than a null result.
 */
package com.ibm.mm.server.model.catalog;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.catalog.CatalogCategoryNode;
import com.ibm.mashups.catalog.CatalogEntryNode;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.CatalogEntryModel;
import com.ibm.mashups.model.CatalogEntryModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.catalog.exceptions.CannotInstantiateModifiableCatalogException;

/**
 * CatalogEntryModelModificationProxy
 */
public class CatalogEntryModelModificationProxy extends AbstractListModelModificationProxy implements CatalogEntryModelController
{
    /** Copyright notice */
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, (C) Copyright Example Vendor 2008, 2010 - All Rights reserved.";

    /**
     * The category.
     */
    protected final CatalogCategoryNode category;

    /**
     * The identification service.
     */
    protected final IdentificationService idService;

    /**
     * The delegate.
     */
    protected final CatalogEntryModel delegate;

    /**
     * The logger.
     */
    private static final LogMgr logger = Log
            .get(
        	"com.ibm.mm.server.model.resources.Messages", //$NON-NLS-1$
                        CatalogEntryModelModificationProxy.class);
    
    /**
     * constructor
     * 
     * @param idService
     * @param category
     * @param delegate
     */
    public CatalogEntryModelModificationProxy(IdentificationService idService, CatalogCategoryNode category, CatalogEntryModel delegate)
    {
        // The same delegate goes to the superclass and into this class's own field, so both work
        // on one model.
        super(delegate);
        this.idService = idService;
        this.category = category;
        this.delegate = delegate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mm.server.model.AbstractListModelModificationProxy#create(java.lang.Class, com.ibm.mashups.CreationContext)
     */
    @Override
    public Modifiable create(Class type, CreationContext context) throws CannotInstantiateModifiableNodeException
    {
        assert type != null;

        // An identifier carried by the creation context takes priority. Any other context,
        // including null (instanceof is false for null), falls through to a freshly generated ID.
        ObjectID id;
        if (context instanceof IdentifiableCreationContext)
        {
            id = ((IdentifiableCreationContext) context).getIdentifier();
        }
        else
        {
            id = idService.generateID();
        }

        Object result;
        // The match is on the exact class object, so only CatalogEntryNode.class is accepted.
        // Passing CatalogEntryNodeImpl.class or any other type leaves result null and ends in the
        // exception below.
        if (CatalogEntryNode.class.equals(type))
        {
            result = new CatalogEntryNodeImpl(idService, id);
        }
        else
        {
            result = null;
        }

        if (result != null)
        {
            return (Modifiable) result;
        }

        // Reached for every type create does not support, so callers never get a null node back.
        throw new CannotInstantiateModifiableCatalogException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mm.server.model.AbstractListModelModificationProxy#cloneNode(java.lang.Object)
     */
    @Override
    protected Modifiable cloneNode(Object source) throws CannotInstantiateModifiableNodeException
    {
        assert source != null;

        Object result;
        try
        {
            // getClass gives the concrete runtime class and equals tests it exactly. Any other
            // implementation of CatalogEntryNode, including a subclass of CatalogEntryNodeImpl,
            // fails all three tests and ends in the exception.
            Class type = source.getClass();
            if (CatalogEntryNode.class.equals(type))
            {
                // The copy constructor reads each property of the source into the new node.
                result = new CatalogEntryNodeImpl(idService, (CatalogEntryNode) source);
            }
            else if (CatalogEntryNodeImpl.class.equals(type))
            {
                result = new CatalogEntryNodeImpl(idService, (CatalogEntryNode) source);
            }
            else if (CatalogEntryNodeReadOnlyProxy.class.equals(type))
            {
                result = new CatalogEntryNodeImpl(idService, (CatalogEntryNode) source);
            }
            else
            {
                result = null;
            }
        }
        catch (CannotModifyPropertyException e)
        {
            // A CannotModifyPropertyException from the copy constructor is wrapped, so callers see
            // only the catalog-specific exception.
            throw new CannotInstantiateModifiableCatalogException(e);
        }

        if (result != null)
        {
            return (Modifiable) result;
        }

        throw new CannotInstantiateModifiableCatalogException();
    }


	/*
     * (non-Javadoc)
     * 
     * @see com.ibm.mm.server.model.AbstractListModelModificationProxy#hasCreatePermission(java.lang.Object)
     */
    @Override
    protected boolean hasCreatePermission(Object parent)
    {
        // Permissions are not checked; every creation is allowed.
    	return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mm.server.model.AbstractListModelModificationProxy#hasModifyPermission(java.lang.Object, java.lang.Object)
     */
    @Override
    protected boolean hasModifyPermission(Object parent, Object modifiable)
    {
    	// Changes are allowed whatever the parent or node, matching the create and delete checks.
    	return true;
    }

   
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.mm.server.model.AbstractListModelModificationProxy#hasDeletePermission(java.lang.Object)
     */
    @Override
    protected boolean hasDeletePermission(Object editable)
    {
       	// Deletion is never refused, whichever node is passed.
       	return true;
    }

}
