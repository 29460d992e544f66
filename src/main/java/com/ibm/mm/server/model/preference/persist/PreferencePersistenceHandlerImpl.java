/*
 * Converts between the server's preference model (PreferenceSet, PreferenceNode and
 * PreferenceSetNode objects) and the Preference records kept in a PreferenceHome. Loading walks
 * down the tree. The root is built in memory, its children are the admin preferences, an admin
 * set's children are its instance preferences, and an instance set's child is the given user's
 * preference. Node contents are then filled in by a recursive deepCopy from stored sets into model
 * controllers. Saving applies a modification proxy's removed, modified and added lists in that
 * order, then stores any remaining content-only changes. Every method reaches storage through
 * getPreferenceHome, which returns an injected home or one looked up lazily from the persistence
 * provider.
 */
package com.ibm.mm.server.model.preference.persist;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.ListModelController;
import com.ibm.mashups.Locator;
import com.ibm.mashups.ModifiableObjectID;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.preference.Preference;
import com.ibm.mm.framework.persistence.preference.PreferenceHome;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.IdentifiableResolver;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;
import com.ibm.mm.server.model.preference.PreferenceModelModificationProxy;
import com.ibm.mm.server.model.preference.PreferenceNodeImpl;
import com.ibm.mm.server.model.preference.PreferenceSetImpl;
import com.ibm.mm.server.model.preference.PreferenceSetNodeImpl;
import com.ibm.mm.server.model.preference.PreferenceSetRoot;
import com.ibm.mm.server.model.preference.PreferenceSetRootImpl;
import com.ibm.mm.server.model.preference.exceptions.CannotLoadPreferenceException;
import com.ibm.mm.server.model.preference.exceptions.CannotSavePreferenceException;
import com.ibm.mm.server.plugin.ModelImplLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreferencePersistenceHandlerImpl
    extends AbstractPersistenceHandlerImpl
    implements PreferenceModelPersistenceHandler {
    private final static String COPYRIGHT =
        "Licensed Materials - Property of Acme Software, , " +
        "(C) 5724-U69 Copyright Acme Software Ltd. 2008" +
        " - All Rights reserved. US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software Ltd."; //$NON-NLS-1$

    /**
     * Identifies the persistence provider that supplies
     * the PreferenceHome implementation used for resource storage.
     */
    private static final String PREFERENCE_MODEL_ID = "com.ibm.mm.framework.model.preference"; //$NON-NLS-1$

    /**
     * Set by the three-argument constructor or filled on first use by getPreferenceHome; every
     * storage call in this class goes through that getter rather than reading the field.
     */
    private PreferenceHome _preferenceHome = null;

    /**
     * Logger for all messages emitted by this class.
     */
    private static final LogMgr logger = ModelImplLogger.get();

    /**
     * The home stays null here, so getPreferenceHome resolves it from the persistence provider on
     * first use.
     */
    public PreferencePersistenceHandlerImpl() {

    }

    /**
     * Constructor.
     * @param preferenceHome The preference resource home.
     */
    public PreferencePersistenceHandlerImpl(final PreferenceHome preferenceHome,
                                            final IdentificationService identificationService,
                                            final UserModelProvider userModelProvider) {
        super(identificationService, userModelProvider);
        _preferenceHome = preferenceHome;
    }

    /**
     * Returns the PreferenceHome, looking it up from the persistence provider on first use.
     * 
     * @return The PreferenceHome, or null if no provider is available
     */
    private PreferenceHome getPreferenceHome() {
        // Lookup runs only while the field is null and the result is cached afterwards. If no
        // provider is registered, the field stays null and the next call tries the lookup again.
        if (_preferenceHome == null) {
            final PersistenceProvider persistenceProvider = Activator.getPersistenceHandlerProvider(PREFERENCE_MODEL_ID);
            if (persistenceProvider != null) {
                final ResourceHome resourceHome = persistenceProvider.getResourceHome();
                // The assert checks the type only when assertions are enabled; otherwise a
                // resource home of another type fails at the cast.
                assert (resourceHome instanceof PreferenceHome);
                _preferenceHome = (PreferenceHome) resourceHome;
            }
        }

        return _preferenceHome;
    }

    /**
     * Builds a new root object on every call; nothing is read from the PreferenceHome.
     */
    public PreferenceSet loadRoot() {
        return new PreferenceSetRootImpl(getIdentificationService());
    }

    /**
     * Picks the children by the parent's kind. The root gets all admin preferences, an ADMIN set
     * gets its instance preferences, and an INSTANCE set gets the given user's preference. The
     * stored records are then converted into model sets.
     */
    public List loadChildren( User user,
                              PreferenceSet prefset ) {
        try {
            List children = null;
            
            if ( prefset instanceof PreferenceSetRoot ) {
                // Admin IDs are fetched first, and each record is then read with a separate
                // getAdminPreference call.
                List plist = getPreferenceHome().getAllAdminPreferenceIDs();
                if (plist != null) {
                   children = new ArrayList(plist.size());
                   for (int index = 0; index  < plist.size(); index++) {
                       children.add((Preference)getPreferenceHome().getAdminPreference((String)plist.get(index)));
                   }
               }

            } else if ( prefset.getLevel() == Level.ADMIN ) {
                // The instance preferences are looked up by the admin set's identifier string.
                children = (List)getPreferenceHome().findInstancePreferences(prefset.getObjectID().getIdentifier());
                
            } else if ( prefset.getLevel() == Level.INSTANCE ) {
                // An instance set has at most one child here: the preference of the given user,
                // added only if one is found.
                children = new ArrayList();
                Preference child = (Preference)getPreferenceHome().findUserPreferenceByInstanceId(prefset.getObjectID()
                        .getIdentifier(), user);
                if (child != null) {
                    children.add(child);
                }
            }
            
            // A null list and an empty list both give null, not an empty list. The same happens
            // for a USER-level set, because no branch above fills children for it.
            if ( children == null || children.size() == 0 ) return null;
            
            Iterator iterator = children.iterator();
            
            List list = new ArrayList( children.size() );
            while ( iterator.hasNext() ) {
                Preference preference = (Preference) iterator.next();
                // Each child becomes a model set that carries only its ID, level and timestamps;
                // its nodes are loaded later through loadPreferenceSetModel.
                list.add( Preference2ModelPreferenceSet( preference ) ); 
            }
            
            return list;
            
        } catch ( Exception e ) {
            // Any exception, including a null home, is logged and turned into a null result, so
            // callers cannot tell a failure from having no children.
            if (logger.isErrorEnabled()) {
                    logger.error("loadChildren", //$NON-NLS-1$
                                 StringUtil.format("Exception ({0}) caught while loading children; ignoring and returning NULL", //$NON-NLS-1$
                                                   e.getMessage()),
                                 null,
                                 e );
                }
        }
        return null;
    }

    /**
     * The root has no stored record, so it yields null. Other sets are found by object ID, and a
     * missing record also yields null. A found record is copied into the caller's model, and that
     * same model object is returned.
     */
    public PreferenceSetModelController loadPreferenceSetModel(User user, 
                                                               PreferenceSet preferenceSet,
                                                               PreferenceSetModelController model ) throws CannotLoadPreferenceException {
        if ( preferenceSet instanceof PreferenceSetRoot ) return null;
        
        try {
            
            ObjectID oid = preferenceSet.getObjectID();
            Preference preference = (Preference)getPreferenceHome().find(oid);
            if (preference == null) 
                return null;
            
            return constructPreferenceSetModel(preference, model);
            
        } catch ( Exception e ) {
            // Only the exception message is passed on; the original exception is not attached as
            // the cause.
            throw new CannotLoadPreferenceException( e.getMessage() );
        }
    }
    
    /**
     * Fills the given model in place from the record's stored set and returns that same object. On
     * failure it logs and returns null, and any nodes inserted before the failure stay in the
     * model.
     */
    private PreferenceSetModelController constructPreferenceSetModel( Preference preference, 
                                                                      PreferenceSetModelController model ) {
        try {
            deepCopy( model, model, preference.getPreferenceSet() );
            return model;
        } catch( Exception e ) {
            if (logger.isErrorEnabled()) {
                logger.error("constructPreferenceSetModel", //$NON-NLS-1$
                                 StringUtil.format("Exception ({0}) caught while constructing pref set model; ignoring and returning NULL", //$NON-NLS-1$
                                                   e.getMessage()),
                                 null,
                                 e ); 
            }
            return null;
        }
    }

    /**
     * Steps run in a fixed order: deletions, then updates, then additions, then leftover content
     * changes. Each step removes the sets it handles from the changed-sets map, so the last step
     * only sees sets that appear in none of the three lists.
     */
    public void savePreferenceModel( User        user,
                                     PreferenceModelModificationProxy modificationProxy ) throws CannotSavePreferenceException {
        // New records get this ID, generated from the user's identifier, as their owner.
        ObjectID userObjectID = getIdentificationService().generateID(user.getObjectID().getIdentifier(), null);

        try {
            // The map must contain "added", "modified" and "removed" lists, because each loop
            // reads the size without a null check. The second map is keyed by ObjectID and holds
            // each changed set's PreferenceSetModelController.
            final Map modifiedLists = modificationProxy.modifiedMap();
            final List adds = (List)modifiedLists.get( "added" ); //$NON-NLS-1$
            final List updates = (List)modifiedLists.get( "modified" ); //$NON-NLS-1$
            final List deletes = (List)modifiedLists.get( "removed" ); //$NON-NLS-1$
            final Map modifiedpreferencesets = modificationProxy.modifiedPreferenceSets();
            final Locator locator = modificationProxy.getLocator();

            // Removes the PreferenceSet that has been removed
            for ( int index = 0; index < deletes.size(); index++ ) {
                PreferenceSet ps = (PreferenceSet) deletes.get( index );
                if (ps instanceof IdentifiableResolver) {
                    ((IdentifiableResolver)ps).resolve();
                }
                ObjectID itemID = ps.getObjectID();

                // delete the PreferenceSet
                Preference preference = (Preference)getPreferenceHome().find(itemID);
                ((ModifiableObjectID)preference.getObjectID()).setUniqueName(itemID.getUniqueName());
                // The model ID's unique name is copied onto the stored record before it is
                // deleted. A record that is not found makes the cast chain fail, and that error
                // surfaces as CannotSavePreferenceException.
                preference.delete();


                // the preferenceset is also in the preferencesets list
                if ( modifiedpreferencesets.containsKey( ps.getObjectID() ) ) {
                    // Dropping the deleted set from the changed-sets map keeps the final loop from
                    // finding and storing it again.
                    modifiedpreferencesets.remove( ps.getObjectID() );
                }
            }
            
            // updates the PreferenceSet that has been modified
            for ( int index = 0; index < updates.size(); index++ ) {
                // Each modified record gets the model's unique name. It is stored whether or not
                // its contents changed.
                PreferenceSet ps = (PreferenceSet) updates.get( index );
                if (ps instanceof IdentifiableResolver) {
                    ((IdentifiableResolver)ps).resolve();
                }
                ObjectID itemID = ps.getObjectID();

                // update the PreferenceSet
                Preference preference = (Preference)getPreferenceHome().find(itemID);
                ((ModifiableObjectID)preference.getObjectID()).setUniqueName(itemID.getUniqueName());

                // the preferenceset is also in the preferencesets list
                if ( modifiedpreferencesets.containsKey( ps.getObjectID() ) ) {
                    PreferenceSetModelController pm = (PreferenceSetModelController) modifiedpreferencesets.get( ps.getObjectID() );
                    // When the set's contents also changed, its stored values are replaced
                    // wholesale by the model's nodes.
                    preference = ApplyModelPreferenceSet2Preference(preference, pm);
                    // Removing the entry keeps the final loop from applying the same content a
                    // second time.
                    modifiedpreferencesets.remove( ps.getObjectID() );
                }

                preference.store();
            }

            // Creates the new Preference set and assign to its parent
            for ( int index = 0; index < adds.size(); index++ ) {
                PreferenceSet ps = (PreferenceSet) adds.get( index );
                if (ps instanceof IdentifiableResolver) {
                    ((IdentifiableResolver)ps).resolve();
                }
                // The new record takes its level, owner and object ID from the model set. Its
                // contents are applied only if the set also appears in the changed-sets map.
                Preference preference = ModelPreferenceSet2Preference(ps, userObjectID);

                // the preferenceset is also in the preferencesets list
                if ( modifiedpreferencesets.containsKey( ps.getObjectID() ) ) {
                    PreferenceSetModelController pm = (PreferenceSetModelController) modifiedpreferencesets.get( ps.getObjectID() );
                    preference = ApplyModelPreferenceSet2Preference(preference, pm);
                    modifiedpreferencesets.remove( ps.getObjectID() );
                }

                preference.store();

                // are there parent-child relationship to update
                if ( ps.getLevel() != Level.ADMIN ) {
                    // Only non-admin sets are linked to a parent. The parent's record must be
                    // findable in the home at this point, and it is stored again after
                    // assignChild.
                    PreferenceSet parent = (PreferenceSet) modificationProxy.getParent( ps );
                    ObjectID parentId = parent.getObjectID();
                    Preference parentPreference = (Preference)getPreferenceHome().find(parentId);
                    parentPreference.assignChild(preference);
                    // When the parent is an INSTANCE set, the parent record's user is overwritten
                    // with the saving user's ID.
                    if(parent.getLevel()==Level.INSTANCE)
                    	parentPreference.setUser(userObjectID);
                    parentPreference.store();

                }
            }

            // from the original list if there are any other modified preference sets
            Iterator modifiedkeys = modifiedpreferencesets.keySet().iterator();
            // Entries left here are sets whose contents changed but which were not added, removed
            // or listed as modified. Each is found through the proxy's locator, and its stored
            // record is overwritten with the model's nodes and stored.
            while ( modifiedkeys.hasNext() ) {
                final ObjectID id = (ObjectID) modifiedkeys.next();
                final PreferenceSet ps = (PreferenceSet) locator.findByID( id );
                if (ps instanceof IdentifiableResolver) {
                    ((IdentifiableResolver)ps).resolve();
                }
                PreferenceSetModelController pm = (PreferenceSetModelController) modifiedpreferencesets.get( id );
                final ObjectID objectID = ps.getObjectID();
                Preference preference = (Preference)getPreferenceHome().find(objectID);

                preference = ApplyModelPreferenceSet2Preference(preference, pm);
                
                preference.store();
            }

        } catch (DataBackendException e) {
            // Every failure, checked or unchecked, is wrapped the same way with the fixed name
            // "root", so each catch clause gives the same result as the general one.
            throw new CannotSavePreferenceException("root", e); //$NON-NLS-1$
        } catch (ConcurrentModificationException e) {
            throw new CannotSavePreferenceException("root", e); //$NON-NLS-1$
        } catch (ObjectNotFoundException e) {
            throw new CannotSavePreferenceException("root", e); //$NON-NLS-1$
        } catch ( Exception e ) {
            throw new CannotSavePreferenceException( "root", e ); 
        }
        

    }
        
    /**
     * Clearing first makes the stored set mirror the model exactly, so nodes removed from the
     * model also disappear from storage. The record is changed in place and the same object is
     * returned.
     */
    private Preference ApplyModelPreferenceSet2Preference( Preference preference, ListModel listModel ) throws Exception {
        com.ibm.mm.framework.persistence.preference.PreferenceSet preferenceSet = preference.getPreferenceSet();
        preferenceSet.clearAllPreferences();
        deepCopy(preferenceSet, listModel);
        return preference;
    }
    
    /**
     * Copies model nodes into a stored set. A PreferenceNode becomes a value, a PreferenceSetNode
     * becomes a nested stored set filled recursively, and any other item aborts with a plain
     * Exception.
     */
    private void deepCopy(com.ibm.mm.framework.persistence.preference.PreferenceSet preferenceSet, 
            ListModel listModel ) throws Exception {
        Iterator iterator = listModel.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof PreferenceNode) {
                PreferenceNode node = (PreferenceNode) object;
                if (node instanceof IdentifiableResolver) {
                    ((IdentifiableResolver)node).resolve();
                }
                String[] array = node.getValues();
                // A single value is stored as a plain String and any other count as a List. For
                // example, {"a"} is stored as "a" and {"a","b"} as the list [a, b]; the reading
                // deepCopy maps each form back to the same array.
                if ( array.length == 1 ) {
                     preferenceSet.addPreference(node.getName(), node.getValue());
                } else {
                    List values = Arrays.asList( array );
                    preferenceSet.addPreference( node.getName(), values );
                }
                
                // The read-only or writable flag is recorded per name, after the value has been
                // added under that name.
                if (node.isReadOnly()) {
                    preferenceSet.setReadOnly(node.getName());
                } else {
                    preferenceSet.setWritable(node.getName());   
                }
            } else if (object instanceof PreferenceSetNode) {
                PreferenceSetNode node = (PreferenceSetNode) object;
                if (node instanceof IdentifiableResolver) {
                    ((IdentifiableResolver)node).resolve();
                }
                // A new stored set is created, filled from the child node first, and then added
                // under the node's name.
                com.ibm.mm.framework.persistence.preference.PreferenceSet pset = getPreferenceHome()
                        .createPreferenceSetInstance();
                deepCopy(pset, node);
                preferenceSet.addPreference(node.getName(), pset);
                
                if (node.isReadOnly()) {
                    preferenceSet.setReadOnly(node.getName());
                } else {
                    preferenceSet.setWritable(node.getName());   
                }
                
            } else {
                throw new Exception();
            }
        }
    }    

    /**
     * Builds an unsaved record. The model's object ID becomes the record's ID and the saving
     * user's ID becomes its owner, whatever the level. A level other than the three listed leaves
     * the record's level at whatever createPreferenceInstance set.
     */
    private Preference ModelPreferenceSet2Preference(PreferenceSet preferenceSet, ObjectID userObjectID) {
        Preference preference = getPreferenceHome().createPreferenceInstance();
        // persisted levels: 0 = admin, 1 = instance, 2 = user
        if (preferenceSet.getLevel() == Level.ADMIN) {
            preference.setPreferenceLevel(0);
        } else if ( preferenceSet.getLevel() == Level.INSTANCE ) {
            preference.setPreferenceLevel(1);
        } else if ( preferenceSet.getLevel() == Level.USER ) {
            preference.setPreferenceLevel(2);
        	preference.setUser(userObjectID);
        }
        preference.setUser(userObjectID);
        preference.setObjectID(preferenceSet.getObjectID());
        return preference;
    }

    /**
     * Reverses the level numbers written by ModelPreferenceSet2Preference (0 admin, 1 instance, 2
     * user). Any other number gives a null level. Only the ID, level and the created and
     * last-modified times are copied.
     */
    private PreferenceSetImpl Preference2ModelPreferenceSet( Preference preference ) throws CannotModifyPropertyException {
        int level = preference.getPreferenceLevel();
        Level levelObj = null;
        if ( level == 0 ) {
            levelObj = Level.ADMIN;
        } else if ( level == 1 ) {
            levelObj = Level.INSTANCE;
        } else if ( level == 2 ) {
            levelObj = Level.USER;
        }
        PreferenceSetImpl impl = new PreferenceSetImpl(getIdentificationService(), preference.getObjectID(), levelObj);
        impl.setCreated(preference.getCreated());
        impl.setLastModified(preference.getLastModified());
        return impl;
    }

    /**
     * Rebuilds model nodes from a stored set, one node per key, with each node's ID generated from
     * its key name. Nested stored sets recurse into a new PreferenceSetNodeImpl, and a value of
     * any other type aborts with a plain Exception.
     */
    private void deepCopy(ListModelController listModelController,
            ListModelController results, com.ibm.mm.framework.persistence.preference.PreferenceSet preferenceSet)
            throws Exception {
        Iterator iterator = preferenceSet.getKeys();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ObjectID oid = getIdentificationService().generateID(key, null);
            Object value = preferenceSet.getPreferenceValue(key);
            Object or = null;
            if (value == null) {
                 // A null value gives a node with no values, and no read-only flag is read for it.
                 or = new PreferenceNodeImpl(getIdentificationService(), oid);
            } else if (value instanceof com.ibm.mm.framework.persistence.preference.PreferenceSet) {
                PreferenceSetNodeImpl psni = new PreferenceSetNodeImpl(getIdentificationService(), oid);
                deepCopy(listModelController, psni, (com.ibm.mm.framework.persistence.preference.PreferenceSet) value);
                or = psni;
            } else if (value instanceof List) {
                ModifiablePreferenceNode preferenceNode = new PreferenceNodeImpl(getIdentificationService(), oid);
                List values = (List) value;
                // The list elements must be Strings; the typed toArray throws otherwise.
                String[] array = (String[])((List)value).toArray(new String[(values).size()]);
                preferenceNode.setValues(array);
                preferenceNode.setReadOnly(preferenceSet.isReadOnly(key));
                or = preferenceNode;
            } else if (value instanceof String ) {
                ModifiablePreferenceNode preferenceNode = new PreferenceNodeImpl(getIdentificationService(), oid);
                // A single String becomes a one-element array, which is the form that
                // model-to-storage copying stores back as a plain String.
                String[] array = new String[1];
                array[0] = (String) value;
                preferenceNode.setValues(array);
                preferenceNode.setReadOnly(preferenceSet.isReadOnly(key));
                or = preferenceNode;
            } else { 
                throw new Exception();
            }
            results.insert(or, null);
        }
    }
    
    /**
     * Returns a model set holding only ID, level and timestamps, or null when no record matches.
     * Any exception is printed, logged and also turned into null.
     */
    public PreferenceSet loadNode( User user, ObjectID oid) {
        if ( logger.isTraceEntryExitEnabled() ) {
            logger.traceEntry("loadNode", new Object[] { user }); //$NON-NLS-1$
        }
        try {
            boolean isDebugEnabled = logger.isTraceDebugEnabled();

			Preference preference = (Preference)getPreferenceHome().find(oid);

            if ( isDebugEnabled ) {
                logger.traceDebug("loadNode", "Preference Node: {0}", new Object[] {oid}); //$NON-NLS-1$ //$NON-NLS-2$ 
            }
            if (preference != null) {
                PreferenceSetImpl preferenceSet = Preference2ModelPreferenceSet( preference );
                if ( logger.isTraceEntryExitEnabled() ) {
                    logger.traceExit("loadNode", preferenceSet ); //$NON-NLS-1$
                }
                 
                return preferenceSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (logger.isErrorEnabled()) {
                logger.error("loadNode", "TODO", new Object[] { e.getMessage() }, e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        if ( logger.isTraceEntryExitEnabled() ) {
            logger.traceEntry("loadNode"); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Always answers with a newly built root. The oid is not read, and the user is used only in
     * the trace entry.
     */
    public PreferenceSet loadParent( User user, 
                                     ObjectID oid ) {
        if ( logger.isTraceEntryExitEnabled() ) {
            logger.traceEntry("loadParent", new Object[] { user }); //$NON-NLS-1$
        }

        // TODO: Obtain parent objectID for the given oid
        
        return loadRoot();
    }
}
