// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.fragment;

import com.ibm.mashups.ObjectID;

/** A fragment record being filled (what FragmentResourceHome.create() returns; it is a FragmentInstance too). */
public interface FragmentNode {
	void setUser(ObjectID id);

	void setObjectID(ObjectID id);

	void removeAllMetaDatas();

	void setMetaData(String name, String value);
}
