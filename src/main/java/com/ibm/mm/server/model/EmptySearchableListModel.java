/*
 * Provides one shared searchable list model that is always empty and acts as its own locator, so
 * iteration yields nothing, size is zero and every lookup returns null.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.Locator;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;

import java.util.Collections;
import java.util.Iterator;

/**
 * A utility Model which is always empty
 */
public class EmptySearchableListModel implements SearchableListModel, Locator {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, " //$NON-NLS-1$
			+ "," //$NON-NLS-1$
			+ " (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * The private constructor leaves SINGLETON as the only instance callers can obtain.
	 */
	private EmptySearchableListModel() {
	}

	public static final SearchableListModel SINGLETON = new EmptySearchableListModel();

	public Iterator iterator() {
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Returns itself because this class also implements Locator, so lookups go through findByID
	 * and findByUniqueName below.
	 */
	public Locator getLocator() {
		return this;
	}

	public Object findByID(ObjectID oid) {
		return null;
	}

	public Object findByUniqueName(String uniqueName) {
		return null;
	}

	public int size() {
		return 0;
	}

}
