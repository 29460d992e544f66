/*
 * Translates access-control data between the model layer and the persistence layer. Loading finds
 * an AcInstance for a user, that user's membership and a resource ID, then copies its owner,
 * linked ID, timestamps, role blocks and roles into a new AcResourceImpl. The owner and role
 * members become placeholder users or groups that carry only an ID. Saving reads the proxy's
 * added, modified and removed lists and applies them in that order: removed, then added, then
 * modified. Every call goes through one AcInstanceHome field, which is either given to the
 * constructor or fetched on first use and then reused.
 */
package com.ibm.mm.server.model.ac.persist;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.Role;
import com.ibm.mashups.ac.RoleBlock;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Entity;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.ac.AcInstanceHome;
import com.ibm.mm.framework.persistence.ac.MemberData;
import com.ibm.mm.framework.persistence.ac.RoleInstance;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.server.model.ac.AcModelModificationProxy;
import com.ibm.mm.server.model.ac.AcResourceImpl;
import com.ibm.mm.server.model.ac.RoleImpl;
import com.ibm.mm.server.model.ac.exceptions.CannotLoadAcModelException;
import com.ibm.mm.server.model.ac.exceptions.CannotSaveAcModelException;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AcModelPersistenceHandlerImpl extends AbstractPersistenceHandlerImpl implements AcModelPersistenceHandler
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";
  
    /**
     * Key under which getAcInstanceHome asks the Activator for the persistence handler provider.
     */
    private static final String AC_MODEL_ID = "com.ibm.mm.framework.model.ac";
    /**
     * Placeholder user that carries only an object ID; every metadata, date, name and email
     * accessor returns null, so callers get identity but no details.
     */
    private class EmptyUser implements User, Comparable<Entity>
    {
        /* 
         * U S E R
         */
        ObjectIDImpl id = null;
  
        public EmptyUser(ObjectID otherId, UserModelProvider userModelProvider)
        {
            // When otherId is an ObjectIDImpl with no unique name, this getUniqueName call runs
            // the user-model lookup right away. If that lookup finds nothing, the copy also has a
            // null name and will try the lookup again later.
            id = new ObjectIDImpl(otherId.getIdentifier(), otherId.getUniqueName(), userModelProvider);
        }
  
        /**
         * Returns 0 for every entity, so it defines no ordering among entities.
         */
        public int compareTo(Entity o) 
        {
            return 0;
        }
  
        public MetaData getMetaData()
        {
            return null;
        }
    
        public ModifiableMetaData getModifiableMetaData()
        {
            return null;
        }
    
        public Date getCreated() {
            return null; 
        }
        public Date getLastModified() {
            return null;
        }
    
        public String getSN() {
            return null;
        }
    
        public String getCN() {
            return null;
        }

        public String getLoginName() {
            return null;
        }
    
        public String getEmail() {
            return null;
        }
    
        public ObjectID getObjectID() 
        {
            return id;
        }
    
    }
    /**
     * Group counterpart of EmptyGroup's user twin: it holds only an ID, built the same way as in
     * EmptyUser, and returns null for metadata and dates.
     */
    private class EmptyGroup implements Group, Comparable<Entity>
    {
        /* 
         * G R O U P S
         */
        final ObjectID id;
    
        public EmptyGroup(ObjectID otherId, UserModelProvider up)
        {
            id = new ObjectIDImpl(otherId.getIdentifier(), otherId.getUniqueName(), up);
        }
    
        /**
         * Like EmptyUser, reports every entity as equal.
         */
        public int compareTo(Entity other)
        {
            return 0;
        }
    
        public MetaData getMetaData()
        {
            return null;
        }
    
        public ModifiableMetaData getModifiableMetaData()
        {
            return null;
        }
    
        public Date getCreated()
        {
            return null;
        }
    
        public Date getLastModified()
        {
            return null;
        }
    
        public ObjectID getObjectID()
        {
            return id;
        }
    }

    /**
     * Null until the first getAcInstanceHome call, unless a home was passed to the three-argument
     * constructor.
     */
    private AcInstanceHome _acInstanceHome = null;

    private static final LogMgr logger = Log.get ("com.ibm.mm.server.model.resources.Messages", AcModelPersistenceHandlerImpl.class);

    public AcModelPersistenceHandlerImpl()
    {
        super();
    }

    public AcModelPersistenceHandlerImpl(AcInstanceHome acInstanceHome, IdentificationService identificationService,
            UserModelProvider userModelProvider)
    {
        super(identificationService, userModelProvider);
        _acInstanceHome = acInstanceHome;
    }

    private AcInstanceHome getAcInstanceHome()
    {
        if(_acInstanceHome == null)
        {
            // the AcModelHome is registered via id: AC_MODEL_ID
            _acInstanceHome = (AcInstanceHome) (Activator.getPersistenceHandlerProvider(AC_MODEL_ID)).getResourceHome();
        }
  
        return _acInstanceHome;
    }

    /**
     * Returns a new empty list for any user and controller; nothing is read from the backend.
     */
    public List<Object> loadAcResources(User user, AcModelController controller) throws CannotLoadAcModelException 
    {
        return new ArrayList<>();
    }

    public AcResourceImpl loadAcResource(User user, TypedObjectID resID, AcModelController controller) throws CannotLoadAcModelException 
    {
        // Since the parameter is already typed TypedObjectID, this check can only fail for a null
        // resID, and only when assertions are enabled.
        assert(resID instanceof TypedObjectID);
  
        try {
            // The lookup is scoped by the user and the membership from getMembership, so a null
            // result means nothing visible to this user, not necessarily nothing stored.
            AcInstance acInstance = getAcInstanceHome().find(user,
                    getMembership(user),
                    resID);
      
            if(acInstance == null)
            {
                return null;
            }
            return PersistenceAc2ModelAc(acInstance);
        } 
        catch (DataBackendException dbe)
        {
            // dbe may only be thrown if the ACInstance cann not be loaded into the JVM
            // The only thing we can do is: tell the caller, what went wrong
            throw new CannotLoadAcModelException(dbe);
        } catch (CannotModifyPropertyException e) 
        {
            // Errors from the model setters during conversion are reported as load failures too.
            throw new CannotLoadAcModelException(e);
        }
    }
  

    public void saveAcModel(User user, AcModelModificationProxy proxy) throws CannotSaveAcModelException
    {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("saveAcModel", new Object[] { user, proxy });

        try
        {
            // Resolved once before the loops so that all three phases use the same home.
            AcInstanceHome acInstanceHome = getAcInstanceHome();

            // The proxy map must hold all three keys, because each list is iterated without a null
            // check.
            Map map = proxy.modifiedMap();
            List createdList = (List)map.get("added");
            List updatedList = (List)map.get("modified");
            List deletedList = (List)map.get("removed");

            if (logger.isTraceDebugEnabled())
                logger.traceDebug("saveAcModel", "removing deleted nodes...");
    
            // Deletions run first. Each removed resource must be findable for this user, because
            // delete is called directly on the find result.
            for (Iterator iterator = deletedList.iterator(); iterator.hasNext();)
            {
                AcResource acResource = (AcResource)iterator.next();
                TypedObjectID id = acResource.getLinkedResourceID();
                acInstanceHome.find(user,
                        getMembership(user),
                        id).delete();
            }
            if (logger.isTraceDebugEnabled())
                logger.traceDebug("saveAcModel", "adding new nodes...");
    
            for (Iterator iterator = createdList.iterator(); iterator.hasNext();)
            {
                AcResource acResource = (AcResource)iterator.next();
                /** create the new entity */
                AcInstance acInstance = ModelAc2PersistenceAc(acResource, acInstanceHome.create());
                acInstance.store();
            }
    
            if (logger.isTraceDebugEnabled())
                logger.traceDebug("saveAcModel", "update existing nodes...");
    
            for (Iterator iterator = updatedList.iterator(); iterator.hasNext();)
            {
                AcResource acResource = (AcResource)iterator.next();
                // Resources also in the added list were already stored by the loop above, so they
                // are skipped here. Membership is decided by List.contains, which uses equals.
                if(!createdList.contains(acResource))
                {
                    /** update the entity */
                    TypedObjectID id = acResource.getLinkedResourceID();
                    AcInstance acInstance = acInstanceHome.find(user,
                            getMembership(user), id);
                    // An update whose instance this user cannot find creates a new record instead.
                    if(acInstance == null)
                    {
                        acInstance = acInstanceHome.create();
                    }
                    acInstance = ModelAc2PersistenceAc(acResource, acInstance);
                    acInstance.store();
                }
            }
        }
        catch (DataBackendException dbe)
        {
            // Both exception types are logged under the same message key and wrapped. When this
            // happens, the trace exit below is not reached.
            logger.error("saveAcModel", "PROBLEM_SAVING_AC_MODEL", null, dbe); 
            throw new CannotSaveAcModelException(dbe);
        }
        catch (ConcurrentModificationException e)
        {
            logger.error("saveAcModel", "PROBLEM_SAVING_AC_MODEL", null, e); 
            throw new CannotSaveAcModelException(e);
        }
        if (logger.isTraceEntryExitEnabled())
            logger.traceExit("saveAcModel");
    }

    /**
     * Builds a fresh model resource. Role blocks and roles come only from the persisted instance,
     * because the blocks are cleared first and the roles are added to a new object.
     */
    public AcResourceImpl PersistenceAc2ModelAc(AcInstance acInstance) throws CannotModifyPropertyException, DataBackendException
    {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("PersistenceAc2ModelAc", new Object[] { acInstance });
        
        // The linked resource ID passed here is also set again through the setter below.
        AcResourceImpl acResource = new AcResourceImpl(getIdentificationService(), acInstance.getObjectID(), acInstance.getLinkedResourceID());
  
        // The owner is stored only as an identifier, so it is wrapped with a null unique name. The
        // EmptyUser constructor then triggers the user-model lookup for that name.
        acResource.setOwner(new EmptyUser(new ObjectIDImpl(acInstance.getOwner(), null, getUserModelProvider()), getUserModelProvider()));
        acResource.setLinkedResourceID(acInstance.getLinkedResourceID());
        acResource.setCreated(acInstance.getCreated());
        acResource.setLastModified(acInstance.getLastModified());
  
        /** RoleBlocks */
        acResource.removeRoleBlocks();
        for (Iterator iter = acInstance.getRoleBlocks().iterator(); iter.hasNext();)
        {
            RoleBlock roleBlock = (RoleBlock)iter.next();
            acResource.createRoleBlock(roleBlock.getBlockType(), roleBlock.getAcPermission());
        }
  
        /** Roles */
        List<RoleInstance> roles = (List<RoleInstance>) (List) acInstance.getRoles();
        for(RoleInstance r:roles)
        {
            RoleImpl roleImpl = new RoleImpl(getIdentificationService(), r.getObjectID(),acResource);
            roleImpl.setName(r.getName());
      
            // Permissions are copied as given, with no merging against existing ones.
            roleImpl.setPermissions(r.getPermissions());
      
            Collection<MemberData> members = (Collection<MemberData>) (Collection) r.getMembers();

            for(MemberData memberId:members)
            {
                // Persisted members hold only an ID and a group flag. For example, a member with
                // isGroup true becomes an EmptyGroup, and any other member becomes an EmptyUser.
                ObjectIDImpl objectIDImpl = new ObjectIDImpl(memberId.getId(), null, getUserModelProvider());
                if(memberId.isGroup())
                {
                    roleImpl.addMember(new EmptyGroup(objectIDImpl, getUserModelProvider()));
                }
                else
                {
                    roleImpl.addMember(new EmptyUser(objectIDImpl, getUserModelProvider()));
                }
            }
            // Each role is built completely, with its name, permissions and members, before it is
            // attached to the resource.
            acResource.addRole(roleImpl);
        }
        if (logger.isTraceEntryExitEnabled())
            logger.traceExit("PersistenceAc2ModelAc", new Object[] { acInstance });
        return acResource;
    }

    /**
     * Writes the model resource into the given instance and returns that same instance. Only the
     * owner identifier and linked ID are copied as fields; created and last-modified dates are not
     * written here.
     */
    private AcInstance ModelAc2PersistenceAc(AcResource acResource, AcInstance acInstance)
    {
        if (logger.isTraceEntryExitEnabled())
            logger.traceEntry("ModelAc2PersistenceAc", new Object[] { acResource, acInstance });
        
        // Needs a non-null owner with an object ID; only its identifier is persisted.
        acInstance.setOwner(acResource.getOwner().getObjectID().getIdentifier());
        acInstance.setLinkedResourceID(acResource.getLinkedResourceID());

        /** RoleBlocks */
        acInstance.removeRoleBlocks();
        for (Iterator iter = acResource.getRoleBlocks().iterator(); iter.hasNext();)
        {
            RoleBlock roleBlock = (RoleBlock)iter.next();
            acInstance.createRoleBlock(roleBlock.getBlockType(), roleBlock.getAcPermission());
        }

        /** Roles */
        acInstance.removeRoles();
        for (Iterator iter = acResource.getRoles().iterator(); iter.hasNext();)
        {
            Role role = (Role)iter.next();
            
            RoleInstance r = acInstance.createRole(role.getName());
            r.setPermissions(role.getPermissions());
            Collection<Entity> members = (Collection<Entity>) (Collection) role.getMembers();
            for(Iterator it = members.iterator(); it.hasNext();)
            {
                Entity entity = (Entity)it.next();
                // The group flag comes from instanceof Group. An EmptyGroup loaded earlier stores
                // true and an EmptyUser stores false, so a load followed by a save keeps each
                // member's kind.
                r.addMember(entity.getObjectID().getIdentifier(), entity instanceof Group);
            }
        }
        
        return acInstance;
    }

    /**
     * ID whose identifier and provider are fixed, while the unique name may start null and is
     * filled in on demand.
     */
    private class ObjectIDImpl implements ObjectID         
    {
        private final String    identifier;
        private final UserModelProvider userModelProvider;
        private       String    uniqueName;

        public ObjectIDImpl(String id, String uname, UserModelProvider up)
        {
            identifier   = id;
            uniqueName   = uname;
            userModelProvider = up;
        }

        /* (non-Javadoc)
         * @see com.ibm.mashups.ObjectID#getIdentifier()
         */
        public String getIdentifier()
        {
            return identifier;
        }

        /* (non-Javadoc)
         * @see com.ibm.mashups.ObjectID#getUniqueName()
         */
        public String getUniqueName()
        {
            // Looks up the entity through the user model's locator. A found name is cached; a miss
            // leaves the name null, so the next call looks it up again.
            if(uniqueName == null)
            {
                Entity e = (Entity)userModelProvider.getUserModel().getLocator()
                        .findByID(new com.ibm.mm.server.model.ObjectIDImpl(identifier, null));
                if(e != null)
                    uniqueName = e.getObjectID().getUniqueName();
            }

            return uniqueName;
        }
    }
}
