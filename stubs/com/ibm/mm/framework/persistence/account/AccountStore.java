// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.account;

import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;

import java.util.Map;

/**
 * Accounts keyed by oid: the users the store has served, with their login names as external ids. For an id the directory does not know, the answer is an account that has only that id
 * (the other one null), which tells the caller to keep the id it has.
 */
public class AccountStore implements AccountInstanceHome {
	public static final Map<String, Account> ACCOUNTS = MemoryStore.table();

	public static class Account implements AccountInstance {
		public final String oid, externalId;

		public Account(String oid, String externalId) {
			this.oid = oid;
			this.externalId = externalId;
		}

		public String getOid() {
			return oid;
		}

		public String getExternalId() {
			return externalId;
		}
	}

	/** Notes the account of a user the store serves: its oid is the part of the user's identifier before the first "_". */
	public static void seen(User user) {
		String oid = user.getObjectID().getIdentifier();
		oid = oid == null ? null : oid.split("_")[0];
		if (oid != null && !ACCOUNTS.containsKey(oid) && user.getLoginName() != null)
			ACCOUNTS.put(oid, new Account(oid, user.getLoginName()));
	}

	public AccountInstance getAccountByExternalId(String externalId) {
		for (Account a : ACCOUNTS.values())
			if (a.externalId != null && a.externalId.equals(externalId))
				return a;
		return new Account(null, externalId);
	}

	public AccountInstance getAccountByOid(String oid) {
		Account a = oid == null ? null : ACCOUNTS.get(oid);
		return a != null ? a : new Account(oid, null);
	}
}
