/*
 * Connects the server's preference model to stored PrefSet records, which it reaches through a
 * PrefSetHome that it looks up once and then keeps. Reads follow a three-level tree: the root
 * lists admin sets, an admin set lists its instance sets, and an instance set lists the current
 * user's set. Each record becomes a PreferenceSetImpl carrying only its ID, level and timestamps,
 * while loadPreferenceSetModel fills a caller's model controller with one node per stored key.
 * Writes replay a modification proxy in a fixed order: removals, then modifications, then
 * additions, then preference-only changes. Load failures are logged and return null, except in
 * loadPreferenceSetModel, which throws CannotLoadPreferenceException; every save failure becomes
 * CannotSavePreferenceException.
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
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.preference.PrefSet;
import com.ibm.mm.framework.persistence.preference.PrefSetHome;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.IdentifiableResolver;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;
import com.ibm.mm.server.model.preference.PreferenceModelModificationProxy;
import com.ibm.mm.server.model.preference.PreferenceNodeImpl;
import com.ibm.mm.server.model.preference.PreferenceSetImpl;
import com.ibm.mm.server.model.preference.PreferenceSetRoot;
import com.ibm.mm.server.model.preference.PreferenceSetRootImpl;
import com.ibm.mm.server.model.preference.exceptions.CannotLoadPreferenceException;
import com.ibm.mm.server.model.preference.exceptions.CannotSavePreferenceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreferencePersistenceHandlerImplv2 extends AbstractPersistenceHandlerImpl 
    implements PreferenceModelPersistenceHandler 
{
    private static final LogMgr logger = Log.get(PreferencePersistenceHandlerImplv2.class);

    /**
     * Key handed to Activator to find the persistence provider that owns preference records.
     */
    private static final String PREFERENCE_MODEL_ID = 
        "com.ibm.mm.framework.model.preference";

    /**
     * Cached home, null until a provider is found; every persistence call reads it through
     * getPrefSetHome rather than directly.
     */
    private PrefSetHome _prefSetHome = null;

    public PreferencePersistenceHandlerImplv2() 
    {
    }

    @Override
    public PreferenceSet loadRoot()
    {
        // The root has no stored record behind it and is built new on each call; loadChildren and
        // loadPreferenceSetModel tell it apart by the PreferenceSetRoot type.
        return new PreferenceSetRootImpl( getIdentificationService() );
    }
    
    @Override
    public List loadChildren( User user, PreferenceSet parent ) 
    {   /* Returns the children of the given preference set, or null if it has none. */
    	
        // Stays null when nothing is found, so callers get null rather than an empty list for "no
        // children".
        List prefSetList = null; 
        Object ret =null;
        try
        {
            List<PrefSet> prefList = null;

            /*
             * root: all admin preference sets
             * admin level: the instance preference sets
             * instance level: the current user's preference set
             */
            if ( parent instanceof PreferenceSetRoot ) 
            {
                prefList = (List<PrefSet>) getPrefSetHome().getAllAdminPrefSets();
                
            } else if ( parent.getLevel() == Level.ADMIN )
            {   
                // An admin set's instance sets are found by the admin set's own ID; an empty
                // result is turned into null so it skips the conversion loop.
                prefList = getPrefSetHome().findInstancePrefSet(parent.getObjectID());
                if ( prefList != null && prefList.size() == 0 )
                    prefList = null;
                
            } else if ( parent.getLevel() == Level.INSTANCE ) 
            {
                prefSetList = null;

                // Needs a non-null user here; a NullPointerException is caught below, logged, and
                // turns into a null result.
                ObjectID currentUserID = user.getObjectID();

                // At most one user set exists per instance and user; it is put in a list only so
                // the shared conversion loop below can handle it.
                PrefSet userPrefSet = getPrefSetHome().findUserPrefSetByInstanceId( parent.getObjectID(), currentUserID );
                
                prefList = new ArrayList<PrefSet>();
                if ( userPrefSet != null )
                    prefList.add( userPrefSet );
                
                
            } else if ( parent.getLevel() == Level.USER ) 
            {
                // no children here
                return null;
            }            
            
            // Example: an admin parent with two instance records gives a list of two
            // PreferenceSetImpl objects, in the order the home returned them.
            if ( prefList != null && prefList.size() != 0 )
            {
                Iterator<PrefSet> iter = prefList.iterator(); 
            
                prefSetList = new ArrayList(prefList.size());
            
                while ( iter.hasNext() ) 
                {
                    PrefSet prefSet = iter.next();   
                    
                    // The conversion carries no preference values; those are loaded separately
                    // through loadPreferenceSetModel.
                    ret = PrefSet2ModelPreferenceSet( prefSet );
               
                    prefSetList.add(ret);
                }
            }
        }
        catch(Exception e) 
        {
            if (logger.isErrorEnabled()) 
            {
                String message = StringUtil.format(
                    "Exception ({0}) caught while loading children; "
                    + "ignoring and returning NULL",
                    e.getMessage()
                );
                logger.error("loadChildren", message, null, e);
            }
            // A failure partway through conversion throws away the items already built, not just
            // the failing one.
            prefSetList = null;
        }
        
        return prefSetList;
    }

    @Override
    public PreferenceSetModelController loadPreferenceSetModel(
        User user,
        PreferenceSet parent,
        PreferenceSetModelController setModel
    ) 
        throws CannotLoadPreferenceException 
    {
        // The root holds no preferences of its own, so there is no model to fill.
        if ( parent instanceof PreferenceSetRoot )
            return null;

        try 
        {
        	PrefSet prefSet = null;
            ObjectID oid = parent.getObjectID();

          // A missing record gives null here and the method returns null rather than throwing.
          prefSet = (PrefSet) getPrefSetHome().find(oid);

            
            if ( prefSet == null)
                return null;
            
            // The caller's controller is filled in place and returned; constructPreferenceSetModel
            // returns null instead if copying fails, so that failure never reaches the catch
            // below.
            setModel = constructPreferenceSetModel( prefSet, setModel );
        }
        catch (Exception e) 
        {
            String message = e.getMessage();
            // Only the message is kept; the original exception is not attached as a cause.
            throw new CannotLoadPreferenceException(message);
        }
        
        return setModel;
    }
    
    /*Go through the modifications of the proxy, and save any changes that can be found*/
    @Override
    public void savePreferenceModel( User user, PreferenceModelModificationProxy proxy )
        throws CannotSavePreferenceException
    {
        try 
        {
            // The map must hold all three lists under "added", "modified" and "removed"; a missing
            // one makes size() throw, and that failure is wrapped like any other.
            Map modifiedMap = proxy.modifiedMap();

            List added = (List) modifiedMap.get( "added" );
            List modified = (List) modifiedMap.get( "modified" );
            List removed = (List) modifiedMap.get( "removed" );
            // Maps a set's ObjectID to the model controller holding its changed values; each loop
            // removes the entries it handles, so the last loop sees only sets that appear in none
            // of the three lists.
            Map preferenceModified = proxy.modifiedPreferenceSets();

            Locator locator = proxy.getLocator();

            //process deleted objects first
            for (int i = 0; i < removed.size(); i++) 
            {
                PreferenceSet preferenceSet = (PreferenceSet) removed.get(i);
                
                // The set is resolved before its ObjectID is read and used for the lookup.
                if ( preferenceSet instanceof IdentifiableResolver ) 
                {
                    ((IdentifiableResolver) preferenceSet).resolve();
                }
                
                ObjectID oid = preferenceSet.getObjectID();

                PrefSet prefSet = (PrefSet) getPrefSetHome().find(oid);
                
                //DELETE METHOD                
                ModifiableObjectID moi = (ModifiableObjectID) prefSet.getObjectID();
                // The stored record's ID takes the model ID's unique name before the record is
                // deleted.
                moi.setUniqueName( oid.getUniqueName() );
                prefSet.delete();
                // Pending value changes for a deleted set are dropped so the last loop does not
                // try to find and store it again.
                if ( preferenceModified.containsKey( preferenceSet.getObjectID() ))
                    preferenceModified.remove( preferenceSet.getObjectID() );
            }

            //process modified objects second
            for (int i = 0; i < modified.size(); i++) 
            {
                PreferenceSet preferenceSet = (PreferenceSet) modified.get(i);
                
                if ( preferenceSet instanceof IdentifiableResolver ) 
                {
                    ((IdentifiableResolver) preferenceSet).resolve();
                }
                
                ObjectID oid = preferenceSet.getObjectID();

                PrefSet prefSet = (PrefSet) getPrefSetHome().find(oid);
                
                ModifiableObjectID moi = (ModifiableObjectID) prefSet.getObjectID();
                moi.setUniqueName( oid.getUniqueName() );

                // Stored values are replaced only when this set also has value changes; otherwise
                // the record is stored with just the unique-name update.
                if (preferenceModified.containsKey(preferenceSet.getObjectID())) 
                {
                    PreferenceSetModelController model = (PreferenceSetModelController) preferenceModified
                        .get(preferenceSet.getObjectID());

                    prefSet = ApplyModelPreferenceSet2Preference( prefSet, model );
                    
                    preferenceModified.remove(preferenceSet.getObjectID());
                }

                // Stored even without value changes, so the unique name copied above is saved.
                prefSet.store();
            }

            //process new objects last
            for (int i = 0; i < added.size(); i++) 
            {
                PreferenceSet preferenceSet = (PreferenceSet) added.get(i);
                
                if ( preferenceSet instanceof IdentifiableResolver ) 
                {
                    ((IdentifiableResolver) preferenceSet).resolve();
                }

                // Builds a new record with the model's level and ID and an owner ID made from the
                // saving user's identifier.
                PrefSet prefSet = ModelPreferenceSet2Preference( preferenceSet, user.getObjectID().getIdentifier() );
                if ( preferenceModified.containsKey( preferenceSet.getObjectID()) ) 
                {
                    PreferenceSetModelController model = 
                        (PreferenceSetModelController) preferenceModified.get(preferenceSet.getObjectID());
                    prefSet = ApplyModelPreferenceSet2Preference(prefSet, model);
                    preferenceModified.remove(preferenceSet.getObjectID());
                }

                // non-admin preference sets reference the object ID of their parent
                if ( preferenceSet.getLevel() != Level.ADMIN ) 
                {
                    PreferenceSet parent = (PreferenceSet) proxy.getParent(preferenceSet);
                    ObjectID oid = parent.getObjectID();
                    prefSet.setParentObjectID(oid);
                }
                // Stored only after values and parent link are set, so the record is written once,
                // complete.
                prefSet.store();
            }

            //process the remaining preference modifications
            for (Iterator i = preferenceModified.keySet().iterator(); i.hasNext();) 
            {
                // These sets changed only their values; each is found through the locator,
                // resolved, and its stored record is then found by the resolved ID.
                ObjectID oid = (ObjectID) i.next();
                PreferenceSet pref = (PreferenceSet) locator.findByID(oid);
                
                if ( pref instanceof IdentifiableResolver ) 
                {
                    ((IdentifiableResolver) pref).resolve();
                }

                PreferenceSetModelController model = (PreferenceSetModelController) preferenceModified.get(oid);

                oid = pref.getObjectID();
                PrefSet prefset = (PrefSet) getPrefSetHome().find(oid);
                // Replaces all stored values with the model's nodes and stores the result in one
                // step.
                ApplyModelPreferenceSet2Preference( prefset, model).store();
            }
        }
        catch(DataBackendException dbe) 
        {
            // Every failure type is wrapped the same way, with "root" as the name and the original
            // exception as the cause.
            throw new CannotSavePreferenceException("root", dbe);
        }
        catch(ConcurrentModificationException cme)
        {
            throw new CannotSavePreferenceException( "root", cme );
        }
        catch(ObjectNotFoundException ofe) 
        {
            throw new CannotSavePreferenceException( "root", ofe );
        }
        catch (Exception e) 
        {
            throw new CannotSavePreferenceException( "root", e );
        }
    }   
    
    private PrefSetHome getPrefSetHome() 
    {
        // The lookup runs on each call until a provider is found; after that the cached home is
        // returned.
        if (_prefSetHome == null) 
        {   //look up the home once and keep it for all future calls
            PersistenceProvider provider = Activator
                .getPersistenceHandlerProvider(PREFERENCE_MODEL_ID);
            if (provider != null) 
            {
                ResourceHome h = provider.getResourceHome();
                // This check runs only when assertions are enabled; otherwise a wrong type fails
                // at the cast below with ClassCastException.
                assert h instanceof PrefSetHome;

                _prefSetHome = (PrefSetHome) h;
            }
        }

        return _prefSetHome;

    }
    
    private PrefSet ApplyModelPreferenceSet2Preference( PrefSet prefset, ListModel model )
        throws Exception 
    {
        // Clearing first means names missing from the model are deleted from the record, not left
        // behind.
        prefset.clearAllPreferences();

        for ( Iterator itNodes = model.iterator(); itNodes.hasNext(); ) 
        {
            Object node = itNodes.next();
            if ( node instanceof PreferenceNode ) 
            {
                PreferenceNode pref = (PreferenceNode) node;
                
                if ( pref instanceof IdentifiableResolver ) 
                {
                    ((IdentifiableResolver) pref).resolve();
                }
                
                String[] values = pref.getValues();

                // Example: values ["red"] go through setPreference as one string; ["a","b"] go
                // through addPreference as a two-item list, and an empty array also takes the list
                // branch.
                if (values.length == 1) 
                {
                    prefset.setPreference(pref.getName(), pref.getValue());
                } 
                else 
                {
                    List valuesList = Arrays.asList(values);
                    prefset.addPreference(pref.getName(), valuesList);
                }
                // The read-only flag is written for each name, whatever its number of values.
                prefset.setReadOnly(pref.getName(), pref.isReadOnly());
            } 
            else 
            { 	
            	System.out.println("got an pref instance of " + node.getClass().getName());
                // One item that is not a PreferenceNode fails the whole apply, leaving this record
                // cleared and partly filled; savePreferenceModel then wraps the exception.
                throw new Exception();
            }
        }

        return prefset;
    }
    
    /*
     * Converts a PrefSet Object into a PreferenceSetModel to be used by the server.
     */
    private PreferenceSetImpl PrefSet2ModelPreferenceSet( PrefSet set ) throws CannotModifyPropertyException 
    {
        Level level =null;
        // Stored levels 0, 1 and 2 map to ADMIN, INSTANCE and USER, the reverse of
        // ModelPreferenceSet2Preference; any other number leaves the level null.
        if ( set.getLevel() == 0 )
        {
            level = Level.ADMIN;
        } 
        else if ( set.getLevel() == 1 )
        {
            level = Level.INSTANCE;
        } 
        else if ( set.getLevel() == 2 ) 
        {
            level = Level.USER;
        }
        
        // Only the ID, level and both timestamps are copied across; preference values stay in the
        // record.
        PreferenceSetImpl ret = new PreferenceSetImpl( getIdentificationService(), set.getObjectID(), level );
        ret.setCreated( set.getCreated() );
        ret.setLastModified( set.getLastModified() );
        
        return ret;
    }
    
    /*
     * Converts a model PreferenceSet into a new PrefSet Object for the persistence layer.
     */
    private PrefSet ModelPreferenceSet2Preference( PreferenceSet set, String userId )
    	throws Exception
    {
    	// A new, unsaved record; savePreferenceModel stores it once values and parent are set.
    	PrefSet ret = getPrefSetHome().createPreferenceSetInstance();
    	    	
    	// ADMIN, INSTANCE and USER become 0, 1 and 2; any other level leaves the record's level
    	// unset.
    	if ( set.getLevel() == Level.ADMIN )
        {
        	ret.setLevel( 0 );
        } 
        else if ( set.getLevel() == Level.INSTANCE )
        {
        	ret.setLevel( 1 );
        } 
        else if ( set.getLevel() == Level.USER ) 
        {
        	ret.setLevel( 2 );
        }
        
        // The owner is an ID generated from the user identifier string, with null as the second
        // argument, as used for preference keys in deepCopy.
        ret.setUser( getIdentificationService().generateID( userId, null ) );
        ret.setObjectID( set.getObjectID() );
        
        return ret;
    }
    
    private PreferenceSetModelController constructPreferenceSetModel(
        PrefSet prefSet,
        PreferenceSetModelController output
    ) 
    {
        try 
        {
            // The same controller is passed as both parent and target; deepCopy inserts only into
            // the target.
            deepCopy( output, output, prefSet );
        }
        catch(Exception e) 
        {
            if (logger.isErrorEnabled()) {
                String message = StringUtil.format(
                    "Exception ({0}) caught while constructing pref set model; "
                    + "ignoring and returning NULL",
                    e.getMessage()
                );
                logger.error("constructPreferenceSetModel", message, null, e);
            }
            // A failed copy is logged and returns null, so loadPreferenceSetModel returns null
            // instead of throwing.
            output = null;
        }

        return output;
    }
    
    /*
     * Copies every preference of the PrefSet as a node into the target model controller.
     */
    private void deepCopy(
        ListModelController parentListModel,
        ListModelController targetModelController,
        PrefSet prefSet
    ) throws Exception {

        // Each stored key becomes one node, added in the order the key set iterates, with an ID
        // generated from the key name.
        Set keys = prefSet.getKeys();
        Iterator iterKeys = keys.iterator();
        while (iterKeys.hasNext()) {
            String prefKey = (String) iterKeys.next();
            ObjectID pid = getIdentificationService().generateID(prefKey, null);
            //The setting of values must be done on the modifiable copy
            PreferenceNodeImpl ni;
            Object prefValue = prefSet.getPreferenceValue(prefKey);
            // A null value gives a node with no values set and no read-only flag copied.
            if (prefValue == null) {
                ni = new PreferenceNodeImpl(getIdentificationService(), pid);
            } else if (prefValue instanceof List) {
                // Example: a list ["a","b"] becomes a two-item values array; a single string "Hi"
                // becomes ["Hi"], and both copy the key's read-only flag.
                ModifiablePreferenceNode mpref =
                    new PreferenceNodeImpl(getIdentificationService(), pid);
                List prefList = (List) prefValue;
                String[] retVal =
                    (String[]) prefList.toArray(new String[prefList.size()]);
                mpref.setValues(retVal);
                mpref.setReadOnly(prefSet.isReadOnly(prefKey));
                ni = (PreferenceNodeImpl) mpref;
            } else if (prefValue instanceof String) {
                ModifiablePreferenceNode mpref =
                    new PreferenceNodeImpl(getIdentificationService(), pid);
                String[] retVal = new String[1];
                retVal[0] = (String) prefValue;
                mpref.setValues(retVal);
                mpref.setReadOnly(prefSet.isReadOnly(prefKey));
                ni = (PreferenceNodeImpl) mpref;
            } else {
                // Any other value type stops the copy; nodes already inserted stay in the target.
                throw new Exception();
            }
            targetModelController.insert(ni, null);
        }
    }

    @Override
    public PreferenceSet loadNode(User user, ObjectID id) {
    	if (logger.isTraceEntryExitEnabled())  {
			logger.traceEntry("loadNode", new Object[] {user});
		}
      
        try {
        	
        	boolean logDebug =  logger.isTraceDebugEnabled();
			
        	// Looks up the record by ID; a missing record or any failure ends in a null return.
        	PrefSet set = (PrefSet)getPrefSetHome().find(id);	
			
			if(logDebug) {
				logger.traceDebug("loadNode","Preference Node: {0}", new Object[] {id});
			}
			PreferenceSetImpl ret = null;
            if (set != null)
            {
                // The node comes back without preference values, as in loadChildren.
                ret = PrefSet2ModelPreferenceSet(set);
                if (logger.isTraceEntryExitEnabled())  {
        			logger.traceExit("loadNode",ret);
        		}
                return ret;
            }
        } catch (Exception e) {
     	   e.printStackTrace();
        	if(logger.isErrorEnabled()){ 
 				 logger.error("loadNode","TODO",new Object[]{e.getMessage()},e);  
 	            } 
		}          
        if (logger.isTraceEntryExitEnabled())  {
			logger.traceEntry("loadNode");
		}      
		
        return null;
  
    }

    @Override
    public PreferenceSet loadParent(User user, ObjectID id) {
    	if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("loadParent", new Object[] {user});
		}
        
        // The parent is always a new root, whatever the ID; the user and ID are used only for
        // tracing.
        return loadRoot();
    }
}
