/*
 * Loads and saves space records for a user, converting between the persistence layer's
 * SpaceInstance and the model's SpaceNodeImpl. Every public method first gets the
 * SpaceInstanceHome through getSpaceInstanceHome and passes the user and getMembership(user) to
 * each home query. Loads turn each returned instance into a model node with
 * persistenceSpace2ModelSpace, and access-control data goes through a lazily built
 * AcModelPersistenceHandlerImpl. saveSpaceModel applies a proxy's removed, modified and added
 * lists in that order, copying fields with modelSpace2PersistenceSpace before each store. Backend
 * and conversion failures reach callers only as CannotLoadSpaceModelException or
 * CannotSaveSpaceModelException.
 */
package com.ibm.mm.server.model.space.persist;

import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.ac.AcInstance;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.space.SpaceInstance;
import com.ibm.mm.framework.persistence.space.SpaceInstanceHome;
import com.ibm.mm.server.model.ObjectIDImpl;
import com.ibm.mm.server.model.ac.persist.AcModelPersistenceHandlerImpl;
import com.ibm.mm.server.model.catalog.exceptions.ActivatorIsNullException;
import com.ibm.mm.server.model.persist.AbstractPersistenceHandlerImpl;
import com.ibm.mm.server.model.space.SpaceModelModificationProxy;
import com.ibm.mm.server.model.space.SpaceNodeImpl;
import com.ibm.mm.server.model.space.exceptions.CannotLoadSpaceModelException;
import com.ibm.mm.server.model.space.exceptions.CannotSaveSpaceModelException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SpaceModelPersistenceHandlerImpl extends AbstractPersistenceHandlerImpl implements SpaceModelPersistenceHandler {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " + 
	", (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Example Corp.";
	/**
	 * Null until the first constructor injects it or getSpaceInstanceHome resolves it; all load
	 * and save methods share this cached home.
	 */
	private SpaceInstanceHome spaceHome = null;
    
	/**
	 * Key passed to Activator.getPersistenceHandlerProvider to find the provider that supplies the
	 * space home.
	 */
	private final static String SPACE_MODEL = "com.ibm.mm.framework.model.space";
	
	private final static LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", SpaceModelPersistenceHandlerImpl.class);

	/**
	 * Injecting the home here means getSpaceInstanceHome returns it directly and never consults
	 * the Activator.
	 */
	public SpaceModelPersistenceHandlerImpl(SpaceInstanceHome spaceHome,
			                                IdentificationService idService, UserModelProvider usrModelProvider) {
		super(idService, usrModelProvider);
		this.spaceHome = spaceHome;
	}
	
	/**
	 * With this constructor the home stays null until getSpaceInstanceHome looks it up on first
	 * use.
	 */
	public SpaceModelPersistenceHandlerImpl(){
		super();
	}
	
	/**
	 * Resolves the home once and caches it in spaceHome, so later calls skip the provider lookup.
	 */
	private SpaceInstanceHome getSpaceInstanceHome(){
		if (spaceHome == null){
			PersistenceProvider provider = Activator.getPersistenceHandlerProvider(SPACE_MODEL);
			// If no provider is registered for SPACE_MODEL, the call fails with
			// ActivatorIsNullException and spaceHome stays null, so the next call tries the lookup
			// again.
			if (provider == null)
				throw new ActivatorIsNullException();
			spaceHome = (SpaceInstanceHome) provider.getResourceHome();
		}
		return spaceHome;
	}

	/**
	 * Created on first use by getAcModelPersistenceHandler and then reused for every
	 * access-control conversion.
	 */
	AcModelPersistenceHandlerImpl acHandler = null;
	private AcModelPersistenceHandlerImpl getAcModelPersistenceHandler() {
		
		if (acHandler == null)
			acHandler = new AcModelPersistenceHandlerImpl();
		
		return this.acHandler;
	}

	

	/**
	 * Returns the spaces the home reports for this owner and membership, each as a new SpaceNode,
	 * or an empty list when there are none.
	 */
	public List<Object> loadSpaceNodes(User user, SpaceModelController controller) throws CannotLoadSpaceModelException {			
		
		List<Object> spaces = new ArrayList<Object>();

		SpaceInstanceHome spaceHomeInternal = getSpaceInstanceHome();
		
		try {
			Iterator<SpaceInstance> iter = spaceHomeInternal.getAllSpaceInstancesByOwner(user, getMembership(user));
			while (iter.hasNext()) {
				SpaceInstance pSpaceNode = iter.next();
				// Null entries from the iterator are skipped, so the list can hold fewer items
				// than the iterator yielded.
				if (pSpaceNode != null) {
					SpaceNode sNode = persistenceSpace2ModelSpace(pSpaceNode);
					spaces.add(sNode);
				}
			}
		} catch (DataBackendException e) {
			// All three checked failures, from the query or from conversion, are wrapped the same
			// way, so the caller sees one exception type.
			throw new CannotLoadSpaceModelException(e);
		} catch (CannotModifyPropertyException e) {
			throw new CannotLoadSpaceModelException(e);
		} catch (CannotInstantiateModifiableNodeException e) {
			throw new CannotLoadSpaceModelException(e);
		}

		return spaces;

	}
	
	/**
	 * Returns the system spaces within a range given by a start index and 
	 * the number of spaces to batch.
	 */
	public List<Object> loadAllSystemSpaces(User user, SpaceModelController controller, int startNum, int batchSize) throws CannotLoadSpaceModelException {

		List<Object> spaces = new ArrayList<Object>();

		SpaceInstanceHome spaceHomeInternal = getSpaceInstanceHome();

		try {
			
			// startNum and batchSize go unchanged to the home, which decides what the start index
			// and batch size mean.
			Iterator<SpaceInstance> iter = spaceHomeInternal.getAllSystemSpaces(user, getMembership(user), startNum, batchSize);
			
			while (iter.hasNext()) {
				SpaceInstance pSpaceNode = iter.next();
				if (pSpaceNode != null) {
					SpaceNode sNode = persistenceSpace2ModelSpace(pSpaceNode);
					spaces.add(sNode);
				}
			}
		} catch (DataBackendException e) {
			throw new CannotLoadSpaceModelException(e);
		} catch (CannotModifyPropertyException e) {
			throw new CannotLoadSpaceModelException(e);
		} catch (CannotInstantiateModifiableNodeException e) {
			throw new CannotLoadSpaceModelException(e);
		}

		return spaces;

	}	

	/**
	 * Returns null when the home finds no instance for the id.
	 */
	public SpaceNode loadNode(User user, ObjectID id, SpaceModelController controller) throws CannotLoadSpaceModelException {
		
		if (logger.isTraceEntryExitEnabled()) {logger.traceEntry("loadNode", new Object[] {user, id});}
		

		SpaceNode sNode = null;
		
		try {
		
			SpaceInstance spaceInstance = getSpaceInstanceHome().find(user, getMembership(user), id);
			if (spaceInstance != null) {
				sNode = persistenceSpace2ModelSpace(spaceInstance);
			}
			
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) logger.error("loadNode", "ERROR_LOADING_SPACES_1", new Object[] { ex.getMessage() }, ex);
			throw new CannotLoadSpaceModelException(ex);
		}

		if (logger.isTraceEntryExitEnabled()) {logger.traceExit("loadNode", "null");}
		
		return sNode;

	}

	
	public void saveSpaceModel(User user, SpaceModelModificationProxy proxy) throws CannotSaveSpaceModelException {
				
		if (logger.isTraceEntryExitEnabled()) {logger.traceEntry("saveSpaceModel", new Object[] {user, proxy});}
		
		// Looked up once and reused for every find and create in the three loops below.
		List membership = getMembership(user);
		
		try {
			
			SpaceInstanceHome spaceHome = getSpaceInstanceHome();

			// The proxy's map is read by the keys "added", "modified" and "removed". A missing key
			// leaves a null list, and the resulting NullPointerException is caught below and
			// rethrown as CannotSaveSpaceModelException.
			Map<String,? extends List<?>> modifiedMap = proxy.modifiedMap();
			List<SpaceNodeImpl> added = (List<SpaceNodeImpl>)modifiedMap.get("added");
			List<SpaceNode> modified = (List<SpaceNode>)modifiedMap.get("modified");
			List<SpaceNode>	deleted = (List<SpaceNode>)modifiedMap.get("removed");

			SpaceNode sNode;
			
			SpaceInstance pNode;
			
			 // Remove all space nodes that were marked as deleted
			if (logger.isTraceDebugEnabled()) {logger.traceDebug("saveSpaceModel", "removing deleted nodes...");}
			// Deletions run first. An id with no stored instance is skipped without error.
			for (Iterator<SpaceNode> iter = deleted.iterator(); iter.hasNext();) {
				
				sNode = iter.next();
				pNode = spaceHome.find(user, membership, sNode.getObjectID());
				if (pNode != null){
					pNode.delete();
					
					
				}			
				
			}
			
			// Update all modified nodes
			if (logger.isTraceDebugEnabled()) {logger.traceDebug("saveSpaceModel", "update existing nodes...");}
			for (Iterator<SpaceNode> iter = modified.iterator(); iter.hasNext();) {
				
				sNode = iter.next();	
				pNode = spaceHome.find(user, membership, sNode.getObjectID());
				
				// A modified node with no stored record is created instead, and the saving user
				// becomes its owner on both the persistent record and the model node.
				if (pNode == null ){
					pNode = spaceHome.create(user, membership);
					modelSpace2PersistenceSpace(sNode, pNode);
					// The persistent side stores the owner as its identifier string, while the
					// model node keeps the full ObjectID.
					pNode.setOwnerID(user.getObjectID().getIdentifier());
					((SpaceNodeImpl)sNode).setOwnerID(user.getObjectID());			
				} else {
					modelSpace2PersistenceSpace(sNode, pNode);
				}

				// Each node is stored on its own as soon as its fields are copied.
				pNode.store();
				
			}			
			
			// Add new nodes
			if (logger.isTraceDebugEnabled()) {logger.traceDebug("saveSpaceModel", "adding new nodes...");}
			// Every added node gets a fresh persistent instance. Its ObjectID is then set from the
			// model node by modelSpace2PersistenceSpace, and the saving user becomes its owner.
			for (Iterator<SpaceNodeImpl> iter = added.iterator(); iter.hasNext();) {
				sNode = iter.next();
				pNode = spaceHome.create(user, membership);			
				modelSpace2PersistenceSpace(sNode, pNode);
				pNode.setOwnerID(user.getObjectID().getIdentifier());
				((SpaceNodeImpl)sNode).setOwnerID(user.getObjectID());
				pNode.store();
				
			}
		
		} catch (DataBackendException e) {
			logger.error("saveSpaceModel", "PROBLEM_SAVING_SPACE_MODEL", null, e);
			throw new CannotSaveSpaceModelException(e);
		} catch (ConcurrentModificationException e) {
			logger.error("saveSpaceModel", "PROBLEM_SAVING_SPACE_MODEL", null, e);
			throw new CannotSaveSpaceModelException(e);
		} catch (Exception ex) {
			logger.error("saveSpaceModel", "PROBLEM_SAVING_SPACE_MODEL", null, ex);
			throw new CannotSaveSpaceModelException(ex);				
		}
		
		if (logger.isTraceEntryExitEnabled()) {logger.traceExit("saveSpaceModel");}
		
	}

	/**
	 * Converts the persistent node representation to space node representation
	 * @param pNode
	 * @return a new instance of SpaceNodeImpl
	 * @throws DataBackendException
	 * @throws CannotModifyPropertyException
	 * @throws CannotInstantiateModifiableNodeException
	 */
	private SpaceNode persistenceSpace2ModelSpace(SpaceInstance pNode) throws DataBackendException, CannotModifyPropertyException, CannotInstantiateModifiableNodeException {

		if (logger.isTraceEntryExitEnabled()) {logger.traceEntry("PersistenceSpace2ModelSpace", new Object[] {pNode});}
		// The new model node keeps the persistent ObjectID. The owner string is wrapped below in
		// an ObjectIDImpl with a null second argument.
		SpaceNodeImpl sNode = new SpaceNodeImpl(this.getIdentificationService(), pNode.getObjectID());
		sNode.setAllowedAccess(pNode.getAllowedAccess());
		sNode.setRootNavigationID(pNode.getRootNavigationID());
		sNode.setTemplateID(pNode.getTemplateID());
		sNode.setOwnerID(new ObjectIDImpl(pNode.getOwnerID(), null));
		sNode.setCreated(pNode.getCreated());
		sNode.setLastModified(pNode.getLastModified());
		

		AcInstance acNode = null;
		
		acNode = pNode.getAcInstance();
		// The access-control resource is converted and set only when the persistent instance has
		// one, and is left unset otherwise.
		if (acNode != null)
			sNode.setAcResource(getAcModelPersistenceHandler().PersistenceAc2ModelAc(acNode));												
				
	     // Set Title&Description
	     Collection<Locale> lColl = pNode.getLocales();
	     // For each stored locale, the title and description are copied only when non-null, so a
	     // locale with just a title gets no description entry.
	     for (Iterator<Locale> iter2 = lColl.iterator(); iter2.hasNext();) {
	    	 Locale currentL = iter2.next();
	    	 String s = pNode.getTitle(currentL);
	    	 if (s != null)
	    		 sNode.setTitle(currentL, pNode.getTitle(currentL));
	    	 s = pNode.getDescription(currentL);
	    	 if (s != null)
	    		 sNode.setDescription(currentL, pNode.getDescription(currentL));
		 }	
			
		 // Add MetaData
		 ModifiableMetaData spaceMetaData = sNode.getModifiableMetaData();
		 // Copies every metadata key and value into the node's modifiable metadata.
		 Map<String,String> pMetaData = pNode.getMetaData();
		 Set<String> keys =  pMetaData.keySet();
		 Iterator<String> key_iterator = keys.iterator();
		 while (key_iterator.hasNext()) {
			 String current = key_iterator.next();
			 spaceMetaData.setValue(current, pMetaData.get(current));
		 }	    
	     
		 
		 if (logger.isTraceEntryExitEnabled()) {logger.traceExit("PersistenceSpace2ModelSpace", new Object[] {pNode});}
		 return sNode;
	 }
	
	/**
	 * Writes the model node's fields onto an existing or newly created persistent instance. Owner
	 * and allowed access are not copied here; for new records, saveSpaceModel sets the owner.
	 */
	private void modelSpace2PersistenceSpace(SpaceNode sNode, SpaceInstance pNode) {
		
		if (logger.isTraceEntryExitEnabled()) {logger.traceEntry("modelSpace2PersistenceSpace", new Object[] {sNode, pNode});}
		
		
		pNode.setObjectID(sNode.getObjectID());
		pNode.setRootNavigationID(sNode.getRootNavigationID());
		pNode.setTemplateID(sNode.getTemplateID());
		pNode.setCreated(sNode.getCreated());
		pNode.setLastModified(sNode.getLastModified());
		// Stored locales are cleared before copying, so a locale dropped from the model also
		// disappears from the record. For example, a record with en and de saved from a node with
		// only en keeps only en.
		pNode.removeLocales();
		
		Collection<Locale> lColl = sNode.getLocales();
		for (Iterator<Locale> iter2 = lColl.iterator(); iter2.hasNext();) {
			Locale currentL = iter2.next();
			if (sNode.getTitle(currentL) != null)
				pNode.setTitle(currentL, sNode.getTitle(currentL));
			if (sNode.getDescription(currentL) != null)
				pNode.setDescription(currentL, sNode.getDescription(currentL));
		}		
		
		MetaData spaceMetaData = sNode.getMetaData();

		// Metadata is cleared before copying for the same reason, so a name removed from the model
		// is not left in the store.
		pNode.removeAllMetaDatas();

		Iterator<String> metaDataNames = spaceMetaData.getNames().iterator();
		while (metaDataNames.hasNext()) {
			String current = metaDataNames.next();
			pNode.setMetaData(current, spaceMetaData.getValue(current));
		}
		
		if (logger.isTraceEntryExitEnabled()) {logger.traceExit("modelSpace2PersistenceSpace", new Object[] {pNode});}
	
	}	

	/**
	 * Fetches all requested ids in one home query and converts each result in the iterator's
	 * order. The result may be shorter than ids when the home finds fewer instances.
	 */
	public Collection<SpaceNode> batchLoadNodes(User user, Collection<ObjectID> ids, SpaceModelController controller) throws CannotLoadSpaceModelException {
		Collection<SpaceNode> sNodes = new ArrayList<SpaceNode>();
		
		SpaceInstanceHome spaceHomeInternal = getSpaceInstanceHome();
		
		try {
			Iterator<SpaceInstance> iter = spaceHomeInternal.find(user, getMembership(user), ids);
			
			while(iter.hasNext()){
				SpaceInstance pNode =  iter.next();
				sNodes.add(persistenceSpace2ModelSpace(pNode));
			}

			
		} catch (DataBackendException e) {
			throw new CannotLoadSpaceModelException(e);
		} catch (CannotModifyPropertyException e) {
			throw new CannotLoadSpaceModelException(e);
		} catch (CannotInstantiateModifiableNodeException e) {
			throw new CannotLoadSpaceModelException(e);
		}
			
		return sNodes;
	}	
	
}
