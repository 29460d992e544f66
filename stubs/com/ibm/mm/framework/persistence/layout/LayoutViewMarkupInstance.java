// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;

/** The view markup of a page (at most one per page); writing its content and closing the stream stores it. */
public interface LayoutViewMarkupInstance {
	ObjectID getObjectID();

	void setObjectID(ObjectID id);

	ObjectID getPageObjectID();

	void setUser(ObjectID id);

	Date getLastModified();

	long getLastModified(ObjectID pageID);

	InputStream getInputStream() throws IOException;

	Reader getReader() throws IOException;

	OutputStream getOutputStream() throws IOException;

	Writer getWriter() throws IOException;

	void store() throws DataBackendException, ConcurrentModificationException;

	void delete() throws DataBackendException;
}
