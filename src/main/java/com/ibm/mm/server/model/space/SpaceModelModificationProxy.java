/*
 * Wraps a space model so that nodes read through it come back modifiable, and creates space nodes
 * in three ways: as plain nodes, from a template, or by importing old data from a ".data" file.
 * Changes stay in this proxy until commit hands the user and the proxy to the commit handler,
 * which saves them. The permission hooks grant modify to editors, delete to managers and create to
 * every user. Batch lookups resolve the IDs one at a time through findByID.
 */
package com.ibm.mm.server.model.space;

import com.ibm.mashups.AllowedAccessProvider;
import com.ibm.mashups.BatchLocator;
import com.ibm.mashups.CreationContext;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.SpaceModel;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.template.importer.ParseTemplateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

/**
 * The <code>SpaceModelModificationProxy</code> interface is an implementation of the 
 * <code>SpaceModelController</code> and virtually wraps an implementation of the 
 * <code>SpaceModel</code> interface. Since this is a modification proxy we ensure that
 * when objects are retrieved from it they are modifiable.
 * 
 * @see SpaceModel
 * @see SpaceModelController
 * 
 */
public class SpaceModelModificationProxy extends AbstractListModelModificationProxy 
	implements SpaceModelController, BatchLocator
{
    
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, "
        + ", "
        + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights "
        + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
    private static final String LOG_CLASS = SpaceModelModificationProxy.class.getName();
    private static final Level LOG_LEVEL = Level.FINER;
    /**
     * Traces entry and exit of the permission checks at FINER level, only when that level is
     * loggable.
     */
    private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
    
    /**
     * The commit handler receives this proxy on commit, and the identification service builds IDs
     * for new nodes and for import lookups.
     */
    protected final SpaceModelCommitHandler commitHandler;
    protected final IdentificationService idService;
    protected final User user;
    protected final SpaceModel delegate;

    /**
     * Creates a new modification proxy around a SpaceModel.
     */
    public SpaceModelModificationProxy(SpaceModelCommitHandler commitHandler, IdentificationService idService, SpaceModel delegate, User user)
    {
        super(delegate);
        this.commitHandler = commitHandler;
        this.idService=idService;
        this.delegate = delegate;
        this.user = user;
    }

    /**
     * Creates a new modifiable object of the class specified by <code>clazz</code>
     */
	public Modifiable create(Class clazz, CreationContext context)
			throws CannotInstantiateModifiableNodeException {
        assert(clazz != null);
        
        // This runs before any branch, so it applies to every context type, including the import
        // and template paths.
        confirmCreate(clazz, context);
        
        if (context instanceof SpaceImportCreateContext) {
            SpaceImportCreateContext ctx = (SpaceImportCreateContext) context;
            
            // Only zip names ending in ".data" take the import path. Import contexts with any
            // other name, or with no name, fall through to template creation.
            if (ctx.getZipFileName() != null && ctx.getZipFileName().endsWith(".data")) {
                // import of old B-space data
                
                String copyLocationOfImportedPage = (String) ParseTemplateUtils.importBSpaceOldData(ctx);
                String spaceId = null;
                // A null copy location means the import gave no page, so creation fails before any
                // lookup.
                if (copyLocationOfImportedPage == null) {
                    throw new CannotInstantiateModifiableSpaceException();
                }
                                
                // With no space ID in the context, the imported page's location becomes the space
                // ID. With a space ID, for example "s1", that space is looked up and the imported
                // page ID is stored on the context instead.
                if (ctx.getSpaceId() == null) {
                    spaceId = copyLocationOfImportedPage;
                } else {
                    spaceId = ctx.getSpaceId();
                    ctx.setImportedBSpace6xPageID(copyLocationOfImportedPage);
                }
                
                if (spaceId != null) {
                    // The string is turned into an ObjectID and found through this proxy, then
                    // made modifiable. A null from either step raises the exception.
                    Object modifiable = this.findByID(idService.generateID(spaceId, null));
                    if (modifiable == null) {
                        throw new CannotInstantiateModifiableSpaceException();
                    }
                    Modifiable space = this.getModifiableNode(modifiable);
                    if (space == null) {
                        throw new CannotInstantiateModifiableSpaceException();
                    }
                    return space;
                }                
            }
            
            // we need to create the Space based on a Template...
            return ParseTemplateUtils.createSpaceBasedOnTemplate(this, idService, ctx);         
                       
        } else {

            // Outside imports, an identifiable context supplies its own ID and any other context
            // gets a fresh one. Only SpaceNode.class is then accepted.
            ObjectID oid = null;
            
            if (context instanceof IdentifiableCreationContext) {
                oid = ((IdentifiableCreationContext)context).getIdentifier();
            } else {
                oid = idService.generateID(); 
            }
            
            if (SpaceNode.class.equals(clazz)) {
                return new SpaceNodeImpl(idService, oid);
            } else {
                throw new CannotInstantiateModifiableSpaceException();
            }
        }
    }
    
    /**
     * Creates a modifiable copy of the given space node.
     */
    protected Modifiable cloneNode(Object delegateNode) throws CannotInstantiateModifiableNodeException {
        assert(delegateNode != null);

        try
        {
            // The exact runtime class is compared, not instanceof, so subclasses of either
            // accepted type are rejected. Both accepted types are copied by the same constructor.
            Class clazz = delegateNode.getClass();
            
            if (SpaceNodeImpl.class.equals(clazz)) {
                return new SpaceNodeImpl(this.idService, (SpaceNode) delegateNode);
            }
            else if (SpaceNodeReadOnlyProxy.class.equals(clazz)) {
                return new SpaceNodeImpl(this.idService, (SpaceNode) delegateNode);
            }
            else {
                throw new CannotInstantiateModifiableSpaceException();
            }
        }
        catch(CannotModifyPropertyException ex)
        {
            // A property failure during the copy is wrapped, so callers see only the instantiation
            // exception.
            throw new CannotInstantiateModifiableSpaceException(ex);
        }
    }

    public void commit() throws CannotCommitException {
        // Passes this proxy so the handler can read the pending changes, together with the user
        // fixed at construction.
        this.commitHandler.commitSpaceModel(this.user, this);
    }

    public void dispose() {
        // do nothing
    }

    public BatchLocator getBatchLocator() {
        // Always returns itself, unlike the lazy-load proxy, which returns null when its delegate
        // is not a BatchLocatorProvider.
        return this;
    }

    @SuppressWarnings("unchecked")
    public Collection<Object> findByIDs(Collection<ObjectID> ids) {
        // The result keeps the order of the given IDs with one entry per ID, duplicates included,
        // holding whatever findByID returns for each. An empty collection gives an empty list.
        List<Object> spaceNodes = new ArrayList<Object>();
        Iterator<ObjectID> itr = ids.iterator();
        while (itr.hasNext()) {
            ObjectID id = itr.next();
            spaceNodes.add(this.findByID(id));
        }
        return spaceNodes; 
    }

    protected boolean hasModifyPermission(Object node, Object modifiable) {
        
        final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
        
        if (isLoggable) {
            LOGGER.entering(LOG_CLASS, "hasModifyPermission (node, next)", new Object[]{node, modifiable});
        }
        
        boolean hasModifyPermission = false;
        
        // Nodes that do not provide allowed access are always denied. The modifiable argument is
        // only logged.
        if (node instanceof AllowedAccessProvider) {
        	hasModifyPermission = this.checkSinglePermission((AllowedAccessProvider)node, AcPermission.EDITOR);
        }
        
        if (isLoggable) {
            LOGGER.exiting(LOG_CLASS, "hasModifyPermission (node, next)", Boolean.valueOf(hasModifyPermission));
        }
        
        return hasModifyPermission;
    }

    protected boolean hasDeletePermission(Object node) {
    	
        final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
        
        if (isLoggable) {
            LOGGER.entering(LOG_CLASS, "hasDeletePermission (node)", new Object[]{node});
        }
    	
    	boolean hasDeletePermission = false;
    	
    	if (node instanceof AllowedAccessProvider) {
    		// Delete needs the manager permission, while modify needs only editor. The exit trace
    		// does not record the result.
    		hasDeletePermission = this.checkSinglePermission((AllowedAccessProvider)node, AcPermission.MANAGER);
    	}
    	
        if (isLoggable) {
            LOGGER.exiting(LOG_CLASS, "hasDeletePermission (node)");
        }
        
    	return hasDeletePermission;
    }
    
    protected boolean hasCreatePermission(Object modifiable) {
    	
    	// every user has create permission
    	return true;
    }

    public String getSpaceID (IdentificationService idService, TemplateNode templateNode) throws SAXException, IOException {
        // Uses the identification service passed in, not this proxy's own, to read the space ID
        // from the template's zip file.
        return ParseTemplateUtils.getSpaceIDFromZip(idService,templateNode);
    }
    
    
}
