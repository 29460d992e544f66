package com.ibm.mm.server.model.community;

import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.model.CommunityModelController;
import com.ibm.mashups.model.provider.CommunityModelControllerProvider;
import com.ibm.mashups.model.provider.CommunityModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.model.InternalCommunityModelProvider;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.community.exceptions.CannotCommitCommunityModelException;
import com.ibm.mm.server.model.community.exceptions.CannotSaveCommunityModelException;
import com.ibm.mm.server.model.community.persist.CommunityModelPersistenceHandler;
import com.ibm.mm.server.model.community.persist.CommunityModelPersistenceHandlerImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Default implementation of the model provider for the
 * community model
 * </p>
 * 
 */
public class CommunityModelProviderImpl extends AbstractModelProviderImpl implements
        CommunityModelControllerProvider, CommunityModelProvider, CommunityModelCommitHandler, InternalCommunityModelProvider {

    /** Copyright. */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * The {@link CommunityModelPersistenceHandler} that is used for loading and saving
     * resources.
     */
    protected CommunityModelPersistenceHandler persistenceHandler;

    /** {@link IdentificationService} to be used */
    protected final IdentificationService idService;

    /**
     * <p>
     * Constructs a new {@link CommunityModelProviderImpl}.
     * </p>
     * 
     */
    public CommunityModelProviderImpl() {
        // The implicit no-argument super constructor runs, so no UserModelProvider is handed over
        // here as in the other constructor. This provider creates and owns its own persistence
        // handler.
        this.persistenceHandler = new CommunityModelPersistenceHandlerImpl();
        this.idService = getIdentificationService();
    }

    /**
     * <p>
     * Constructs a new {@link CommunityModelProviderImpl}.
     * </p>
     * 
     * @param idService
     *            {@link IdentificationService} to be used
     * @param userModelProvider
     *            {@link UserModelProvider} to be used for retrieving the current user
     * @param persistenceProvider
     *            the {@link CommunityModelPersistenceHandler} that is used for loading and saving
     *            resources
     */
    public CommunityModelProviderImpl(IdentificationService idService, UserModelProvider userModelProvider,
            CommunityModelPersistenceHandler persistenceProvider) {

        super(userModelProvider);
        this.persistenceHandler = persistenceProvider;
        this.idService = idService;
    }

    /**
     * @see CommunityModelControllerProvider#createCommunityModelController(HttpServletRequest,
     *      HttpServletResponse, CommunityModel)
     */
    public CommunityModelController createCommunityModelController(HttpServletRequest request,
            HttpServletResponse response, CommunityModel model)
            throws CannotInstantiateControllerException {

        // The user is resolved per request. This provider is passed as the commit handler, so
        // committing through the returned controller ends in commitCommunityModel with this same
        // user.
        User user = getUserModelProvider().getCurrentUser(request);
        return new CommunityModelModificationProxy(this, idService, model, user);
    }

    /**
     * @see CommunityModelProvider#getCommunityModel(HttpServletRequest,
     *      HttpServletResponse)
     */
    public CommunityModel getCommunityModel(HttpServletRequest request,
            HttpServletResponse response) {

        CommunityModel result = null;
        if (result == null) {
            // Every call builds a new model for the request's current user, and nothing is cached
            // between calls or requests.
            result = getCommunityModel(getUserModelProvider().getCurrentUser(request));
        }

        return result;
    }

    /**
     * @see com.ibm.mm.model.InternalCommunityModelProvider#getCommunityModel(com.ibm.mashups.user.User)
     */
    public CommunityModel getCommunityModel(User user) {

        CommunityModel result = null;
        if (result == null) {
            result = newCommunityModel(user);
        }

        return result;
    }

    /**
     * Creates a proxy for the {@link CommunityModel}. For lazy loading and security level a
     * lazy-load-proxy and a read-only-proxy are chained to the {@link CommunityModel}
     * implementation.
     * 
     * @return The proxied {@link CommunityModel}.
     */
    protected CommunityModel newCommunityModel(User user) {

        // The chain order matters: the implementation sits inside the lazy-load proxy, which sits
        // inside the read-only proxy. Callers only ever receive the outer read-only wrapper. The
        // lazy-load proxy shares the implementation's user, so loading happens as the same user
        // the model was built for.
        CommunityModelImpl implementation = new CommunityModelImpl(idService, user);
        CommunityModelLazyLoadProxy proxy = new CommunityModelLazyLoadProxy(persistenceHandler, implementation, user);
        return new CommunityModelReadOnlyProxy(proxy);
    }

    /**
     * @see CommunityModelCommitHandler#commitCommunityModel(User, CommunityModelModificationProxy)
     */
    public void commitCommunityModel(User user, CommunityModelModificationProxy modificationProxy)
            throws CannotCommitCommunityModelException {
        try {

            // A save failure is rethrown as CannotCommitCommunityModelException with the original
            // as its cause, the only checked type the commit contract allows. Unchecked exceptions
            // from the handler pass through unwrapped.
            persistenceHandler.saveCommunityModel(user, modificationProxy);

        } catch (CannotSaveCommunityModelException e) {
            throw new CannotCommitCommunityModelException(e);
        }
    }
}
