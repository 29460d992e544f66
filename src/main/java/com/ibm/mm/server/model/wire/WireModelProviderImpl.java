/*
 * Supplies wire models for a page and controllers that change them, all resolved from the HTTP
 * request. getWireModel hands off to newWireModel, which builds a WireModelImpl for the page. It
 * wraps that model in a lazy-load proxy fed by the persistence handler, the request's widget model
 * and the current user's identifier, then wraps the result in a read-only proxy.
 * createWireModelController instead wraps an existing wire model in a modification proxy, together
 * with the request's user, widget model and navigation model. Both constructors set the same four
 * final collaborators: one looks them up itself, the other takes them as arguments.
 */
package com.ibm.mm.server.model.wire;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInstantiateControllerException;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.WireModel;
import com.ibm.mashups.model.WireModelController;
import com.ibm.mashups.model.provider.ModelControllerProvider;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.NavigationModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.model.provider.WidgetModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.model.Activator;
import com.ibm.mm.server.model.AbstractModelProviderImpl;
import com.ibm.mm.server.model.navigation.NavigationModelProviderImpl;
import com.ibm.mm.server.model.persist.NLFModelPersistenceHandlerImpl;
import com.ibm.mm.server.model.wire.persist.WireModelPersistenceHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

@SuppressWarnings("nls")
public class WireModelProviderImpl extends AbstractModelProviderImpl implements ModelProvider, ModelControllerProvider {

    protected static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings, "
            + ", (C) 5724-U69 Copyright Example Holdings 2008, 2010 - All "
            + "Rights reserved. US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP "
            + "Schedule Contract with Example Holdings";

    /**
     * Tracing goes through one logger named after this class, and every entering, exiting and step
     * message is emitted at FINER only when that level is enabled.
     */
    private final static String LOG_CLASS = WireModelProviderImpl.class.getName();
    private final static Level LOG_LEVEL = Level.FINER;
    private final static Logger LOGGER = Logger.getLogger(LOG_CLASS);

    private final WireModelPersistenceHandler persistenceHandler;
    private final WidgetModelProvider widgetModelProvider;
    private final IdentificationService idService;
    private final NavigationModelProvider navModelProvider;
    
    int start = -1;
    int num = -1;
    
    public WireModelProviderImpl() {

        // The level check is done once and reused, so when logging is off the constructor pays for
        // one check rather than one per message.
        final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
        if(isLoggable){
            LOGGER.entering(LOG_CLASS, "WireModelProviderImpl()", new Object[0]);
        }
        // Without injection, persistence uses the NLF handler.
        persistenceHandler = new NLFModelPersistenceHandlerImpl();
        if(isLoggable){
            LOGGER.log(LOG_LEVEL, "Persistence handler: {0}", persistenceHandler);
        }
        // The widget provider is fetched from the framework Activator by the widget model id and
        // cast; a provider of another type registered there fails here with ClassCastException.
        widgetModelProvider = (WidgetModelProvider) Activator.getModelProvider("com.ibm.mashups.model.widget");
        if(isLoggable){
            LOGGER.log(LOG_LEVEL, "WidgetModelProvider: {0}", widgetModelProvider);
        }
        // The identification service and navigation provider come from lookups this class inherits
        // rather than defines.
        idService = getIdentificationService();
        if(isLoggable){
            LOGGER.log(LOG_LEVEL, "IDService: {0}", idService);
        }
        navModelProvider = getNavigationModelProvider();
        if(isLoggable){
            LOGGER.log(LOG_LEVEL, "NavModelProvider: {0}", navModelProvider);
        }
        
        if(isLoggable){
            LOGGER.exiting(LOG_CLASS, "WireModelProviderImpl()");
        }
    }

