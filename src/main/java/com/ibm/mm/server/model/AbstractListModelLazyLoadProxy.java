/*
 * Caches a searchable list model in front of a ListModelController and fills it only on demand.
 * The first iterator() or size() call inserts every node from loadList() into the delegate and
 * indexes each one by ObjectID and by unique name. findByID and findByUniqueName answer from those
 * two maps; on a miss they call loadNode or loadNodeByUniqueName and cache the result. Both maps
 * are guarded by the lookupMap monitor.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ListModelController;
import com.ibm.mashups.Locator;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractListModelLazyLoadProxy  implements SearchableListModel, Locator
{

	private static final String COPYRIGHT = "(C) Copyright Example Corp. All rights reserved.";

	protected final ListModelController delegate;
	
	/**
	 * Nodes keyed by ObjectID, filled by lazyLoad and by lookup misses; its monitor also guards
	 * lookupMapUN.
	 */
	protected final Map<ObjectID,Object> lookupMap;
	
	/**
	 * The same nodes keyed by unique name; nodes whose ID has no unique name are not stored here.
	 */
	protected final Map<String,Object> lookupMapUN;
	
	

	/**
	 * Read without a lock as a fast path, then checked again under both locks so the full load
	 * runs at most once.
	 */
	protected boolean allLoaded;
	
	private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",AbstractListModelLazyLoadProxy.class);

	public AbstractListModelLazyLoadProxy(ListModelController delegate){
		super();
		this.delegate = delegate;
		
		this.lookupMap = new HashMap<ObjectID,Object>();
		this.lookupMapUN = new HashMap<String,Object>();
		
		
	
		this.allLoaded = false;
	}

	
	/**
	 * Locks the delegate, then lookupMap. If an insert throws, the error is logged and allLoaded
	 * stays false, so a later call runs loadList again.
	 */
	private void lazyLoad(){
		if(!this.allLoaded){
			//we lock on the delegate to make sure this happens only once
			try
			{
				synchronized(this.delegate){
					synchronized(this.lookupMap){
						if(this.allLoaded){
							return;
						}
						List loadList = loadList();
						if(loadList!=null){
							for(Identifiable object : (List<Identifiable>) loadList)
							{
								this.delegate.insert(object,null);
								ObjectID id = object.getObjectID();
								this.lookupMap.put(id, object);
								if(id.getUniqueName()!=null){
									this.lookupMapUN.put(id.getUniqueName(), object);
								}
							}
						}
						this.allLoaded = true;
					}
				}
			}
			catch (CannotInsertNodeException e)
			{
				logger.error("iterator", "ERROR_INSERTING_NODE",null,e);
				
			} catch (ObjectNotFoundException e)
			{
				logger.error("iterator", "ERROR_INSERTING_NODE",null,e);
				
			}
		}
	}

	public Iterator iterator()
	{
		// The full load must finish before iterating, or the delegate would show only the nodes it
		// already held.
		lazyLoad();
		return this.delegate.iterator();
	}

	public int size()
	{
		lazyLoad();
		return this.delegate.size();
	}
	
	
	public Locator getLocator() {
		// Returns this object as the locator only when the delegate is a LocatorProvider;
		// otherwise it returns null.
		if (this.delegate instanceof LocatorProvider) {
			return this;
		}
		
		return null;
	}
	
	/**
     * Looks the node up in the cache and loads it if it is not cached yet.
     * 
     * @see com.ibm.mashups.Locator#findByID(com.ibm.mashups.ObjectID)
     */
	public Object findByID( ObjectID aID ) {
		Object foundNode = null;
		// A null identifier returns null without touching the cache or the loader.
		if (aID.getIdentifier() == null ) {
			return null;
		}
		
		
		foundNode = lookupMap.get(aID);
		if ( foundNode == null )
		{
			synchronized(this.lookupMap)
			{
			    // The map is read again under the lock, so two callers that miss at the same time
			    // load the node only once.
			    foundNode = lookupMap.get(aID);
			    if ( foundNode == null )
				{
					Identifiable identifiable = loadNode( aID );
	                if( identifiable != null )
	                {
	                    // Stored under the loaded node's own ObjectID, which is not necessarily
	                    // aID.
	                    lookupMap.put(identifiable.getObjectID(),identifiable);
	                    if(identifiable.getObjectID().getUniqueName()!=null)
	                    	{
	                    		lookupMapUN.put(identifiable.getObjectID().getUniqueName(),identifiable);
	                    	}
	                    foundNode = identifiable;
	                }
				}
			}
		}
		return foundNode;
	}
     
       
	/**
     * Looks the node up in the cache and loads it if it is not cached yet.
     * 
     * @see com.ibm.mashups.Locator#findByUniqueName(java.lang.String)
     */
	public Object findByUniqueName( String uniqueName ) {
		Object foundNode = lookupMapUN.get(uniqueName);
		if ( foundNode == null )
		{
			synchronized(this.lookupMap)
			{
				foundNode = lookupMapUN.get(uniqueName);
			    if ( foundNode == null )
				{
					Identifiable identifiable = loadNodeByUniqueName(uniqueName);
	                if( identifiable != null )
	                {
	                    lookupMap.put(identifiable.getObjectID(),identifiable);
	                    if(identifiable.getObjectID().getUniqueName()!=null)
	                    {
	                        lookupMapUN.put(identifiable.getObjectID().getUniqueName(),identifiable);
	                    }
	                    foundNode = identifiable;
	                }
				}
			}
		}
		return foundNode;
	}
	
	/**
	 * A null result adds no nodes, but the proxy is still marked fully loaded.
	 */
	protected abstract List<Object> loadList();

	protected abstract Identifiable loadNode(ObjectID aID);
	protected abstract Identifiable loadNodeByUniqueName(String uniqueName);


  
}
