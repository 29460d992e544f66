// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.account;

/** An account: the portal's internal id (oid) of a user or group and its id in the external directory. */
public interface AccountInstance {
	String getOid();

	String getExternalId();
}
