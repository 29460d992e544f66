// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.account;

import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

public interface AccountInstanceHome extends ResourceHome {
	AccountInstance getAccountByExternalId(String externalId) throws DataBackendException;

	AccountInstance getAccountByOid(String oid) throws DataBackendException;
}
