/*
 * Static helpers that look up accounts by external id or by internal id. Both lookups go through
 * one account home, which is fetched from the persistence activator on first use and cached in a
 * static field. Both print the stack trace of a backend error and return null instead of throwing.
 */
package com.ibm.mm.server.model.template.util;

import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.account.AccountInstance;
import com.ibm.mm.framework.persistence.account.AccountInstanceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.server.model.catalog.exceptions.ActivatorIsNullException;

public class AccountUtils {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, "
			+ ", (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Set by the first successful lookup and reused by every later call.
	 */
	private static AccountInstanceHome accountHome = null;
	/**
	 * Throws ActivatorIsNullException when the activator returns no provider, because instanceof
	 * is false for null.
	 */
	private static AccountInstanceHome getAccountInstanceHome(){
		if( accountHome== null){
			PersistenceProvider provider =
	      		Activator.getPersistenceHandlerProvider("com.ibm.mm.framework.model.account");
	      	if (provider instanceof PersistenceProvider) {
	      		accountHome = (AccountInstanceHome) provider.getResourceHome();
	      	} else {		
	      		throw new ActivatorIsNullException();
	      	}
		}
		return accountHome;
	}
	
	/**
	 * Returns null when the backend throws DataBackendException.
	 */
	public static AccountInstance getAccountByExternalId(String id){
		AccountInstance account = null;
		try {
			 account = getAccountInstanceHome().getAccountByExternalId(id);
		} catch (DataBackendException e) {
			e.printStackTrace();
		}
		return account;
	}
	
	public static AccountInstance getAccountByInternalId(String id){
		// only the part before the first "_" is the account oid
		int idx = id.indexOf("_");
		String tempID = id;
		// For example "abc_1" is looked up as "abc"; an id without an underscore, or one that
		// starts with it (index 0), is used whole, and a null id fails before any lookup.
		if(idx>0){
			tempID = id.substring(0,idx);
		}
		AccountInstance account = null;
		try {
			account = getAccountInstanceHome().getAccountByOid(tempID);
		} catch (DataBackendException e1) {
			e1.printStackTrace();
		}	 
		return account;
	}
	
}
