// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.rest.next;

import com.ibm.mashups.ObjectID;

public class ObjectIDImpl implements ObjectID {
	private final String id;
	public ObjectIDImpl(String id) {
		this.id = id;
	}
	public String getIdentifier() {
		return id;
	}
	public String getUniqueName() {
		return null;
	}
	public boolean equals(Object o) {
		return o instanceof ObjectID && id != null && id.equals(((ObjectID) o).getIdentifier());
	}
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	public String toString() {
		return id;
	}
}
