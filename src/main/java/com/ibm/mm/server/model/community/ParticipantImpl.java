/*
 * Holds an entity together with its access level in a community; both are fixed at construction,
 * and the copy constructor reads them from another Participant. Equality looks only at the
 * entity's object ID.
 */
package com.ibm.mm.server.model.community;

import com.ibm.mashups.community.AccessLevel;
import com.ibm.mashups.community.Participant;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.user.Entity;

/**
 * <p>
 * Implementation object for participating in a {@link Community}.
 * </p>
 * 
 */
public class ParticipantImpl implements Participant {

    private final Entity entity;
    private final AccessLevel accessLevel;
    
    
    /** Construct participant.
     * 
     * @param entity Entity
     * @param access Access level
     */
    public ParticipantImpl(final Entity entity, final AccessLevel access) {
        this.entity = entity;
        this.accessLevel = access;
    }
    
    /** Copy constructor for participant. 
     * 
     * @param p Participant
     */
    public ParticipantImpl(final Participant p) throws CannotModifyPropertyException  {
        // Keeps the references returned by p, so p must not be null.
        this.entity = p.getEntity();
        this.accessLevel = p.getAccessLevel();
    }
    
    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    public Entity getEntity() {
        return entity;
    }
    
    public String toString() {
        // Renders as the entity's object ID, a space, then the access level in square brackets.
        return entity.getObjectID() + " ["+accessLevel+"]";
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof Participant) {
            // Access level is ignored, so two participants for the same entity with different
            // levels compare equal.
            return entity.getObjectID().equals(((Participant)obj).getEntity().getObjectID());
        }
        return false;
    }
}
