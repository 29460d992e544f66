package com.ibm.mm.server.model.fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/** 
 * This interface is used by some implementations of ModifiableFragmentNode, but
 * the interface itself is only a convenience.
 * It basically helps by centralizing the programming interface with
 * a persistence store.
 */
public interface FragmentNodePersistenceHandler {

	/** The copyright notice. **/
	static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use,"
					+
					" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public Reader getReader(FragmentNodeImpl fragment) throws IOException;

	public InputStream getInputStream(FragmentNodeImpl fragment) throws IOException;

}
