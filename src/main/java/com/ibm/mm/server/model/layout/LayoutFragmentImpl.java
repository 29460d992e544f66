/*
 * A modifiable layout fragment that keeps no content of its own: every reader, writer or stream
 * request is passed straight to the persistence handler, with this fragment as the argument. The
 * object holds only its identity and page ID (through the superclass), the user and the
 * persistence fragment record. Two constructors build it, one taking the page ID directly and one
 * taking it from an owner node.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.ModifiableLayoutFragment;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.layout.FragmentInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 *  Concrete implementation of a modifiable layout fragment.
 *  Content is read on demand by delegating to the persistence handler for each access. 
 */

public class LayoutFragmentImpl extends LayoutNodeImpl implements ModifiableLayoutFragment {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** Handles persistence of this node */
    protected LayoutFragmentPersistenceHandler persistenceHandler;

    /** The User */
    protected final User user;

    /** the internal persistence fragment */
    protected final FragmentInstance persistenceFragment;

    public LayoutFragmentImpl(IdentificationService idService,
    					      ObjectID objectID,
                              ObjectID pageID,
                              LayoutFragmentPersistenceHandler persistenceHandler,
                              User user,
                              FragmentInstance persistenceFragment) {
        super(idService, objectID, pageID);
        // Unlike user and persistenceFragment, this field is not final, so code in the package or
        // a subclass can replace the handler after construction.
        this.persistenceHandler = persistenceHandler;
        this.user = user;
        this.persistenceFragment=persistenceFragment;
    }

    /**
     * The parameter order differs from the first constructor: the handler comes before the object
     * ID. The owner node is used only to read its page ID and is not stored.
     */
    public LayoutFragmentImpl(IdentificationService idService,
                              LayoutFragmentPersistenceHandler persistenceHandler,
                              ObjectID objectID,
                              LayoutNode ownerNode,
                              User user,
                              FragmentInstance persistenceFragment) throws CannotModifyPropertyException {

        // ownerNode must not be null; its page ID is read inside the super call, so a null owner
        // throws NullPointerException before any field is set.
        super(idService, objectID, ownerNode.getPageID());
        this.persistenceHandler = persistenceHandler;
        this.user = user;
        this.persistenceFragment=persistenceFragment;

	}

    /**
     * @see com.ibm.mashups.layout.ModifiableLayoutFragment#getWriter()
     */
    public Writer getWriter() throws IOException {
        // Nothing is cached here, so each call goes back to the handler; the fragment passed in is
        // how the handler knows which layout data to open.
        return persistenceHandler.getWriter(this);
    }

    /**
     * @see com.ibm.mashups.layout.LayoutFragment#getReader()
     */
    public Reader getReader() throws IOException {
        return persistenceHandler.getReader(this);
    }

    /**
     * @see com.ibm.mashups.layout.ModifiableLayoutFragment#getOutputStream()
     */
    public OutputStream getOutputStream() throws IOException {
        return persistenceHandler.getOutputStream(this);
    }

    /**
     * @see com.ibm.mashups.layout.LayoutFragment#getInputStream()
     */
    public InputStream getInputStream() throws IOException {
        return persistenceHandler.getInputStream(this);
    }

    public User getUser(){
        return user;
    }

    /**
     * The user must not be null, or this throws NullPointerException; the owner always comes from
     * the user, never from any owner node given to the constructor.
     */
    public ObjectID getOwnerID() {
        // the owner is the user this fragment belongs to
		return user.getObjectID();
    }

    public FragmentInstance getPersistenceFragment(){
        return persistenceFragment;
    }
}
