// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.community;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.community.AccessLevel;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.Date;
import java.util.Map;

/** A community: owner, participants (by identifier) with their access level, and the resource it is linked to. */
public interface CommunityInstance extends Resource {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	String getOwnerID();

	void setOwnerID(String id);

	void setCreated(Date date);

	void setLastModified(Date date);

	ObjectID getLinkedResourceID();

	void setLinkedResourceID(ObjectID id);

	Map<String, AccessLevel> getParticipants();

	void removeAllParticipants();

	void setParticipant(String id, AccessLevel level);

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
