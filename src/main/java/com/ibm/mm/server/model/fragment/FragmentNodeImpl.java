/*
 * Modifiable fragment node whose content is written to in-memory buffers and read from those
 * buffers or, before any buffer exists, from a persistence handler. It offers a character path
 * (Writer/Reader) and a byte path (OutputStream/InputStream), but only one can be opened per node;
 * asking for the second throws IllegalStateException. The dirty flags report which buffer was
 * opened. The owning user and a persistence fragment record travel with the node.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.fragment.BaseNode;
import com.ibm.mashups.fragment.ModifiableFragmentNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.fragment.FragmentInstance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This implementation is used for mutable fragment documents.
 * The internal object holds the fragment document id and a handler object. 
 * Written content is buffered in memory; reading falls back to the handler
 * when nothing has been written.
 */
public class FragmentNodeImpl extends BaseNodeImpl implements ModifiableFragmentNode {

	/** The copyright notice. **/
	private static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use,"
					+
					" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Source of stored content; getReader and getInputStream consult it only while their buffer
	 * has not been created.
	 */
	protected FragmentNodePersistenceHandler persistenceHandler;
	protected final User user;
	/**
	 * Created on the first getOutputStream call; once set it stays set and blocks the Writer path.
	 */
	protected ByteArrayOutputStream byteStream = null;
	/**
	 * Created on the first getWriter call; once set it stays set and blocks the OutputStream path.
	 */
	protected StringWriter stringWriter = null;
	protected final FragmentInstance persistenceFragment;
	
	public FragmentNodeImpl(final IdentificationService objectIDFactory,
											final ObjectID nodeID,
											final ObjectID pageID,
											final FragmentNodePersistenceHandler persistenceHandler,
											final User user,
											final FragmentInstance frag) {
        super(objectIDFactory, nodeID, pageID);
        this.persistenceHandler = persistenceHandler;
        this.user = user;
        persistenceFragment = frag;
    }

	/**
	 * Copies titles, descriptions and metadata from the original but starts with no buffers, so
	 * reads go to the handler until a writer or stream is opened.
	 */
	public FragmentNodeImpl(final IdentificationService objectIDFactory,
											final FragmentNodePersistenceHandler persistenceHandler,
											final ObjectID pageID,
											final BaseNode original,
											final User user,
											final FragmentInstance frag) throws CannotModifyPropertyException {
		
		super(objectIDFactory, pageID, original);
		this.persistenceHandler = persistenceHandler;
		this.user = user;
		this.persistenceFragment = frag;
	}

	/**
	 * Repeated calls return the same StringWriter, so successive writes accumulate in one buffer.
	 */
	public Writer getWriter() throws IOException {
		if (stringWriter == null) {
			initStringBuffer();
		}
		return stringWriter;
	}

	public Reader getReader() throws IOException {
		// return the buffered content if the writer has been used
		if (stringWriter != null) {
			return new StringReader(stringWriter.toString());
		}
		// Before any writer exists, each call fetches content from storage through the handler.
		return persistenceHandler.getReader(this);
	}

	public OutputStream getOutputStream() throws IOException {
		if (byteStream == null) {
			initByteBuffer();
		}
		return byteStream;
	}

	public InputStream getInputStream() throws IOException {
		if (byteStream != null) {
			// Each call snapshots the bytes written so far; for example, after 3 bytes are written
			// the returned stream yields exactly those 3, and later writes do not reach it.
			return new ByteArrayInputStream(byteStream.toByteArray());
		}
		return persistenceHandler.getInputStream(this);
	}

	public User getUser() {
		return user;
	}

	public ObjectID getOwnerID() {
		// The owner is the user given at construction; a null user makes this throw
		// NullPointerException.
		return user.getObjectID();
	}
	
	public FragmentInstance getPersistenceFragment() {
		return persistenceFragment;
	}
	
	/**
	 * True once getWriter has been called, even if nothing was written.
	 */
	public boolean isWriterDirty() {
		if (stringWriter == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True once getOutputStream has been called, even if nothing was written.
	 */
	public boolean isOutputStreamDirty() {
		if (byteStream == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The null check is repeated inside the synchronized method so that a buffer created by a
	 * concurrent call is kept rather than replaced.
	 */
	private synchronized void initByteBuffer() {
		if (byteStream == null) {
			if (stringWriter != null) {
				// an outputstream can't be obtained once the writer is in use
				String message = "Stream already committed. You cannot get an Outputstream after writing to the Writer.";
				throw new IllegalStateException(message);
			} else {
				byteStream = new ByteArrayOutputStream();
			}
		}
	}

	private synchronized void initStringBuffer() {
		// Because both init methods synchronize on this node, each one sees the other's buffer
		// before deciding whether to throw.
		if (stringWriter == null) {
			if (byteStream != null) {
				// a writer can't be obtained once the outputstream is in use
				String message = "Stream already committed. You cannot get a Writer" + 
						"after writing to the OutputStream.";
				throw new IllegalStateException(message);
			} else {
				stringWriter = new StringWriter();
			}
		}
	}
}
