// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.rest.next;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;

public class IdentifiableImpl implements Identifiable {
	private final ObjectID objectID;
	public IdentifiableImpl(String id) {
		this(new ObjectIDImpl(id));
	}
	public IdentifiableImpl(ObjectID objectID) {
		this.objectID = objectID;
	}
	public ObjectID getObjectID() {
		return objectID;
	}
	public String toString() {
		return String.valueOf(objectID);
	}
}
