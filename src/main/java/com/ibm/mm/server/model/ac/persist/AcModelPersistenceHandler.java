package com.ibm.mm.server.model.ac.persist;

import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.ac.AcModelModificationProxy;
import com.ibm.mm.server.model.ac.AcResourceImpl;
import com.ibm.mm.server.model.ac.exceptions.CannotLoadAcModelException;
import com.ibm.mm.server.model.ac.exceptions.CannotSaveAcModelException;

import java.util.List;

/**
 * Contract for reading and writing the access-control model. The bulk loader returns a list typed
 * as Object, so callers must cast each element themselves. The single loader returns the concrete
 * AcResourceImpl.
 */
public interface AcModelPersistenceHandler 
{
    /**
     * Fields declared in an interface are implicitly public, static and final, so every
     * implementing class inherits this constant and can reach it through its own name.
     */
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";
  
    /**
     * Load all AcResource instances
     * @param user the user
     * @param controller the AcModelController
     * @return list of AcResources 
     * @throws CannotLoadAcModelException
     */
    public List<Object> loadAcResources(User user, AcModelController controller) throws CannotLoadAcModelException;

    /**
     * Load AcResource instance based on its TypedObjectID
     * @param user the user
     * @param id the resource ID
     * @param controller the AcModelController
     * @return AcResource
     * @throws CannotLoadAcModelException
     */
    public AcResourceImpl loadAcResource(@SuppressWarnings("hiding") User user, TypedObjectID id, AcModelController controller) throws CannotLoadAcModelException;

    /**
     * Merge all Updates in the AcModelModificationProxy to the persistent model.
     * @param user
     * @param proxy
     * @throws CannotSaveAcModelException
     */
    public void saveAcModel(User user, AcModelModificationProxy proxy) throws CannotSaveAcModelException;
}
