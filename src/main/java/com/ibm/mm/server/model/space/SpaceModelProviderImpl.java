package com.ibm.mm.server.model.space;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.SpaceModel;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.provider.SpaceModelControllerProvider;
import com.ibm.mashups.model.provider.SpaceModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.space.exceptions.CannotCommitSpaceModelException;
import com.ibm.mm.server.model.space.exceptions.CannotSaveSpaceModelException;
import com.ibm.mm.server.model.space.persist.SpaceModelPersistenceHandler;
import com.ibm.mm.server.model.space.persist.SpaceModelPersistenceHandlerImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementation of the <code>SpaceModelControllerProvider</code> interface for the space model.
 * 
 * @see com.ibm.mashups.model.provider.SpaceModelControllerProvider
 *
 */
public class SpaceModelProviderImpl extends AbstractModelProviderImpl implements SpaceModelControllerProvider,SpaceModelProvider,SpaceModelCommitHandler 
{
    /**
     * Paging window taken from the last getSpaceModel(request) call and read by newSpaceModel. -1
     * means the parameter was absent.
     */
    int start = -1;
    int num = -1;

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, "
        + ", "//$NON-NLS-1$ //$NON-NLS-2$
        + "(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights " //$NON-NLS-1$
        + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	protected SpaceModelPersistenceHandler persistenceHandler;
	protected final IdentificationService idService;
   
	public SpaceModelProviderImpl() {
	    super();
        // The no-argument form builds its own persistence handler and takes the identification
        // service from the base class.
        persistenceHandler = new SpaceModelPersistenceHandlerImpl();
	    idService=getIdentificationService();	    
	}
	
    public SpaceModelProviderImpl(IdentificationService idService, UserModelProvider userModelProvider, SpaceModelPersistenceHandler persistenceHandler) {
        super(userModelProvider);
        this.persistenceHandler=persistenceHandler;      
        this.idService=idService;
    }
 
    /**
     * Returns an implementation of the SpaceModelController interface that modifies the SpaceModel.
     * 
     * @throws CannotInstantiateControllerException this exception is thrown if there is a problem retrieving a model controller.
     */    
    public SpaceModelController createSpaceModelController(HttpServletRequest request,
            HttpServletResponse response, SpaceModel model)
            throws CannotInstantiateControllerException {       
        // Changes are committed for the user of this request, not the owner of the wrapped model.
        User user = this.getUserModelProvider().getCurrentUser(request);        
        return new SpaceModelModificationProxy(this,idService,model,user);
    }
    
    /**
     * Returns the SpaceModel for the current user of a particular HttpServletRequest.
     * The optional request parameters "start" and "num" are used for paging.
     * 
     * @param request
     * @param response
     * @return
     */
    public synchronized SpaceModel getSpaceModel(HttpServletRequest request, HttpServletResponse response) {
    	SpaceModel spaceModel = null;
        // Reset on every call, so a request without paging parameters does not inherit the
        // previous request's window.
        start=-1;
        num=-1;
        
        String startParam = request.getParameter("start");  //$NON-NLS-1$
        if( startParam != null) {
        	// A non-numeric value throws NumberFormatException to the caller.
        	start = Integer.parseInt(startParam);
        }
        
        String numParam = request.getParameter("num");  //$NON-NLS-1$
        if( numParam != null) {
        	num = Integer.parseInt(numParam);
        }
        
        if(spaceModel == null) {
            // Synchronized so the start/num just parsed are the values the new model captures.
            spaceModel = this.getSpaceModel(this.getUserModelProvider().getCurrentUser(request));
        }
        
        return spaceModel;
    }

    /**
     * Returns the SpaceModel for a particular user.
     * 
     * @param user
     * @return
     */
    public SpaceModel getSpaceModel(User user) {
        SpaceModel spaceModel = null;
        
        if(spaceModel == null) {
            spaceModel = this.newSpaceModel(user);
        }
        return spaceModel; 
    }

    /**
     * Creates a new read only, lazily loaded SpaceModel for the given user.
     *  
     * @param user the user whose spaces are loaded
     * @return a new instance of SpaceModel.
     */
    protected SpaceModel newSpaceModel(User user)
    {
        // Layering order: plain model, then the lazy loader with user and paging, then a read-only
        // wrapper outermost.
        SpaceModel model = new SpaceModelImpl(idService);
        model = new SpaceModelLazyLoadProxy(this.persistenceHandler,(SpaceModelController)model,user,start,num);
        model = new SpaceModelReadOnlyProxy(model);  // ensure it is in read only mode so we don't access the underlying model and end up loading it all in!
        return model;
    }

    /**
     * Called back by SpaceModelModificationProxy.commit. Save failures are rewrapped as commit
     * failures.
     */
    public void commitSpaceModel(User user, SpaceModelModificationProxy modelProxy) throws CannotCommitSpaceModelException {
        try {
            this.persistenceHandler.saveSpaceModel(user, modelProxy);
        } catch (CannotSaveSpaceModelException e) {
            throw new CannotCommitSpaceModelException(e);
        }
        
    }

   }
