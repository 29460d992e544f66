/*
 * Creates and clones layout view markup nodes for a single page and grants modify, create and
 * delete rights. The superclass takes the delegate model and calls back into cloneNode, create and
 * the three permission hooks. Every node built here uses the same ID service, persistence handler
 * and user. New nodes get the fixed page ID. Permission comes from looking up that page in the
 * navigation model and checking editor rights on it.
 */
package com.ibm.mm.server.model.layout;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.layout.LayoutViewMarkupNode;
import com.ibm.mashups.model.LayoutViewMarkupModel;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInstantiateModifiableModelResourceException;
import com.ibm.mm.server.model.layout.exceptions.CannotInstantiateModifiableLayoutException;
import com.ibm.mm.server.model.layout.persist.LayoutModelPersistenceHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Modification proxy for the layout view markup model. This class is responsible 
 * for creating and modifying {@link LayoutViewMarkupNode} objects. Modifications
 * require editor permission on the page.
 */
public class LayoutViewMarkupModelModificationProxy
    extends AbstractListModelModificationProxy
    implements LayoutViewMarkupModelController
{
     // -- FIELDS --

    private final IdentificationService idService;
    /**
     * Used only by isEditorOnPage, which looks up the page node through it.
     */
    private NavigationModelController navigationModelController;
    private final LayoutModelPersistenceHandler layoutModelPersistenceHandler;
    /**
     * The page that every newly created node is tied to, and the page whose editor permission
     * guards every change.
     */
    private final ObjectID pageID;
    private final LayoutViewMarkupModel delegate;
    private final User user;
    private final static String    LOG_CLASS = LayoutViewMarkupModelModificationProxy.class.getName();
    private final static Level     LOG_LEVEL = Level.FINER;
    private final static Logger    LOGGER = Logger.getLogger( LOG_CLASS );
    
    // -- CONSTRUCTOR --
    
    /**
     * Constructor for LayoutViewMarkupModelModificationProxy
     * @param navigationModelController
     * @param layoutModelPersistenceHandler
     * @param idService
     * @param pageID
     * @param delegate
     * @param user
     */
    public LayoutViewMarkupModelModificationProxy(
            NavigationModelController navigationModelController,
            LayoutModelPersistenceHandler layoutModelPersistenceHandler,
            IdentificationService idService,
            ObjectID pageID,
            LayoutViewMarkupModel delegate,
            User user)
        {
            // The superclass receives the model too; the field below keeps it with its specific
            // type.
            super(delegate);
            this.delegate = delegate;
            this.pageID = pageID;
            this.layoutModelPersistenceHandler = layoutModelPersistenceHandler;
            this.idService = idService;
            this.user = user;
            this.navigationModelController = navigationModelController;
        }
    
    // -- PROTECTED METHODS --

	@Override
	protected Modifiable cloneNode(Object object)
		throws CannotInstantiateModifiableNodeException
	{
		// Anything other than a markup node is rejected before the cast below.
		if (!(object instanceof LayoutViewMarkupNode))
		{
			throw new CannotInstantiateModifiableLayoutException();
		}
		else
		{
			LayoutViewMarkupNode source = (LayoutViewMarkupNode) object;

			// The copy keeps the source's object ID and page ID but gets null persisted markup.
			// Its last-modified value is therefore not carried over, and its content is read
			// through the persistence handler until something is written to it.
			Modifiable markupNode =
					new LayoutViewMarkupNodeImpl(
						idService,
                        source.getObjectID(),
                        source.getPageID(),
						layoutModelPersistenceHandler, 
						user,
						null);
			
			return markupNode;
		}
	}
    
    /**
     * Creates a {@link LayoutViewMarkupNode}.
     *
     * @see com.ibm.mashups.model.ModifiableModel#create()
     */
	@Override
	public Modifiable create(Class clazz, CreationContext context) 
	    throws CannotInstantiateModifiableNodeException
    {
        // This inherited check runs first, so a caller without permission fails even for an
        // unsupported class.
        if (!confirmCreate ( clazz, context))
        {
            throw new NoPermissionCannotInstantiateModifiableModelResourceException( clazz.getName() );
        }
		
		Modifiable markupNode = null;

		// The ID is generated before the class is checked, so a rejected class still uses up one
		// generated ID.
		ObjectID objectID = idService.generateID();

		// The class must be exactly LayoutViewMarkupNode.class. Passing
		// ModifiableLayoutViewMarkupNode.class or an implementation class ends in the exception
		// below.
		if (LayoutViewMarkupNode.class.equals(clazz))
		{
            markupNode =
				new LayoutViewMarkupNodeImpl(
							idService,
                            objectID,
                            pageID,
							layoutModelPersistenceHandler, 
							user,
							null);
			
		}
		else
		{
			throw new CannotInstantiateModifiableLayoutException();
		}

		return markupNode;
    }

    
    /**
     * The parent and node arguments are ignored. Modify, create and delete all reduce to the same
     * page-level check.
     */
    @Override
    protected boolean hasModifyPermission(Object parent,Object node) 
    {
        return isEditorOnPage();
    }

    @Override
    protected boolean hasCreatePermission(Object parent) 
    {
        return isEditorOnPage();
    }

    @Override
    protected boolean hasDeletePermission(Object node) 
    {
        return isEditorOnPage();
    }
    
    /**
     * Checks whether the current user has editor permission on the page
     * this model belongs to; false if the page cannot be found.
     */
    private boolean isEditorOnPage()
    {
        // The logging level is read once so that the entering and exiting traces stay paired
        // within one call.
        boolean loggable = LOGGER.isLoggable( LOG_LEVEL );
        if( loggable ) LOGGER.entering( LOG_CLASS, "isEditorOnPage ()", new Object[0]); 
        boolean isEditorOnPage = false;
        // The cast assumes the locator returns a NavigationNode for a page ID. Any other non-null
        // type would throw ClassCastException.
        NavigationNode pageNode = (NavigationNode)navigationModelController.getLocator().findByID(  this.pageID );
        // If the page cannot be found, the method returns false and so denies the action.
        if( pageNode != null )
            isEditorOnPage = checkSinglePermission( pageNode, AcPermission.EDITOR );
        if( loggable ) LOGGER.exiting( LOG_CLASS, "isEditorOnPage ()", isEditorOnPage);
        return isEditorOnPage;
    }
	
    /**
     * The page ID given at construction; it never changes because the field is final.
     */
    public ObjectID getPageID() {
        return pageID;
    } 

	// -- MEMBERS --

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
}
