package com.ibm.mm.server.model.template.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.template.TemplateInstance;
import com.ibm.mm.framework.persistence.template.TemplateInstanceHome;
import com.ibm.mm.server.model.catalog.exceptions.ActivatorIsNullException;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;
import com.ibm.mm.server.model.template.TemplateModelModificationProxy;
import com.ibm.mm.server.model.template.TemplateNodeImpl;
import com.ibm.mm.server.model.template.exceptions.CannotLoadTemplateModelException;
import com.ibm.mm.server.model.template.exceptions.CannotSaveTemplateModelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementation of TemplateModelPersistenceHandler
 */
public class TemplateModelPersistenceHandlerImpl extends AbstractPersistenceHandlerImpl
		implements TemplateModelPersistenceHandler
{
    /** Copyright notice  */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Set by the constructor, or looked up on first use by getTemplateInstanceHome.
     */
    private TemplateInstanceHome templateHome;

    /** The ID of the persistence handler for template instances. */
    private static final String TEMPLATE_MODEL = "com.ibm.mm.framework.model.template";
    
    /** Messages file logger */
    private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", TemplateModelPersistenceHandlerImpl.class);

    /**
     * Creates a <code>TemplateModelPersistenceHandlerImpl</code> object
     * 
     * @param instanceHome the template home which can be used to access template instances in the persistence layer
     * @param identificationService the identification service which can be used to create ObjectIDs
     * @param usersAndGroups the user provider service which user models can be retrieved
     */
    public TemplateModelPersistenceHandlerImpl(TemplateInstanceHome instanceHome, IdentificationService identificationService,
			UserModelProvider usersAndGroups)
    {
        super(identificationService, usersAndGroups);
        
        this.templateHome = instanceHome;
    }
    
    /**
     * Leaves templateHome null; it is resolved from the persistence provider when first needed.
     */
    public TemplateModelPersistenceHandlerImpl()
    {
        super();
    }

    /**
     * Get the TemplateInstanceHome, looking it up from the registered persistence provider on first use.
     */
    private TemplateInstanceHome getTemplateInstanceHome()
    {
        // The lookup runs only while no home is cached. With no provider registered under
        // TEMPLATE_MODEL it throws ActivatorIsNullException.
        if (templateHome == null)
        {
            PersistenceProvider persistenceHandlerProvider = Activator.getPersistenceHandlerProvider(TEMPLATE_MODEL);
            if (persistenceHandlerProvider == null)
            {
                throw new ActivatorIsNullException();
            }

            // The provider's resource home must be a TemplateInstanceHome, or this cast throws
            // ClassCastException.
            this.templateHome = (TemplateInstanceHome)persistenceHandlerProvider.getResourceHome();
        }
        return this.templateHome;
    }

	@Override
	public List<Object> loadTemplateNodes(User invokingUser, TemplateModelController controller) throws CannotLoadTemplateModelException {
		// Collects every instance the home returns for this user and its membership, each
		// converted to a model node.
		List<Object> result= new ArrayList<Object>();

		TemplateInstanceHome instanceHome = getTemplateInstanceHome();
		// Any listed failure discards the partial list and is rethrown wrapped in
		// CannotLoadTemplateModelException.
		try {
			@SuppressWarnings("unchecked")
			Iterator<TemplateInstance> iterator = instanceHome.getAllTemplateInstancesByOwner(invokingUser, getMembership(invokingUser));
			while(iterator.hasNext()) {
				result.add(persistenceTemplate2ModelTemplate(iterator.next()));
			}
		} catch (DataBackendException e) {
			throw new CannotLoadTemplateModelException(e);
		} catch (CannotModifyPropertyException e) {
			throw new CannotLoadTemplateModelException(e);
		} catch (CannotInstantiateModifiableNodeException e) {
			throw new CannotLoadTemplateModelException(e);
		}
		return result;
	}

	@Override
	public TemplateNode loadNode(User invokingUser, ObjectID objectID, TemplateModelController controller) throws CannotLoadTemplateModelException {
	    if (logger.isTraceEntryExitEnabled()) {
	        logger.traceEntry("loadNode", new Object[]{invokingUser, objectID});
	    }
	
	    // Stays null when no instance matches the ID, so callers get null rather than an
	    // exception.
	    TemplateNode result = null;
	
	    // Every exception, runtime ones included, is logged and wrapped in
	    // CannotLoadTemplateModelException.
	    try {
	        TemplateInstance persistenceTemplate = getTemplateInstanceHome().find(invokingUser, getMembership(invokingUser), objectID);
	        if (persistenceTemplate != null) {
	            result = persistenceTemplate2ModelTemplate(persistenceTemplate);
	        }
	    } catch(Exception e) {
	        if (logger.isErrorEnabled()) {
	            logger.error("loadNode", "ERROR_LOADING_TEMPLATES_1", new Object[]{e.getMessage()}, e);
	        }
	        throw new CannotLoadTemplateModelException(e);
	    }
	
	    if (logger.isTraceEntryExitEnabled()) {
	        logger.traceExit("loadNode", "null");
	    }
	    return result;
	}

	@Override
	public void saveTemplateModel(User invokingUser, TemplateModelModificationProxy modificationProxy) throws CannotSaveTemplateModelException {
        if (logger.isTraceEntryExitEnabled()) {
            logger.traceEntry("saveTemplateModel", new Object[]{invokingUser,modificationProxy});
        }
        try {
	        TemplateInstanceHome instanceHome = getTemplateInstanceHome();
	        // The map must hold lists under "added", "modified" and "removed"; a missing key gives
	        // a null list, whose loop throws a NullPointerException that the last catch wraps.
	        Map<String, List<TemplateNode>> modifiedMap = (Map) modificationProxy.modifiedMap();
	        List<TemplateNode> added = modifiedMap.get("added");
	        List<TemplateNode> modified = modifiedMap.get("modified");
	        List<TemplateNode> removed = modifiedMap.get("removed");
	        if (logger.isTraceDebugEnabled()) {
	            logger.traceDebug("saveTemplateModel", "removing deleted nodes..."); 
	        }
	        // Removed nodes are deleted first, then modified ones stored, then new ones created; a
	        // failure ends the method and skips every later node.
	        for(TemplateNode node: removed ) {
	        	ObjectID oID = node.getObjectID();
	        	instanceHome.find(invokingUser, getMembership(invokingUser), oID).delete();
	        }

            if (logger.isTraceDebugEnabled()) {
                logger.traceDebug("saveTemplateModel", "update existing nodes..."); 
            }
	        for(TemplateNode node: modified ) {
	            // With assertions disabled, a node of another class fails at the cast with
	            // ClassCastException instead.
	            assert node instanceof TemplateNodeImpl;
	            ((TemplateNodeImpl)node).importFromContent();
	        	// importFromContent runs before the copy, so the values copied are those in place
	        	// after it.
	        	ObjectID oID = node.getObjectID();
	        	TemplateInstance persistenceTemplate = instanceHome.find(invokingUser, getMembership(invokingUser), oID);
	        	modelTemplate2PersistenceTemplate(node, persistenceTemplate);
	        	persistenceTemplate.store();
	        }
            if (logger.isTraceDebugEnabled()) {
                logger.traceDebug("saveTemplateModel", "adding new nodes..."); 
            }
	        for(TemplateNode node: added ) {
                assert node instanceof TemplateNodeImpl;
                ((TemplateNodeImpl)node).importFromContent();
                // The copy below overwrites the new instance's object ID with the node's.
                TemplateInstance persistenceTemplate = instanceHome.create();
                modelTemplate2PersistenceTemplate(node, persistenceTemplate);
                persistenceTemplate.store();
	        }
	        
        } catch (DataBackendException e) {
            // All three handlers log and wrap alike; the last also catches runtime exceptions such
            // as a failed cast or a missing list.
            logger.error("saveTemplateModel", "PROBLEM_SAVING_TEMPLATE_MODEL", null, e);
            throw new CannotSaveTemplateModelException(e);
		} catch (ConcurrentModificationException e) {
            logger.error("saveTemplateModel", "PROBLEM_SAVING_TEMPLATE_MODEL", null, e);
            throw new CannotSaveTemplateModelException(e);
		} catch (Exception e) {
		    logger.error("saveTemplateModel", "PROBLEM_SAVING_TEMPLATE_MODEL", null, e);
            throw new CannotSaveTemplateModelException(e);
		} 
        if (logger.isTraceEntryExitEnabled()) {
            logger.traceExit("saveTemplateModel");
        }
	}

	private TemplateNode persistenceTemplate2ModelTemplate(TemplateInstance persistentTemplate) throws CannotModifyPropertyException, CannotInstantiateModifiableNodeException, DataBackendException {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("persistenceTemplate2ModelTemplate", new Object[]{persistentTemplate});
		}
		// The object ID goes to the constructor; the other fields and the per-locale texts are
		// copied after.
		TemplateNodeImpl modelTemplate = new TemplateNodeImpl(getIdentificationService(), persistentTemplate.getObjectID());
		modelTemplate.setCreated(persistentTemplate.getCreated());
		modelTemplate.setLastModified(persistentTemplate.getLastModified());
		modelTemplate.setTemplateType(persistentTemplate.getTemplateType());
		// getLocales is iterated through a raw Iterable so its elements can be typed as Locale.
		for(Locale locale: (Iterable<Locale>) (Iterable) persistentTemplate.getLocales()) {
		    // Null titles and descriptions are skipped, so the model receives only values that
		    // exist.
		    if (persistentTemplate.getTitle(locale) != null) {
	            modelTemplate.setTitle(locale, persistentTemplate.getTitle(locale));
		    }
            if (persistentTemplate.getDescription(locale) != null) {
                modelTemplate.setDescription(locale, persistentTemplate.getDescription(locale));
            }
		}
		modelTemplate.setContent(persistentTemplate.getContent());
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("persistenceTemplate2ModelTemplate", new Object[]{persistentTemplate});
		}
		return modelTemplate;
	}

	/**
	 * Copy all values from the modelTemplate to persistenceTemplate.
     * 
	 * @param modelTemplate
     * @param persistenceTemplate
	 */
	private void modelTemplate2PersistenceTemplate(TemplateNode modelTemplate, TemplateInstance persistenceTemplate) {
		if (logger.isTraceEntryExitEnabled()) {
			Object[] inserts = {modelTemplate, persistenceTemplate};
			logger.traceEntry("modelTemplate2PersistenceTemplate", inserts);
		}
		persistenceTemplate.setObjectID(modelTemplate.getObjectID());
		persistenceTemplate.setCreated(modelTemplate.getCreated());
		persistenceTemplate.setLastModified(modelTemplate.getLastModified());
		persistenceTemplate.setTemplateType(modelTemplate.getTemplateType());
		for(Locale locale: (Collection<Locale>) (Collection) modelTemplate.getLocales()) {
		    // A null title or description is not written, so an existing instance keeps its stored
		    // value for that locale instead of having it cleared.
		    if (modelTemplate.getTitle(locale) != null) {
		        persistenceTemplate.setTitle(locale, modelTemplate.getTitle(locale));
		    }
            if (modelTemplate.getDescription(locale) != null) {
                persistenceTemplate.setDescription(locale, modelTemplate.getDescription(locale));
            }
		}
		persistenceTemplate.setContent(modelTemplate.getContent());
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("modelTemplate2PersistenceTemplate", new Object[]{persistenceTemplate});
		}
	}

    @Override
    protected List<Group> getMembership(User user) 
    {
        // A null user gets null membership without calling the superclass, and home lookups
        // receive that null as is.
        if (null == user)
	    	return null;
		return super.getMembership(user);
    }
}
