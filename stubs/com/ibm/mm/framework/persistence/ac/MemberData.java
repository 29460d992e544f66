// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.ac;

/** A member of a role: a user or a group, by identifier. */
public interface MemberData {
	String getId();

	boolean isGroup();
}
