/*
 * Serves as a read-only space model: node lookups come from the inherited searchable list, and
 * findByIDs builds batch results by calling findByID once per ID. Commit and dispose do nothing,
 * and requests for creating or modifying nodes throw UnsupportedOperationException. The model acts
 * as its own BatchLocator.
 */
package com.ibm.mm.server.model.space;

import com.ibm.mashups.BatchLocator;
import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mm.server.model.AbstractSearchableListModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Space model implementation.
 * 
 */
public class SpaceModelImpl extends AbstractSearchableListModel implements SpaceModelController, BatchLocator {
    
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, "
        + ", "
        + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights "
        + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Set once by either constructor; subclasses can read it.
     */
    protected final IdentificationService idService;


    public SpaceModelImpl(IdentificationService idService) {
        this.idService=idService;
    }
    
    /**
     * The size argument is handed straight to the superclass constructor.
     */
    public SpaceModelImpl(IdentificationService idService, int size) {
        super(size);
        this.idService=idService;
    }
    
    
    /**
     * Nothing is buffered here, so there is nothing to commit.
     */
    public void commit() throws CannotCommitException {
        // do nothing
    }

    
    public void dispose() {
        // do nothing
    }

   
    /**
     * Throws the unchecked UnsupportedOperationException on every call, never the declared checked
     * exception.
     */
    public Modifiable create(Class clazz, CreationContext context) throws CannotInstantiateModifiableNodeException {
        // method should never be called as the model is not directly modified
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }

   
    public Modifiable getModifiableNode(Object spaceNode) throws CannotInstantiateModifiableNodeException {
        // no need to implement this method as we will never be able to modify
        // anything in the space model
        throw new UnsupportedOperationException("This is implemented in the modification proxy");
    }


    /**
     * Returning this routes batch lookups to findByIDs below.
     */
    public BatchLocator getBatchLocator() {
        return this;
    }

    
    /**
     * The result keeps the order of ids and holds one entry per ID, duplicates included, each
     * exactly as findByID returns it; an empty input gives an empty list.
     */
    public Collection<Object> findByIDs(Collection<ObjectID> ids) {
        List<Object> spaceNodes = new ArrayList<Object>();
        Iterator<ObjectID> itr = ids.iterator();
        while (itr.hasNext()) {
            ObjectID id = itr.next();
            spaceNodes.add(findByID(id));
        }
        return spaceNodes; 
    }

    /**
     * Returns null for every input.
     */
    public String getSpaceID(IdentificationService idService, TemplateNode templateNode) {
        return null;
    }

}
