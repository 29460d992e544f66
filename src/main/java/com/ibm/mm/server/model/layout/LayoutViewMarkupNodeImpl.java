/*
 * A layout view markup node whose content is either written locally into memory or read from the
 * persistence handler. A node offers one of two write channels, a byte stream or a character
 * writer. Whichever is requested first is fixed for the node's lifetime, and asking for the other
 * throws IllegalStateException. Reads return the local buffer of the matching kind when it exists.
 * Otherwise they go through the persistence handler. The dirty flags report which buffer has been
 * created so that the content can be stored later.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.layout.LayoutViewMarkupNode;
import com.ibm.mashups.layout.ModifiableLayoutViewMarkupNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.layout.LayoutViewMarkupInstance;
import com.ibm.mm.server.model.AbstractIdentifiable;
import com.ibm.mm.server.model.layout.persist.LayoutModelPersistenceHandler;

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
 * Basic {@link LayoutViewMarkupNode} Node implementation, which implements the
 * {@link LayoutViewMarkupNode} and {@link ModifiableLayoutViewMarkupNode} interfaces. 
 */
public class LayoutViewMarkupNodeImpl 
    extends AbstractIdentifiable
	implements LayoutViewMarkupNode, ModifiableLayoutViewMarkupNode
{ 
    // -- FIELDS --

	// -- PROTECTED MEMBERS --

	protected LayoutModelPersistenceHandler persistenceHandler = null;
	/**
	 * The user the node was created for; it is set once in the constructor.
	 */
	protected User user               = null;
	/**
	 * Null until getOutputStream is first called. Once created, it makes getInputStream read from
	 * memory and blocks getWriter.
	 */
	protected ByteArrayOutputStream byteStream   = null;
	/**
	 * Null until getWriter is first called. Once created, it makes getReader read from memory and
	 * blocks getOutputStream.
	 */
	protected StringWriter stringWriter = null;
    protected ObjectID pageID = null;
	/**
	 * May be null; both create and cloneNode in the modification proxy pass null.
	 */
	protected final LayoutViewMarkupInstance persistenceMarkup;

    // -- CONSTRUCTOR --
	
    /**
     * Constructor for the LayoutViewMarkupNodeImpl class
     *
     * @param idService
     * @param objectID
     * @param pageID
     * @param persistenceHandler
     * @param user User instance
     * @param persistenceMarkup LayoutViewMarkupInstance used to cache the markup data
     */
    public LayoutViewMarkupNodeImpl(IdentificationService idService, ObjectID objectID, ObjectID pageID, LayoutModelPersistenceHandler persistenceHandler, User user, LayoutViewMarkupInstance persistenceMarkup) {
        super(idService, objectID);
        this.persistenceHandler = persistenceHandler;
        this.user = user;
        this.persistenceMarkup = persistenceMarkup;
        this.pageID = pageID;
        // lastModified is an inherited field. It is filled in only when persisted markup exists,
        // so new or cloned nodes keep the inherited default.
        if(persistenceMarkup != null){        	
        	lastModified = persistenceMarkup.getLastModified();
        }        
    }
    
    // -- PRIVATE METHODS --

    private synchronized void initByteBuffer(){
        // The check is repeated inside the synchronized block because the caller also checks
        // without the lock.
        if (byteStream == null)
        {
        	// Refuses the byte channel once the writer exists. For example, calling getWriter and
        	// then getOutputStream throws here.
        	if (stringWriter!=null){
        		throw new IllegalStateException("Stream already committed. You cannot get an Outputstream after writing to the Writer.");
        	}
        	byteStream = new ByteArrayOutputStream();
        }       
    }
    
    private synchronized void initStringBuffer(){
        if (stringWriter == null)
        {
        	// The reverse rule: once the byte stream exists, a writer can no longer be obtained.
        	if (byteStream!=null){
        		throw new IllegalStateException("Stream already committed. You cannot get a Writerafter writing to the OutputStream.");
        	}
        	stringWriter = new StringWriter();
        }       
    }
	
    // -- INTERFACE METHODS --
    // Methods of the LayoutViewMarkupNode and ModifiableLayoutViewMarkupNode interfaces

    /**
     * Returns the locally written bytes if the output stream was used,
     * otherwise the persisted markup.
     */
    @Override
    public InputStream getInputStream()
        throws IOException
    {
        if(byteStream!= null){
        	// toByteArray returns a copy, so each stream is a snapshot. Bytes written after this
        	// call do not appear in a stream that was already returned.
        	return new ByteArrayInputStream(byteStream.toByteArray());
        }
        else{
        	// When only the writer was used, this still reads the persisted data. Text written
        	// through getWriter does not show up here.
        	return persistenceHandler.getInputStream(this);
        }        
    }
    
    @Override
    public ObjectID getPageID() {
        return pageID;
    }

    /**
     * Returns the locally written text if the writer was used,
     * otherwise the persisted markup.
     */
    @Override
    public Reader getReader()
        throws IOException
    {
    	if(stringWriter!= null){
    		// A new reader over the text written so far, fixed at the time of the call.
    		return new StringReader(stringWriter.toString());
    	}
    	else{
    		// When only the byte stream was used, the reader falls back to the persisted data and
    		// does not see those bytes.
    		return persistenceHandler.getReader(this);
    	}    	
    }
    
	/**
	 * @see com.ibm.mashups.layout.ModifiableLayoutViewMarkupNode#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException
	{
        // Repeated calls return the same buffer, so successive writes append to earlier ones.
        if (byteStream == null)
        {
        	initByteBuffer();
        }
		
        return byteStream;		
	}
	
	/**
	 * @see com.ibm.mashups.layout.ModifiableLayoutViewMarkupNode#getWriter()
	 */
	public Writer getWriter() throws IOException
    {
        // The same writer is returned on every call, so text accumulates across calls.
        if (stringWriter == null)
        {
        	initStringBuffer();
        }
		
        return stringWriter;		
	}

	/**
	 * @see com.ibm.mashups.layout.ModifiableLayoutViewMarkupNode#isOutputStreamDirty()
	 */
	public boolean isOutputStreamDirty()
	{
		// True once the stream has been requested, even if nothing was written to it.
		if (byteStream != null)
			return true;
		else
			return false;
	}
	
	/**
	 * @see com.ibm.mashups.layout.ModifiableLayoutViewMarkupNode#isWriterDirty()
	 */
	public boolean isWriterDirty()
	{
		// True once the writer has been requested, even if it is still empty.
		if (stringWriter != null)
			return true;
		else
			return false;
	}

	// -- MEMBERS --
	
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Returns the cached persisted markup given at construction, or null if none was given.
	 */
	public LayoutViewMarkupInstance getPersistenceMarkup(){
		return persistenceMarkup;
	}   
}
