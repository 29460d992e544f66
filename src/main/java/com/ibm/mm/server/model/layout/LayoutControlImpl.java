package com.ibm.mm.server.model.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.service.IdentificationService;

import java.net.URI;

/**
 * Implementation of a layout control.
 * 
 * 
 * @see LayoutControl
 */
public class LayoutControlImpl extends LayoutNodeImpl implements ModifiableLayoutControl {

    /** The control's alias. */
    protected String alias;

    /** The control's definition URI */
    protected URI definitionURI;

    /** The control's owner id */
    protected ObjectID ownerID;

    /** The runtime content for the widget */
    private String runtimeContent;

    /** The skin id of the control */
    private ObjectID skinID;

    /**
     * Constructor with the new IDs.
     * 
     * @param p_idService The ID generation service.
     * @param p_nodeID The node ID.
     * @param p_pageID The page ID.
     */
    public LayoutControlImpl(IdentificationService p_idService, ObjectID p_nodeID, ObjectID p_pageID) {
        super(p_idService, p_nodeID, p_pageID);
    }

    /**
     * @param p_idService
     * @param node
     * @throws CannotModifyPropertyException
     */
    public LayoutControlImpl(IdentificationService p_idService, LayoutControl node)
            throws CannotModifyPropertyException {
        super(p_idService, node);
        // This constructor copies only the skin from the source node. The alias, definition URI,
        // owner ID and runtime content of this class are not taken from it.
        this.skinID = node.getSkin();
    }

    /**
     * Sets the alias and returns the previous one.
     */
    public String setAlias(String p_alias) throws CannotModifyPropertyException {
        // Returns the replaced alias so the caller can compare or restore it. Null is stored as
        // given, and nothing here throws the declared exception.
        String previousAlias = this.alias;
        this.alias = p_alias;
        return previousAlias;
    }

    /**
     * Sets the definition URI and returns the previous one.
     */
    public URI setDefinitionURI(URI p_definitionURI) throws CannotModifyPropertyException {
        URI previousDefinitionURI = this.definitionURI;
        this.definitionURI = p_definitionURI;
        return previousDefinitionURI;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getAlias()
     */
    public String getAlias() {
        return this.alias;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getDefinitionURI()
     */
    public URI getDefinitionURI() {
        return this.definitionURI;
    }

    /**
     * @param skinID the skinID to set
     */
    @Override
    public ObjectID setSkin(ObjectID skinID) {
        // Like the other setters, this returns the replaced skin ID and accepts null.
        ObjectID previousSkinID = this.skinID;
        this.skinID = skinID;
        return previousSkinID;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getOwnerID()
     */
    @Override
    public ObjectID getOwnerID() {
        return this.ownerID;
    }

    /**
     * Sets the owner ID
     * 
     * @param ownerID
     */
    public void setOwnerID(ObjectID ownerID) {
        this.ownerID = ownerID;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getRuntimeContent()
     */
    @Override
    public String getRuntimeContent() {
        // No method of this class assigns runtimeContent, so it stays null unless a subclass sets
        // it.
        return this.runtimeContent;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutControl#getSkin()
     */
    @Override
    public ObjectID getSkin() {
        return this.skinID;
    }

}