    public WireModelProviderImpl(final IdentificationService idService, 
                                 final UserModelProvider userModelProvider,
                                 final WireModelPersistenceHandler persistenceHandler,
                                 final NavigationModelProvider navModelProvider,
                                 final WidgetModelProvider widgetModelProvider){
        // The user model provider is handed to the base class; this class reads the current user
        // only through the inherited getUserModelProvider.
        super(userModelProvider);

        final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
        if(isLoggable){
            LOGGER.entering(LOG_CLASS, 
                            "WireModelProviderImpl(idService, userModelProvider, persistenceHandler, navModelProvider, widgetModelProvider)",
                            new Object[] { idService,
                                           userModelProvider,
                                           persistenceHandler,
                                           navModelProvider,
                                           widgetModelProvider });
        }

        // The arguments are stored as given, with no null checks, so a null collaborator surfaces
        // only when a factory method first uses it.
        this.persistenceHandler = persistenceHandler;
        this.idService = idService;
        this.widgetModelProvider = widgetModelProvider;
        this.navModelProvider = navModelProvider;
        
        if(isLoggable){
            LOGGER.exiting(LOG_CLASS, 
                           "WireModelProviderImpl(idService, userModelProvider, persistenceHandler, navModelProvider, widgetModelProvider)");
        }

    }
    
    /**
     * Each call resolves the user, widget model and navigation model afresh from the request and
     * returns a new modification proxy. The proxy's object ID is taken from the given wire model,
     * so that wire model must not be null.
     */
    public WireModelController createWireModelController(WireModel wireModel, HttpServletRequest request) throws CannotInstantiateControllerException{

        if(LOGGER.isLoggable(LOG_LEVEL)){
            LOGGER.entering(LOG_CLASS, "createWireModelController(wireModel, request)", new Object[] { wireModel, request });
        }

        final User user = getUserModelProvider().getCurrentUser(request);
        final WidgetModel widgetModel = widgetModelProvider.getWidgetModel(request);
        // The navigation provider must be a NavigationModelProviderImpl, since the request-based
        // getNavigationModel is reached through this cast; any other implementation throws
        // ClassCastException.
        final NavigationModel nm = ((NavigationModelProviderImpl) navModelProvider).getNavigationModel(request);

        return new WireModelModificationProxy(wireModel, nm, idService, wireModel.getObjectID(), widgetModel, user);
    }

   
    /**
     * A new, fully wrapped model is built on every call; nothing in this class caches models by
     * page.
     */
    public WireModel getWireModel(final ObjectID page, final HttpServletRequest request){

        final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
        if(isLoggable){
            LOGGER.entering(LOG_CLASS, "getWireModel(page, request)", new Object[] { page, request });
        }

        final WireModel wireModel = newWireModel(page, request);

        if(isLoggable){
            LOGGER.exiting(LOG_CLASS, "getWireModel(page, request)", wireModel);
        }

        return wireModel;
    }


    private WireModel newWireModel(ObjectID page, HttpServletRequest request){

        final boolean isLoggable = LOGGER.isLoggable(LOG_LEVEL);
        if(isLoggable){
            LOGGER.entering(LOG_CLASS, "newWireModel(page, request)", new Object[] { page, request });
        }
        
        // The identifier of the current user's object ID is what the lazy-load proxy receives as
        // the user key.
        final String userID = getUserModelProvider().getCurrentUser(request).getObjectID().getIdentifier();
        
        WireModel model = null;
        
        if(isLoggable) LOGGER.log(LOG_LEVEL, "Creating wire model");
        // The bare model starts with only the id service and the page; persistence access is added
        // by the next wrapper.
        WireModelController impl = new WireModelImpl(this.idService, page);
        
        final WidgetModel widgetModel = widgetModelProvider.getWidgetModel(request);
        
        if(isLoggable) LOGGER.log(LOG_LEVEL, "Creating lazy load wrapper");
        model = new WireModelLazyLoadProxy(this.persistenceHandler, impl, widgetModel, userID);

        if(isLoggable) LOGGER.log(LOG_LEVEL, "Create read-only wrapper");
        // Read-only is the outermost layer, so callers of getWireModel get no direct way to modify
        // the model; changes are made through createWireModelController instead.
        model = new WireModelReadOnlyProxy(model);

        if(isLoggable){
            LOGGER.exiting(LOG_CLASS, "newWireModel(page, request)", model);
        }
        
        return model;
    }
    
 
}
