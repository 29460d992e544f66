/*
 * Wraps a read-only navigation model so that a caller can stage changes to its tree, and to the
 * fragment, layout and layout-markup models tied to its nodes, and then commit them in one step.
 * Reads go to the wrapped model unless a modification proxy for the same id has already been
 * handed out, so uncommitted edits stay visible. Each child controller is created lazily, cached
 * per ObjectID and later exposed as a copied map for the commit handler. Insert and delete add
 * rules for shared navigation roots and pages on top of the generic tree logic in the superclass,
 * and commit may succeed only once.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.AllowedAccessProvider;
import com.ibm.mashups.AssociatedLayoutCreationContext;
import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.LayoutViewMarkupModel;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.navigation.LinkedSpaceCreateContext;
import com.ibm.mashups.navigation.LinkedSpaceCreateOwnerContext;
import com.ibm.mashups.navigation.LinkedSpaceStableIDCreateContext;
import com.ibm.mashups.navigation.NavigationLabel;
import com.ibm.mashups.navigation.NavigationLocator;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.navigation.NavigationSpaceLabel;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.navigation.PageImportCreateContext;
import com.ibm.mashups.navigation.SharedNavigationPage;
import com.ibm.mashups.navigation.SharedNavigationRoot;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractTreeModelModificationProxy;
import com.ibm.mm.server.model.exceptions.CannotCommitModelException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.fragment.FragmentModelCommitHandler;
import com.ibm.mm.server.model.fragment.FragmentModelImpl;
import com.ibm.mm.server.model.fragment.FragmentModelModificationProxy;
import com.ibm.mm.server.model.fragment.FragmentNodePersistenceHandler;
import com.ibm.mm.server.model.layout.LayoutModelImpl;
import com.ibm.mm.server.model.layout.LayoutModelModificationProxy;
import com.ibm.mm.server.model.layout.LayoutViewMarkupModelImpl;
import com.ibm.mm.server.model.layout.LayoutViewMarkupModelModificationProxy;
import com.ibm.mm.server.model.layout.persist.LayoutModelPersistenceHandler;
import com.ibm.mm.server.model.navigation.exceptions.CannotDeleteSharedNavigationNodeException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertNavigationNodeAsRootException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertNavigationNodeBelowSharedRootException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertSharedNavigationNodeException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInstantiateModifiableNavigationException;
import com.ibm.mm.server.model.template.importer.ParseTemplateUtils;
import com.ibm.mm.server.model.wire.persist.WireModelPersistenceHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NavigationModelModificationProxy extends AbstractTreeModelModificationProxy implements NavigationModelController, NavigationLocator {

    private static final String LOG_CLASS = NavigationModelModificationProxy.class.getName();

    /**
     * Tracing in the permission checks runs only when the logger is enabled at this level, so the
     * entering and exiting calls cost nothing at normal log levels.
     */
    private static final Level LOG_LEVEL = Level.FINER;

    private static final Logger LOGGER = Logger.getLogger(NavigationModelModificationProxy.LOG_CLASS);

    /**
     * The wrapped model; it also serves as the fallback for every read that has no staged proxy,
     * and insert resolves nodes through its locator rather than through this proxy.
     */
    private final NavigationModel delegate;

    private final NavigationModelCommitHandler commitHandler;

    /**
     * Cleared only after the commit handler returns normally, so a failed commit leaves this true
     * and the commit can be tried again.
     */
    private boolean committable = true;

    private final LayoutModelPersistenceHandler layoutModelPersistenceHandler;

    private final FragmentNodePersistenceHandler fragmentHandler;

    private final WireModelPersistenceHandler wireModelPersistenceHandler;

    private final IdentificationService idService;
    
    private final User user;

    /**
     * Each map holds the single proxy handed out for an id, so repeated controller lookups for one
     * id return the same object and their edits build up in one place until commit.
     */
    private final Map<ObjectID, FragmentModelModificationProxy> modifiedFragments = new HashMap<ObjectID, FragmentModelModificationProxy>();

    private final Map<ObjectID, LayoutModelModificationProxy> modifiedLayouts = new HashMap<ObjectID, LayoutModelModificationProxy>();

    private final Map<ObjectID, LayoutViewMarkupModelModificationProxy> modifiedMarkups = new HashMap<ObjectID, LayoutViewMarkupModelModificationProxy>();

    private final WidgetModel widgetModel;

    /**
     * Only stores collaborators; no model is read or created until a getter or controller method
     * asks for it.
     */
    public NavigationModelModificationProxy(NavigationModelCommitHandler commitHandler, LayoutModelPersistenceHandler layoutModelPersistenceHandler,
            FragmentNodePersistenceHandler fragmentHandler, IdentificationService idService,
            NavigationModel delegate, User user, WireModelPersistenceHandler wireModelPersistenceHandler, WidgetModel widgetModel) {
        super(delegate);
        this.commitHandler = commitHandler;
        this.layoutModelPersistenceHandler = layoutModelPersistenceHandler;
        this.fragmentHandler = fragmentHandler;
        this.idService = idService;
        this.delegate = delegate;
        this.user = user;
        this.wireModelPersistenceHandler = wireModelPersistenceHandler;
        this.widgetModel = widgetModel;
    }

	/**
	 * Requires the wrapped model to also implement NavigationLocator; otherwise the cast throws
	 * ClassCastException.
	 */
	public SharedNavigationRoot findSharedNavigationRoot() {
		return ((NavigationLocator)this.delegate).findSharedNavigationRoot();
	}

    @SuppressWarnings("unchecked")
	public Modifiable create(Class type, CreationContext context) throws CannotInstantiateModifiableNodeException {
        assert type != null;
        // Runs the superclass creation check before any id is generated or any node is built.
        confirmCreate(type, context);
        ObjectID fragmentContextID;
        /*
         * Check to see if the create is for a layout creation
         * and have an associated fragment identifier.
         */
        if(context instanceof AssociatedLayoutCreationContext) {
            fragmentContextID = ((AssociatedLayoutCreationContext)context).getAssociatedFragmentIdentifier();
        }
        /*
         * This is a request to create a Page based on an imported template.
         */
        else if (context instanceof PageImportCreateContext) {
            PageImportCreateContext importContext = (PageImportCreateContext)context;            
           // Template imports skip the type dispatch below; the template utility builds the whole
           // page and gets this proxy so its inserts go through the same rules.
           return  ParseTemplateUtils.createPageBasedOnTemplate(this,idService,importContext);
        }
       /*
         * This is a request to create a new Space Page or Label where the context is a LinkedSpaceStableIDCreateContext
         */

        else if (context instanceof LinkedSpaceStableIDCreateContext) {
        	// A linked-space request with a stable id keeps that id instead of a freshly generated
        	// one. Note that a context matching this branch can also satisfy the
        	// LinkedSpaceCreateContext check further down.
        	LinkedSpaceStableIDCreateContext linkContext = (LinkedSpaceStableIDCreateContext)(context);
        	fragmentContextID= linkContext.getStableNavID();
        }
        else {
            // Any other context, including null, gets a new id from the identification service.
            fragmentContextID = idService.generateID();
        }
        // Types are compared with equals, not assignability, so only these three exact interface
        // classes are accepted; a subtype or implementation class falls through to the exception
        // at the end.
        if(NavigationPage.class.equals(type)) {
            return new NavigationPageImpl(idService, fragmentContextID);
        }else if(NavigationSpacePage.class.equals(type)) {
            // Space pages and labels need the linked space from the context; without it no node
            // can be built and creation fails.
            if(context instanceof LinkedSpaceCreateContext)
            {
            	LinkedSpaceCreateContext lnCreateContext = (LinkedSpaceCreateContext)(context);
            	NavigationSpacePageImpl impl = new NavigationSpacePageImpl(idService, fragmentContextID, lnCreateContext.getLinkedSpace());

            	// The owner id is optional and set only when the context carries one.
            	if(lnCreateContext instanceof LinkedSpaceCreateOwnerContext)
            	{
            		LinkedSpaceCreateOwnerContext lnOwnerCreateContext = (LinkedSpaceCreateOwnerContext)(lnCreateContext);
            		impl.setOwnerID(lnOwnerCreateContext.getOwnerID());
            	}
            	return impl;
            }
            else
               throw new CannotInstantiateModifiableNavigationException();
        }else if(NavigationSpaceLabel.class.equals(type)) {
            if(context instanceof LinkedSpaceCreateContext)
                return new NavigationSpaceLabelImpl(idService, fragmentContextID,((LinkedSpaceCreateContext)(context)).getLinkedSpace());
            else
                throw new CannotInstantiateModifiableNavigationException();
        }
            
        throw new CannotInstantiateModifiableNavigationException();
    }

    /**
     * Builds an editable copy of an existing node for the superclass. The checks run top to bottom
     * and the first match wins, so a node that implements several of these interfaces is copied as
     * the earliest one listed; moving a check lower changes which implementation is produced.
     */
    protected Modifiable cloneNode(Object node) throws CannotInstantiateModifiableNodeException {
        assert node != null;

        try {
            if(node instanceof SharedNavigationRoot)
                return new SharedNavigationRootImpl(idService, (SharedNavigationRoot)node);
            if(node instanceof SharedNavigationPage)
                return new SharedNavigationPageImpl(idService, (SharedNavigationPage)node);
            if(node instanceof NavigationSpacePage)
                return new NavigationSpacePageImpl(idService, (NavigationSpacePage)node);
            if(node instanceof NavigationSpaceLabel)
                return new NavigationSpaceLabelImpl(idService, (NavigationSpaceLabel)node);
            if(node instanceof NavigationPage)
                return new NavigationPageImpl(idService, (NavigationPage)node);
            if(node instanceof NavigationLabel)
                return new NavigationLabelImpl(idService, (NavigationLabel)node);
        } catch (CannotModifyPropertyException cmpe) {
            throw new CannotInstantiateModifiableNavigationException(cmpe);
        }

        throw new CannotInstantiateModifiableNavigationException();
    }

    /**
     * Looks in the staged map first; only on a miss does it read the wrapped model and wrap the
     * result.
     */
    public LayoutModelController getLayoutModelController(ObjectID id) throws CannotInstantiateControllerException {
        LayoutModelController controller = modifiedLayouts.get(id);
        if(controller == null) {
            LayoutModel layout = delegate.getLayoutModel(id);
            // When the wrapped model has no layout for this id, an empty layout is created and
            // owned by the current user's identifier, so asking for a controller also creates the
            // layout once committed.
            if(layout == null)
                layout = new LayoutModelImpl(idService, id, wireModelPersistenceHandler, widgetModel, user.getObjectID().getIdentifier());
            controller = new LayoutModelModificationProxy(this, layoutModelPersistenceHandler, idService, id, layout, user, widgetModel);
            modifiedLayouts.put(id, (LayoutModelModificationProxy)controller);
        }
        return controller;
    }

    /**
     * Returns the staged proxy if one exists, so reads reflect uncommitted edits; otherwise the
     * committed fragment, which may be null.
     */
    public FragmentModel getFragmentModel(ObjectID id) {
        FragmentModel model = modifiedFragments.get(id);
        if(model == null)
            model = delegate.getFragmentModel(id);
        return model;
    }

    public FragmentModelController getFragmentModelController(ObjectID id) throws CannotInstantiateControllerException {
        FragmentModelController controller = modifiedFragments.get(id);
        if(controller == null) {
            FragmentModel fragment = delegate.getFragmentModel(id);
            if(fragment == null)
                fragment = new FragmentModelImpl(idService, id, wireModelPersistenceHandler, user.getObjectID().getIdentifier());
            // Requires the navigation commit handler to also implement FragmentModelCommitHandler;
            // if it does not, this cast throws ClassCastException.
            controller = new FragmentModelModificationProxy(this, (FragmentModelCommitHandler)commitHandler,
                    idService, fragmentHandler, id, fragment, user);
            modifiedFragments.put(id, (FragmentModelModificationProxy)controller);
        }
        return controller;
    }

    public LayoutModel getLayoutModel(ObjectID id) {
        LayoutModel model = modifiedLayouts.get(id);
        if(model == null)
            model = delegate.getLayoutModel(id);
        return model;
    }

    public LayoutViewMarkupModelController getLayoutViewMarkupModelController(ObjectID id) throws CannotInstantiateControllerException {
        LayoutViewMarkupModelController controller = modifiedMarkups.get(id);
        if(controller == null) {
            LayoutViewMarkupModel markups = delegate.getLayoutViewMarkupModel(id);
            if(markups == null)
                markups = new LayoutViewMarkupModelImpl(idService);
            controller = new LayoutViewMarkupModelModificationProxy(this, layoutModelPersistenceHandler, idService, id, markups, user);
            modifiedMarkups.put(id, (LayoutViewMarkupModelModificationProxy)controller);
        }
        return controller;
    }

    public LayoutViewMarkupModel getLayoutViewMarkupModel(ObjectID id) {
        LayoutViewMarkupModel model = modifiedMarkups.get(id);
        if(model == null)
            model = delegate.getLayoutViewMarkupModel(id);
        return model;
    }

    public void commit() throws CannotCommitException {
        // A second call after a successful commit is rejected here before the handler is reached.
        if(!committable)
            throw new CannotCommitModelException("Cannot commit a model twice. Please fix your code!");

        // The handler receives this proxy and so can read the staged maps through the modified
        // model accessors.
        commitHandler.commitNavigationModel(user, this);
        committable = false;
    }

    public void dispose() {
    }

    /**
     * Returns a new map so callers cannot add or remove entries in the staged set; the proxies
     * inside are the same objects and stay live.
     */
    public Map<ObjectID, FragmentModelModificationProxy> modifiedFragmentModels() {
        return new HashMap<ObjectID, FragmentModelModificationProxy>(modifiedFragments);
    }

    /**
     * Determines if a {@link FragmentModel} was modified by this Controller.
     * 
     * @param id
     * @return <code>true</code> if a {@link FragmentModel} with the
     *         supplied id was modified; <code>false</code> otherwise.
     */
    public boolean isModifiedFragmentModel(String id) {
        // Turns the string into an ObjectID through the identification service and relies on
        // ObjectID equality to match a staged key.
        return modifiedFragments.containsKey(idService.generateID(id, null));
    }

    public Map<ObjectID, LayoutModelModificationProxy> modifiedLayoutModels() {
        return new HashMap<ObjectID, LayoutModelModificationProxy>(modifiedLayouts);
    }

    /**
     * Determines if a {@link LayoutModel} was modified by this Controller.
     * 
     * @param id
     * @return <code>true</code> if a {@link LayoutModel} with the
     *         supplied id was modified; <code>false</code> otherwise.
     */
    public boolean isModifiedLayoutModel(String id) {
        // Same string-to-id lookup as for fragments, against the staged layouts.
        return modifiedLayouts.containsKey(idService.generateID(id, null));
    }

    public Map<ObjectID, LayoutViewMarkupModelModificationProxy> modifiedLayoutViewMarkupModels() {
        return new HashMap<ObjectID, LayoutViewMarkupModelModificationProxy>(modifiedMarkups);
    }

    /**
     * Determines if a {@link LayoutViewMarkupModel} was modified by this Controller.
     * 
     * @param id
     * @return <code>true</code> if a {@link LayoutViewMarkupModel} with the
     *         supplied id was modified; <code>false</code> otherwise.
     */
    public boolean isModifiedLayoutViewMarkupModel(String id) {
        // Same string-to-id lookup, against the staged markup models.
        return modifiedMarkups.containsKey(idService.generateID(id, null));
    }

    /**
     * A node that does not exist is reported with an exception that casts the node to
     * Identifiable, so the node must implement that interface.
     */
    public void delete(Object node) throws ObjectNotFoundException, CannotDeleteNodeException {
        if(exists(node)) {
            Object locatedNode = resolve(node);
            // A shared root can never be deleted.
            if(locatedNode instanceof SharedNavigationRoot)
                throw new CannotDeleteSharedNavigationNodeException(locatedNode);
            else if(locatedNode instanceof SharedNavigationPage) {
            	// Deleting a shared page does not remove it; the page is moved back under the
            	// shared root and the method returns without calling the superclass delete.
            	Object snr = ((NavigationLocator)getLocator()).findSharedNavigationRoot();
            	try {
					this.insert(node, snr,null);
            	} catch (CannotInsertNodeException e) { 	
					// An insert failure during that move is reported as a delete failure, with the
					// insert exception as its cause.
					throw new CannotDeleteSharedNavigationNodeException(locatedNode,e);	
				}
                return;            	
            }
        } else {
            throw new IdentifiableNodeNotFoundException((Identifiable)node);
        }

        super.delete(node);

    }

    public void insert(Object object, Object parent, Object before) throws ObjectNotFoundException,
            CannotInsertNodeException {
        // Resolves the node through the wrapped model's locator, so a node created in this proxy
        // but not yet committed yields null and skips the shared-root check below.
        Object node = delegate.getLocator().findByID(getIdentifier(object));
        if(node instanceof SharedNavigationRoot) {
            // A shared root may only be placed directly under the current tree root, matched by
            // identifier string; with no root, or an unknown parent, the insert fails.
            Object root = delegate.getRoot();
            if(!exists(parent) || root == null)
                throw new CannotInsertSharedNavigationNodeException(node);
            else {
                if(!getIdentifier(parent).getIdentifier().equals(getIdentifier(root).getIdentifier()))
                    throw new CannotInsertSharedNavigationNodeException(node);
            }
        }
    	// A null parent means insertion at root level. Once a root exists, only space pages and
    	// labels are allowed there, judged by the passed object rather than the resolved node.
    	if(parent == null) {
            /*
             * once a root exists, only space pages or space labels
             * can be inserted as root
             */
    		if((! (object instanceof NavigationSpacePage))&&
    			(! (object instanceof NavigationSpaceLabel))&&
    			(delegate.getRoot() != null))
                throw new CannotInsertNavigationNodeAsRootException(object);
    	} else {
            // Shared pages are exempt from the ancestor walk, which lets delete move them back
            // under the shared root.
            if(!(node instanceof SharedNavigationPage)) {
                /*
                 * check if the node is not under a shared root
                 */                    
                Object cand = parent;
                // Walks up from the parent until getParent returns null. Example: parent P whose
                // parent is shared root R; first P is checked and passes, then R matches and the
                // insert is refused.
                while(cand!=null)
                {
                    if(cand instanceof SharedNavigationRoot)
                        throw new CannotInsertNavigationNodeBelowSharedRootException(object);                    
                    cand = super.getParent(cand);
                }
            }
        }
        // The superclass performs the actual move or insert only after all navigation rules have
        // passed.
        super.insert(object, parent, before);
    }

    public User getUser() {
        return user;
    }

    /**
     * Creation is never refused by this proxy.
     */
    protected boolean hasCreatePermission(Object node) {
        return true;
    }

    protected boolean hasDeletePermission(Object node) {
        boolean doTrace = LOGGER.isLoggable(NavigationModelModificationProxy.LOG_LEVEL);
        if(doTrace) {
            LOGGER.entering(NavigationModelModificationProxy.LOG_CLASS, "hasDeletePermission (node)", new Object[] { node });
        }
        boolean result = false;
        // Navigation nodes need manager access, except shared pages, which always pass here. Any
        // object that is neither a node nor an ObjectID is refused.
        if (node instanceof NavigationNode) {
            if(node instanceof SharedNavigationPage) //don't check permissions on shared navigation pages here
            	result = true;
            else
            	result = checkSinglePermission((AllowedAccessProvider)node, AcPermission.MANAGER);
        } else if (node instanceof ObjectID) {
            // An id is resolved and checked again; if the lookup returns null, the recursive call
            // matches neither branch and returns false.
            result = hasDeletePermission(this.findByID((ObjectID)node));
        }
        if(doTrace) {
            LOGGER.exiting(NavigationModelModificationProxy.LOG_CLASS, "hasDeletePermission (node)", Boolean.valueOf(result));
        }
        return result;
    }

    protected boolean hasModifyPermission(Object node, Object parent, Object before) {
        boolean doTrace = LOGGER.isLoggable(NavigationModelModificationProxy.LOG_LEVEL);
        if(doTrace) {
            LOGGER.entering(NavigationModelModificationProxy.LOG_CLASS, "hasModifyPermission (node, parent, next)", new Object[] { node, parent, before  });
        }
        boolean result = false;
        //lets see if we modify something below a NavigationSpacePage first
        if(parent != null && (parent instanceof NavigationSpacePage || parent instanceof NavigationSpaceLabel)){
        	// Editor access on the parent is enough; failing that, the node's own allowed access
        	// is used.
        	result = checkSinglePermission((AllowedAccessProvider)parent, AcPermission.EDITOR);
        	if(!result)
        	{
        		// The node is cast to AllowedAccessProvider here, so in this branch it must
        		// implement that interface; a null access collection counts as no editor access.
        		Collection access = ((AllowedAccessProvider)node).getAllowedAccess();
        		if(access!=null && access.contains(AcPermission.EDITOR)) 
        			result = true;
        	}
        } else  
        	result = true;
        
        if(doTrace) {
            LOGGER.exiting(NavigationModelModificationProxy.LOG_CLASS, "hasModifyPermission (node, parent, next)", Boolean.valueOf(result));
        }
        return result;
    }
}
