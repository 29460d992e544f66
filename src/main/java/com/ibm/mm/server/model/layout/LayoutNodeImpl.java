package com.ibm.mm.server.model.layout;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.MetaDataProvider;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ModifiableMetaDataProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractMetaDataNode;

/**
 * Common abstract parent class for LayoutNodeImpl classes.
 * Implements {@link ModifiableLayoutNode} and {@link MetaDataProvider} interfaces. 
 */
public abstract class LayoutNodeImpl 
    extends AbstractMetaDataNode
    implements ModifiableLayoutNode, ModifiableMetaDataProvider, MetaDataProvider, MetaData, ModifiableMetaData
{
    
    // -- CONSTRUCTOR --

    /**
     * Constructor of LayoutNodeImpl class.
     * @param idService
     * @param objectID
     * @param pageID
     */
    public LayoutNodeImpl(IdentificationService idService, ObjectID objectID, ObjectID pageID)
    {
        super(idService, objectID);
        this.pageID = pageID;
    }
    
    /**
     * Constructor of LayoutNodeImpl class. This constructor will be using
     * the given LayoutNode source object to read its values and to create a
     * clone for this class.
     * @param idService
     * @param source
     */
    public LayoutNodeImpl(IdentificationService idService, LayoutNode source)
            throws CannotModifyPropertyException
    {
        super(idService, source.getObjectID());
        
        if(source instanceof MetaDataProvider)
        {
            MetaData metaData = ((MetaDataProvider)source).getMetaData();
            if(metaData != null)
            {
                setValues( metaData );
            }
        }
        
        setPageID( source.getPageID() );
    }

    // -- INTERFACE METHODS --

    /* (non-Javadoc)
     * @see com.ibm.mashups.layout.LayoutNode#getPageID()
     */
    @Override
    public ObjectID getPageID() {
        return pageID;
    }

    public void setPageID(ObjectID id) {
        pageID = id;
    }

    
    // -- MEMBERS --

    private              static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    private ObjectID pageID;
}
