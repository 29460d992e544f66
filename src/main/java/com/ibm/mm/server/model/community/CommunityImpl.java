/*
 * Holds a community's owner, its ordered participant list and an optional linked resource, and
 * serves that list through the object itself: getParticipants and getLocator both return this, so
 * iteration, size and lookups by ID or name all read one internal list. Participants are added as
 * ParticipantImpl wrappers that pair an entity with an access level, and an entity whose
 * identifier matches the current owner's is refused. Copying from another community goes through
 * setCommunity, which sets the owner before re-adding participants, so the owner check applies to
 * each copied participant.
 */
package com.ibm.mm.server.model.community;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.community.AccessLevel;
import com.ibm.mashups.community.Community;
import com.ibm.mashups.community.ModifiableCommunity;
import com.ibm.mashups.community.Participant;
import com.ibm.mashups.community.ParticipantLocator;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.User;
import com.ibm.mm.model.InternalLinkedResourceHandler;
import com.ibm.mm.server.model.AbstractIdentifiable;
import com.ibm.mm.server.model.exceptions.CannotModifyPropertyExceptionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Default implementation class of {@link Community}.
 * </p>
 * 
 */
public class CommunityImpl extends AbstractIdentifiable implements
    Community,
    ModifiableCommunity,
    InternalLinkedResourceHandler,
    SearchableListModel,
    Locator,
    ParticipantLocator {

    /** Copyright. */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /** Owner of the community. */
    private Entity owner = null;
    
    /** List of participants. */
    private final List<Participant> participants = new ArrayList<Participant>();
    
    /** Linked resource. */
    protected Identifiable linkedResource;
    
    
    /** Construct identifiable domain object.
     * 
     * @param idService Identifier service
     * @param id Identifier
     * @param linkedResource Linked resource
     */
    public CommunityImpl(final IdentificationService idService,
                         final ObjectID id,
                         final Identifiable linkedResource) {
        super(idService, id);
        this.linkedResource = linkedResource; 
    }

    /** Construct identifiable domain object as a copy of a community.
    *
    * @param idService Identifier service
    * @param c Community to copy owner and participants from
    * @throws CannotModifyPropertyException Exception copying owner or participants
    */
    public CommunityImpl(final IdentificationService idService, final Community c) throws CannotModifyPropertyException
    {
        super(idService, c);
        // The linked resource is carried over only when the source implements
        // InternalLinkedResourceHandler; any other source leaves it null.
        this.linkedResource = c instanceof InternalLinkedResourceHandler ? ((InternalLinkedResourceHandler) c).getLinkedResource() : null;
        // A source participant whose identifier equals the source owner's makes this constructor
        // throw, because the owner is set before participants are copied.
        this.setCommunity(c);
    }
    
    public Entity getOwner() {
        return owner;
    }

    /**
     * Returns the previous owner, which may be null. Participants already in the list are not
     * checked against the new owner.
     */
    public Entity setOwner(final Entity aowner) throws CannotModifyPropertyException {
        Entity oldOwner = owner;
        owner = aowner;
        return oldOwner;
    }
    
    /**
     * The returned model is this object, so later additions and removals show up through it.
     */
    public SearchableListModel getParticipants() {
        return this;
    }

    public void addParticipiant(final Entity participant) throws CannotModifyPropertyException {
        // Participants added without an explicit level get VIEW access.
        this.addParticipiant(participant, AccessLevel.VIEW);
    }
    
    public void addParticipiant(final Entity participant, AccessLevel access) throws CannotModifyPropertyException {
        // Owners and participants are compared by identifier string, and only when an owner is
        // set. Duplicates are not rejected, so adding the same entity twice gives two entries.
        if (owner != null && participant.getObjectID().getIdentifier().equals(owner.getObjectID().getIdentifier())) {
            throw new CannotModifyPropertyExceptionImpl(new Throwable("Owner matches participant"));
        }
        
        participants.add(new ParticipantImpl (participant, access));
    }

    public Participant removeParticipant(final Participant participant) throws CannotModifyPropertyException {
        // List.remove relies on the participant's equals and drops only the first match. The
        // argument is returned whether or not it was found.
        participants.remove(participant);
        return participant;
    }

    public boolean removeParticipants(final Collection<Participant> participants) throws CannotModifyPropertyException {
        // removeAll drops every matching entry and returns true only if the list changed.
        return this.participants.removeAll(participants);
    }

    public boolean removeParticipants() throws CannotModifyPropertyException {
        // Computed before clearing, so the result is true exactly when at least one participant
        // was removed.
        boolean rtnValue = !participants.isEmpty();
        participants.clear();
        return rtnValue;
    }

    public boolean setCommunity(final Community community) throws CannotModifyPropertyException {
        this.setOwner(community.getOwner());
        // The list is cleared first so the result mirrors the source instead of appending to it. A
        // source with two participants leaves exactly two here.
        this.removeParticipants();
        
        for (Iterator iterator = community.getParticipants().iterator(); iterator.hasNext();) {
            Participant participant = (Participant) iterator.next();
            // Each copied participant is a new wrapper, so this list holds none of the source's
            // Participant objects.
            this.addParticipiant(participant.getEntity(), participant.getAccessLevel());
        }

        // On success the result is always true. If an add throws, the owner has already been
        // replaced and only the participants before the failing one remain.
        return true;
    }

    /**
     * @return the length of the underlying list.
     */
    public int size() {
        return participants.size();
    }
    
    /**
     * @see com.ibm.mm.model.InternalLinkedResourceHandler#getLinkedResource()
     */
    public Identifiable getLinkedResource() {
        return this.linkedResource;
    }
    
    /**
     * @see com.ibm.mm.model.InternalLinkedResourceHandler#setLinkedResource(com.ibm.mashups.Identifiable)
     */
    public void setLinkedResource(Identifiable linkedResource) {
        this.linkedResource = linkedResource;
    }

    /**
     * @see SearchableListModel#iterator()
     */
    public Iterator iterator() {
        // The iterator runs over the live ArrayList, so changing participants while iterating
        // throws ConcurrentModificationException.
        return participants.iterator();
    }
    
    /** (non-Javadoc)
     * @see com.ibm.mashups.Locatable#getLocator()
     */
    public Locator getLocator() {
        return this;
    }
    
    /** (non-Javadoc)
     * @see com.ibm.mashups.Locator#findByID(com.ibm.mashups.ObjectID)
     */
    public Object findByID(ObjectID id) {
        for(Participant p: participants) {
            // Returns the first participant, not its entity, whose identifier matches, or null
            // when none does.
            if (p.getEntity().getObjectID().getIdentifier().equals(id.getIdentifier())) {
                return p;
            }
        }
        return null;
    }
    
    /** (non-Javadoc)
     * @see com.ibm.mashups.Locator#findByUniqueName(java.lang.String)
     */
    public Object findByUniqueName(String name) {
        // Lookup by unique name always returns null here. Name-based searches go through
        // findByName.
        return null;
    }
    
    public Participant findByName(String name) {
        for(Participant p: participants) {
            Entity e = p.getEntity();
            
            // Matches a user's login name or any entity's unique name
            if (e instanceof User && name.equals(((User) e).getLoginName()) || name.equals(e.getObjectID().getUniqueName())) {
                return p;
            }
        }
        return null;
    }
}
