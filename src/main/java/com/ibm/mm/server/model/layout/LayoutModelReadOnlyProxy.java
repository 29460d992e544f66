/*
 * Read-only layout model built on a controller: the controller is given to the tree proxy base and
 * also kept here as the model to forward model-level queries to. When the base needs a node
 * wrapped, makeReadOnly picks the proxy type from the node's modifiable interface, so containers
 * and controls come back as their read-only proxies. Any other node kind yields null and an error
 * log entry naming its class. Object ID and wire model are read straight from the controller.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.layout.ModifiableLayoutControl;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.WireModel;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelReadOnlyProxy;

/**
 * Implementation of the layout model read only proxy.
 * 
 * 
 * @see com.ibm.mashups.model.LayoutModel
 */
public class LayoutModelReadOnlyProxy extends AbstractTreeModelReadOnlyProxy implements LayoutModel {
    
    /** The real layout model */
    protected final LayoutModel delegate;

    /**
     * Logger bound to the Messages bundle, so logged keys are resolved from it.
     */
    private static LogMgr logger = Log.get(
            "com.ibm.mm.server.model.resources.Messages", LayoutModelReadOnlyProxy.class);

    /**
     * Constructor
     * 
     * @param controller
     */
    public LayoutModelReadOnlyProxy(LayoutModelController controller) {
        super(controller);
        // The controller is stored as a plain layout model, so only read methods are called
        // through this field.
        this.delegate = controller;
    }

    /**
     * @see com.ibm.mm.server.model.AbstractTreeModelReadOnlyProxy#makeReadOnly(com.ibm.mashups.Modifiable)
     */
    @Override
    protected Object makeReadOnly(Modifiable modifiable) {
        // Containers are tested first, so a node implementing both interfaces becomes a container
        // proxy.
        if (modifiable instanceof ModifiableLayoutContainer) {
            return new LayoutContainerReadOnlyProxy((ModifiableLayoutContainer) modifiable);
        } else if (modifiable instanceof ModifiableLayoutControl) {
            return new LayoutControlReadOnlyProxy((ModifiableLayoutControl) modifiable);
        }

        // Unsupported node types fall through here; the name of their class is logged only when
        // error logging is on.
        if (logger.isErrorEnabled()) {
            logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] { modifiable.getClass().getName() });
        }
        // Callers get null for such a node and must handle it.
        return null;
    }

    /**
     * @see com.ibm.mashups.locator.Locatable#getObjectID()
     */
    @Override
    public ObjectID getObjectID() {
        return this.delegate.getObjectID();
    }

    /**
     * @see com.ibm.mashups.model.LayoutModel#getWireModel()
     */
    @Override
    public WireModel getWireModel() {
        // The wire model comes back from the controller as is, without a read-only wrapper.
        return this.delegate.getWireModel();
    }
}
