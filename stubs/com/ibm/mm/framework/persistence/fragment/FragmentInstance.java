// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.fragment;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/** The markup of a page; writing its content and closing the stream stores it. */
public interface FragmentInstance extends Resource, FragmentNode {
	ObjectID getObjectID();

	Map getMetaData();

	InputStream getInputStream() throws IOException;

	Reader getReader() throws IOException;

	OutputStream getOutputStream() throws IOException;

	Writer getWriter() throws IOException;

	void store() throws DataBackendException, ConcurrentModificationException;
}
