package com.ibm.mm.server.model.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.service.IdentificationService;

/**
 * Implementation of a layout container.
 * 
 * 
 * @see LayoutContainer
 */
public class LayoutContainerImpl extends LayoutNodeImpl implements ModifiableLayoutContainer {

    /** The name of the template used by this container */
    protected String templateName;

    /**
     * Constructor with the new IDs.
     * 
     * @param p_idService The ID generation service.
     * @param p_nodeID The node ID.
     * @param p_pageID The page ID.
     */
    public LayoutContainerImpl(IdentificationService p_idService, ObjectID p_nodeID, ObjectID p_pageID) {
        super(p_idService, p_nodeID, p_pageID);
    }

    /**
     * Constructor used to copy an existing node.
     * 
     * @param p_idService The ID generation service.
     * @param node The node
     * @throws CannotModifyPropertyException
     */
    public LayoutContainerImpl(IdentificationService p_idService, LayoutContainer node)
            throws CannotModifyPropertyException {
        super(p_idService, node);
        // check template name
        String templateName = node.getTemplateName();
        if (templateName != null) {
            setTemplateName(templateName);
        }
        setPageID(node.getPageID());
    }

    /**
     * @see com.ibm.mashups.layout.ModifiableLayoutContainer#setTemplateName(java.lang.String)
     */
    @Override
    public void setTemplateName(String p_templateName) {
        this.templateName = p_templateName;
    }

    /**
     * @see com.ibm.mashups.layout.LayoutContainer#getTemplateName()
     */
    @Override
    public String getTemplateName() {
        return this.templateName;
    }
}
