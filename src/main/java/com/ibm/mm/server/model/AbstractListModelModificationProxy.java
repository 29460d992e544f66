package com.ibm.mm.server.model;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.SearchableListModelController;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotDeleteNodeException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInsertModelNodeException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInstantiateModifiableModelResourceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Modification proxy over a searchable list model that keeps track of inserted, modified and deleted nodes.
 * This class is abstract and should be extended by the real thing
 *
 */
public abstract class AbstractListModelModificationProxy 
	extends AbstractModelModificationProxy 
	implements SearchableListModelController, LocatorProvider, Locator
{

	private static final String COPYRIGHT = "(C) Copyright Example Corp. All rights reserved.";
	private static final String LOG_CLASS = AbstractListModelModificationProxy.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	protected final SearchableListModel delegate;
    protected final List<Object> list;
    protected final Map<ObjectID,Object> lookupMap;
    /**
     * Maps an id to its current node for inserted or modified nodes, and to NULL_NODE for stored
     * nodes that were deleted. An absent key means the node is unchanged.
     */
    protected final Map<ObjectID,Object> modifiedMap;
	/**
	 * Deletion marker, distinct from a missing entry. unMask() turns it into null for callers.
	 */
	protected static final Object NULL_NODE = new Object();
	
	
	public final static String MODIFICATION_MAP_ADDED = "added";
	public final static String MODIFICATION_MAP_MODIFIED = "modified";
	public final static String MODIFICATION_MAP_REMOVED = "removed";
	
	public AbstractListModelModificationProxy(SearchableListModel delegate){
		super();
		this.delegate =  delegate;
		this.modifiedMap = new HashMap<ObjectID,Object>();
		this.list = new ArrayList<Object>();
		this.lookupMap = new HashMap<ObjectID,Object>();
		// Runs during construction, so a subclass override sees its own fields not yet
		// initialised.
		this.fill();
	}

	/**
	 * Fill the lookup map(objectID to object mapping) and the list with all items from the delegate list.
	 */
	protected void fill()
	{
	    // Copies the delegate's order once. Later changes to the delegate are not reflected in
	    // list.
	    Iterator it = this.delegate.iterator();
	    while (it.hasNext())
	    {
	        Identifiable aNode= (Identifiable)it.next();
	        lookupMap.put(aNode.getObjectID(),aNode);
	        list.add(aNode);
	    }
	}
	
	 
	public void delete( Object aNode ) throws ObjectNotFoundException, CannotDeleteNodeException
	{
	    // exists() goes through findByID, so a node that is already deleted counts as missing and
	    // produces a not-found exception.
	    if (exists(aNode))
	    {
	        if (!hasDeletePermission(aNode))
	        {
	            throw new NoPermissionCannotDeleteNodeException( aNode);
	            
	        }
	        ObjectID id = getIdentifier( aNode );
	        //remove the node from the list
	        Object originalNode = internalFindByID( id );
		    list.remove(originalNode);
		    //remove the node from the lookupMap
		    lookupMap.remove(id);
	        
	        //add the node to the modified map and set to NULL_NODE
	        modifiedMap.put(id,NULL_NODE);
	        
	        //check if there is a store version of the node
	        if (delegate.getLocator().findByID(id)== null){
	            //we are removing a node that hasn't been committed
	            //there is no need to keep track of this modification later 
	            modifiedMap.remove(id);
	        }
	        
	    }
	    else
	    {
	        throw new IdentifiableNodeNotFoundException((Identifiable) aNode);
	    }
	}
	
	
	
	public void insert(Object aNode, Object anInsertBeforeNode ) throws ObjectNotFoundException, CannotInsertNodeException
	{
	    //see if there is a orginal node
	    //check if we have an identifier and it's available in the list
	    //insert the aNode directly into the list at the position of the marker.
	    ObjectID id = getIdentifier( aNode );
	    // If a version is found here or in the delegate, modify permission is required; otherwise
	    // create permission.
	    Object originalNode = internalFindByID( id );
	    
	    //check if there is a originalNode (we're not inserting a new node)
	    if (originalNode==null)
	    {
	        //check permission to insert
	        if (!hasCreatePermission(aNode)){
	            throw new NoPermissionCannotInsertModelNodeException(aNode );
	        }
	    }
	    else
        {
	        //check permission to insert
	        if (!hasModifyPermission(aNode, anInsertBeforeNode)){
	            throw new NoPermissionCannotInsertModelNodeException(aNode );
	        }
        }
	    
	    //remove the node from the list
	    if (originalNode != null)
	    {
	    	// Removing the old entry first turns a re-insert into a move instead of a duplicate,
	    	// and the marker index below is computed after this removal.
	    	list.remove(originalNode);
	    }
	    //insert the new node (aNode) at the index of the marker, shifting the marker back
	    if (anInsertBeforeNode != null)
	    {
	        ObjectID markerId = getIdentifier(anInsertBeforeNode);
	        Object marker = internalFindByID( markerId );
	        // The marker must be in list; an index of -1 makes add() throw
	        // IndexOutOfBoundsException.
	        int markerIndex = list.indexOf(marker);
	        list.add(markerIndex, aNode);
	    }
	    else
	    {
	        list.add(aNode);
	    }
	    
	    //keep the objectID to object lookup map up to date
	    lookupMap.put(id, aNode);
	    
	    //put the node in the modifiedMap
	    
	    modifiedMap.put(id,aNode);
	    
	}

	
	public Iterator iterator()
	{
		// The wrapper substitutes modified versions and skips deleted nodes.
		return new ChildrenIterator(list.iterator());
	}

	public int size() 
	{   
	    return list.size();   
	}
	
	/**
	 * @see com.ibm.mashups.CreationFactory#create(java.lang.Class, com.ibm.mashups.CreationContext)
	 */
	public abstract Modifiable create(Class aNodeType, CreationContext aContext) throws CannotInstantiateModifiableNodeException;

	
	
	/**
	 * Returns a modifiable clone of the node and records it as modified.
	 */
	public Modifiable getModifiableNode(Object aNode)
		throws CannotInstantiateModifiableNodeException
	{
		//create a clone of the node
		if (!hasModifyPermission(aNode, null)){
		    throw new NoPermissionCannotInstantiateModifiableModelResourceException(aNode );
		}
		
		Modifiable clonedNode = cloneNode(aNode);
		// Each call clones again and replaces any earlier clone under the same id. From now on,
		// iteration and lookups return this clone.
		modifiedMap.put(getIdentifier(clonedNode), clonedNode);
		return clonedNode;
	}
	
	
	public Object resolve(Object aNodeToResolve)
	{
		Object resolvedNode = findByID( this.getIdentifier(aNodeToResolve) );
		
		// Lets the found node switch to its modifiable id.
		if (resolvedNode instanceof IdentifiableResolver)
		{
			//Also tell the resolved object to resolve itself
			((IdentifiableResolver)resolvedNode).resolve();
		}
		
		return resolvedNode;
	}
	

	
	protected Object internalResolve( Object aNodeToResolve )
	{
		if (aNodeToResolve!=null)
		{
			ObjectID id = getIdentifier(aNodeToResolve);
			// A modifiedMap entry wins. NULL_NODE means deleted (returns null); with no entry, the
			// node is returned as is.
			Object resolvedNode = modifiedMap.get(id);
			if ( resolvedNode != null )
			{
			   if ( resolvedNode == NULL_NODE ){
				   // this node has been deleted 
				   return null;
				}
			   return resolvedNode;
			}
		}
		return aNodeToResolve;
	}

	
	protected Object unMask( Object aNode )
	{
	   if ( aNode != null && aNode == NULL_NODE)
	   {
	      return null;
	   }
	   return aNode;
	}


	
   public Locator getLocator() 
   {
       return this;
   }
   
   /**
    * @see com.ibm.mashups.Locator#findByID(com.ibm.mashups.ObjectID)
    */
	public Object findByID( ObjectID anObjectID )
   {
	    return unMask(internalFindByID(anObjectID));      
   }
   
	/**
    * @see com.ibm.mashups.Locator#findByUniqueName(java.lang.String)
    */
   public Object findByUniqueName( String aUniqueName )
   {
       return unMask(internalFindByUniqueName(aUniqueName));
       
   }
   
	/**
    * @see com.ibm.mashups.Locator#findByID(com.ibm.mashups.ObjectID)
    */
	protected Object internalFindByID( ObjectID anObjectID )
   {
      // Lookup order: recorded modifications, then the resolved list including nested
      // SearchableListModel locators, then the delegate's stored state. A NULL_NODE is returned
      // here, not null, so a deleted id never falls through to its stored version; findByID
      // unmasks it.
      Object modifiedNode = modifiedMap.get(anObjectID);

      if ( modifiedNode != null ){
         return modifiedNode;
      }

      Object result = null;
      // iterate over list, maybe items hold a locator e.g. submodels
      Iterator it = this.iterator();
      while( it.hasNext() )
      {
         Object node = it.next();
         if ( node instanceof Identifiable
                && anObjectID.equals( ((Identifiable)node).getObjectID()) )
         {
              result = node;
              break;
         }
         if ( node instanceof SearchableListModel )
         {
            Object tmpResult = ((SearchableListModel)node).getLocator().findByID(anObjectID);
            if (tmpResult != null ) {
               result = tmpResult;
               break;
            }
         }
      }

      if ( result == null ) {
    	  // set the result from last known state
    	  result = delegate.getLocator().findByID( anObjectID );
      }

      return result;
   }
   
   /**
    * Linear scan over the keys. uniqueName must not be null, and if several ids share the name,
    * HashMap order decides which one wins.
    */
   private ObjectID findObjectIDWithUniqueName(Map<ObjectID,Object> map, String uniqueName){
	   Iterator<ObjectID> objectIDs = map.keySet().iterator();
	   while (objectIDs.hasNext()){
		   ObjectID objKey = objectIDs.next();
		   if (uniqueName.equals(objKey.getUniqueName())){
			   return objKey;
		   }
	   }
	   return null;
   }

	/**
    * @see com.ibm.mashups.Locator#findByUniqueName(java.lang.String)
    */
	protected Object internalFindByUniqueName( String aUniqueName )
   {
      Object modifiedNode = null;
      ObjectID tmpObjectID = findObjectIDWithUniqueName(modifiedMap, aUniqueName);
      if (tmpObjectID != null){
    	  modifiedNode = modifiedMap.get( tmpObjectID );
      }
      Object result = null;

      if ( modifiedNode != null ){
         return modifiedNode;
      }

      // iterate over list, maybe items hold a locator e.g. submodels
      Iterator it = this.iterator();
      while( it.hasNext() )
      {
         Object node = it.next();
         if (node instanceof Identifiable
             && aUniqueName.equals(((Identifiable)node).getObjectID().getUniqueName()))
         {
             result = node;
             break;
         }
         if ( node instanceof SearchableListModel )
         {
            Object tmpResult = ((SearchableListModel)node).getLocator().findByUniqueName(aUniqueName);
            if (tmpResult != null ) {
               result = tmpResult;
               break;
            }
         }
      }

      if ( result == null ) {
    	  // set the result from last known state
    	  result = delegate.getLocator().findByUniqueName( aUniqueName );
      }
      return result;
   }



	protected boolean exists( Object aModelNode )
   {
		// A null node or a deleted node counts as not existing.
		if (aModelNode != null && findByID(getIdentifier(aModelNode)) != null) {
			return true;
		}
		return false;
   }
	
	protected abstract Modifiable cloneNode( Object aNode ) throws CannotInstantiateModifiableNodeException;
	
	protected class ChildrenIterator implements Iterator
	{
		protected final Iterator delegate;
		protected Object next;
		
		public ChildrenIterator( Iterator aDelegateIterator ) {
			delegate = aDelegateIterator;
			next = null;
		}
		
		public boolean hasNext() {
			// The lookahead is cached, so repeated hasNext() calls do not advance the iterator.
			if (next == null) {
				next = getNext();
			}
			return (next != null);
		}
		
		public Object next() {
			if (next == null) {
				next = getNext();
			}
			Object nextVal = next;
			next = null;
			return nextVal;
		}
		
		private Object getNext() {
			boolean isNext = false;
			Object resolved = null;
			Object aNode = null;
			
			while (resolved==null && isNext == false && delegate.hasNext() == true ) {
				
				aNode = delegate.next();
				
				// A null element ends the iteration; later elements are not returned.
				if (aNode == null) {
					break;
				}
				
				//check if this node refers to an updated version
				resolved = internalResolve( aNode );
				// Deleted nodes resolve to null and are skipped.
				if (resolved != null ) {
					isNext = true;
				}
			}
			if (isNext)
			{
				return resolved;
			}
			else
			{
				return null;
			}
		}
		
		public void remove() {
			// Removal goes through delete() so that it gets recorded in modifiedMap.
			throw new UnsupportedOperationException();
		}
	}
	
	protected ObjectID getIdentifier( Object aNode )
	{
		if ( aNode instanceof Identifiable ) 
		{
			return ((Identifiable)aNode).getObjectID();
		}
		// Every mutator and lookup depends on this, so non-Identifiable nodes are rejected here.
		throw new IllegalStateException ("Node must implement the Identifiable interface");
	}
	
	
	/**
     * Inspect the list proxy for modifications and return the result in a Map of Lists.  The Map will have 3 entries, one for added, modified and removed
     * The added and modified lists hold the nodes recorded by "getModifiableNode" or "insert"; the removed list holds
     * the stored versions of the nodes removed by "delete".
     * 
     * 
     * @return A map with inserted nodes, modified nodes, deleted(removed) nodes
     */
    public Map<String,List<Object>> modifiedMap(){

	    	Map<String,List<Object>> resultMap = new HashMap<String,List<Object>>();
	    	resultMap.put(MODIFICATION_MAP_ADDED,new ArrayList<Object>());
	    	resultMap.put(MODIFICATION_MAP_MODIFIED,new ArrayList<Object>());
	    	resultMap.put(MODIFICATION_MAP_REMOVED,new ArrayList<Object>());
	    	
	    	
	    	
	    	Iterator<ObjectID> modifiedKeys = this.modifiedMap.keySet().iterator();
	    	
	    	while(modifiedKeys.hasNext()){
	    		ObjectID key = modifiedKeys.next();
	    		
	    		// The removed list holds the delegate's stored version. Deletes of uncommitted
	    		// nodes are dropped in delete(), so a removed entry normally has one.
	    		Object deliveredObj = this.delegate.getLocator().findByID(key);
	    		
	    		if( this.modifiedMap.get(key)==NULL_NODE){
	    			resultMap.get(MODIFICATION_MAP_REMOVED).add(deliveredObj);
	    		} else if(deliveredObj==null){
	    			resultMap.get(MODIFICATION_MAP_ADDED).add(this.modifiedMap.get(key));
	    		} else {
	    			resultMap.get(MODIFICATION_MAP_MODIFIED).add(this.modifiedMap.get(key));
	    		}
	    			
	    			
	    	}
    	
    	
	    	return resultMap;
    }
    
    /**
     * Return true of false depending if we are allowed to insert the a Node.
     * The check entails of we are allowed to create (for new nodes) or modify (for existing nodes) and already existing node.
     * This call need not be any more restrictive than the {@code insert}, but by using this, it is possible
     * to reject a true of false without throwing an Exception
     * 
     * @param aNode The node that should be inserted before the anInsertBeforeNode node
     * @param anInsertBeforeNode The node that aNode should be inserted before
     * @return true if we are allowed to insert or false if we're not.
     */
    public boolean confirmInsert( Object aNode, Object anInsertBeforeNode )
    {
		boolean log = LOGGER.isLoggable(LOG_LEVEL);
		if (log){
			LOGGER.entering(LOG_CLASS, "confirmInsert (aNode)", new Object[] { aNode });
		}
		boolean permission = false;
        Object permissionNode = aNode;
		if (permissionNode != null) 
		{
		    // resolve() returns null for unknown or deleted ids, which leads to a create check
		    // with no node. A null aNode is always refused.
		    permissionNode = resolve(aNode);
		    if (permissionNode == null) {
		        permission = hasCreatePermission(null);
		    }
		    else {
		        permission = hasModifyPermission(aNode,anInsertBeforeNode);
		    }
		}
		if (log){
			LOGGER.exiting(LOG_CLASS, "confirmInsert (aNode)");
		}
		return permission;
    }

   /**
    * Overwrite this method to check the permission for insertion or modification of a node (aNode).
    * The default implementation only logs a warning and allows the modification.
    * 
    * @param aNode The node that will be inserted under the parent
    * @param aInsertBeforeNode The node bevor which aNode should get inserted. If this is null, aNode will be appended as the last child
    * @return true if the caller is allowed to perform this modification
    */
    protected boolean hasModifyPermission(Object aNode, Object aInsertBeforeNode)
    {
    	boolean log = LOGGER.isLoggable(LOG_LEVEL);
    	if (log){
    		LOGGER.entering(LOG_CLASS, "hasModifyPermission (node, parent, next)", new Object[] { aNode,aInsertBeforeNode });
    	}
    	
    	// The default allows everything and logs this warning on every call, whatever the trace
    	// level.
    	LOGGER.logp(Level.WARNING, LOG_CLASS, "hasModifyPermission (node, parent, next)", "No Permission check implemented [{0},{1},{2}]",new Object[] {(aNode!=null ? aNode.getClass().getName() : null),(aInsertBeforeNode!=null ? aInsertBeforeNode.getClass().getName() : null)});
    	if (log){
    		LOGGER.exiting(LOG_CLASS, "hasModifyPermission (node, parent, next)");
    	}
    	return true;
    }
}
