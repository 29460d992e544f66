package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ModifiableIdentifiable;
import com.ibm.mashups.ModifiableObjectID;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TimeStamped;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.model.InternalPersistenceData;

import java.util.Date;

/**
 * Identity is the ObjectID: equals and hashCode both follow getObjectID(). resolve() can replace
 * the id, which changes the hash code of an object already stored in a hash-based collection.
 */
public abstract class AbstractIdentifiable implements Identifiable,ModifiableIdentifiable,IdentifiableResolver,TimeStamped, InternalPersistenceData
{
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. All rights reserved.";
	
	protected ObjectID id;
	protected ModifiableObjectID mid;
	protected Date created;
	protected Date lastModified;
	
	protected final IdentificationService idService;
	
	
	
	int ordinal;
	
	/**
    * This is the constructor that should be used when creating a new instance
    * to be added to the model.
    * 
    * @param idService
    *            the service used to generate the modifiable id
    * @param id
    *            the id that identifies this object
    * 
    */

	public AbstractIdentifiable (IdentificationService idService, ObjectID id)
	{
		super();
		
		// Only checked when assertions are enabled. Callers are expected to pass a
		// ModifiableObjectID.
		assert (id instanceof ModifiableObjectID);
		
		this.id = id;
		this.idService = idService;
		
		
		
	}
	
	/**
     * This is a constructor that will take an already existing Identifiable and create
     * an instance for the model
     * 
     * @param idService
     * @param cloneProvider
     */
    public AbstractIdentifiable (IdentificationService idService, Identifiable cloneProvider)
    {
        super();
        // Timestamps and ordinal are copied only when the provider implements those interfaces.
        // Otherwise they stay null and 0.
        if(cloneProvider instanceof TimeStamped){
            this.created = ((TimeStamped)cloneProvider).getCreated();
            this.lastModified = ((TimeStamped)cloneProvider).getLastModified();
        }
        if(cloneProvider instanceof InternalPersistenceData){
        	
        	this.ordinal = ((InternalPersistenceData)cloneProvider).getOrdinal();
        }
        this.id = cloneProvider.getObjectID();
        this.idService = idService;
    }

	
	
	
	
	

	
	

	
	public ObjectID getObjectID() {
		
		return this.id;
	}

	
	
	public ModifiableObjectID getModifiableObjectID()
	throws CannotInstantiateModifiableNodeException
	{
		// Generated lazily from the current id's identifier and unique name. Later calls return
		// the same instance, and id itself is unchanged until resolve().
		if (this.mid == null) {
			this.mid = (ModifiableObjectID)this.idService.generateID(this.id.getIdentifier(), this.id.getUniqueName());
		}
		return this.mid;
	}
	
	public void resolve()
	{
		// Has no effect unless getModifiableObjectID() has already produced a modifiable id.
		if (this.mid != null) {
			this.id = this.mid;
		}
	}
	
	
	@Override
	public boolean equals(Object other) {
		// Compares by ObjectID against any Identifiable, including other classes. Objects that are
		// not Identifiable fall back to identity.
		if (other instanceof Identifiable) {
			ObjectID otherId = ((Identifiable)other).getObjectID();
			return this.getObjectID().equals(otherId);
		}
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		ObjectID oid = this.getObjectID();
		return oid == null ? 0 : oid.hashCode();
	}

	/**
     * Get the creation date of this resource.
     * 
     * @return The creation date of this resource
     */
    public Date getCreated()
    {
        return created;
    }

    /**
     * Get the last modified date of this resource.
     * 
     * @return The last modified date of this resource
     */
    public Date getLastModified()
    {
        return lastModified;
    }

    public void setCreated(Date created){
        
        // Runs the overridable permission hook before the field is written.
        this.hasModifiyPermission();
        this.created = created;
    }
    
    public void setLastModified(Date lastModified){
     
        this.hasModifiyPermission();
        this.lastModified = lastModified;
    }

	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
		
	}
	

    /**
     * Permission hook called by the setters; returns true by default and can be overridden.
     */
    protected boolean  hasModifiyPermission(){
        return true;
    }
}
