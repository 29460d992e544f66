package com.ibm.mm.server.model;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ParentProvider;
import com.ibm.mashups.SearchableTreeModel;
import com.ibm.mashups.SearchableTreeModelController;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Abstract foundation for lazy loading caching proxies.
 * <p>
 * This proxy inherits ancestor-descendant relationships from the concrete implementation, so <code>getParent</code> calls
 * are not delegated to a remote system, but <code>getChildren</code> and <code>hasChildren</code> are considered to be
 * stable, so proxy elements can cache the children.
 * 
 * <p>
 * <b>Note:</b> The following {@link LocatorProvider#getLocator()} contracts must be followed by the delegate to call the
 * {@link #findByID} and {@link #findByUniqueName} or the class will not function correctly: {@link Locator#findByID(ObjectID)}
 * and {@link Locator#findByUniqueName(String)}.
 */
public abstract class AbstractTreeModelLazyLoadProxy implements SearchableTreeModel, Locator {
	
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor, , " + //$NON-NLS-1$
        "(C) 5724-U69 " +                                    //$NON-NLS-1$
        "Copyright Example Vendor 2008, 2010 - " +           //$NON-NLS-1$
        "All Rights reserved. " +                            //$NON-NLS-1$
        "US Government Users " +                             //$NON-NLS-1$
        "Restricted Rights - Use, duplication or " +         //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule " +       //$NON-NLS-1$
        "Contract with Example Vendor."; //$NON-NLS-1$

    protected final SearchableTreeModelController delegate;
    protected final List<ObjectID> loaded;
    
	
	private static final LogMgr logger = Log.get( "com.ibm.mm.server.model.resources.Messages", AbstractTreeModelLazyLoadProxy.class ); //$NON-NLS-1$

    /**
     * @param delegate
     */
    public AbstractTreeModelLazyLoadProxy(SearchableTreeModelController delegate) {
        this.delegate = delegate;
        this.loaded = new ArrayList<ObjectID>();
    }

    public ListModel getChildren(Object node) throws ObjectNotFoundException {
        if (!areChildrenLoaded(node)) {
        	try {
	        	// "delegate" is assumed to be an instance of AbstractSearchableTreeModel
       			// lock to enforce atomic operations on model
	        	synchronized( delegate )
	        	{
	        		if (!areChildrenLoaded(node)) {
		                List list = loadChildren(node);
		                if (list != null) {
		                    Iterator iterator = list.iterator();
		                    while (iterator.hasNext()) {
		                    	delegate.insert( iterator.next(), node, null );
		                    }
		                }
		                markChildrenLoaded(node);
		            }
	        	}
        	} catch ( CannotInsertNodeException e )
        	{
        		logger.error( "getChildren", "ERROR_INSERTING_NODE", null, e ); //$NON-NLS-1$ //$NON-NLS-2$
        	}
        	
        }
        return delegate.getChildren(node);
    }

    public Object getParent(Object node) throws ObjectNotFoundException {
        return delegate.getParent(node);
    }

    public Object getRoot() throws ObjectNotFoundException {
        return delegate.getRoot();
    }

    public boolean hasChildren(Object node) throws ObjectNotFoundException {
        if (!areChildrenLoaded(node)) {
            try {
                getChildren(node);
            } catch (ObjectNotFoundException e) {
                return false;
            }
        }
        return delegate.hasChildren(node);
    }

	// methods used to retrieve node children and unique identifiers
	 	
    /**
     * This method will be called by the tree model if children of the "node" are not yet cached
     * 
     * @return List<Object>
     */
    protected abstract List<Object> loadChildren( Object node );
    
	/**
	 * This method will be called by the tree model if a node with the ObjectID cannot be found in the cache, i.e. in the {@link AbstractSearchableTreeModel} instance.
	 * 
	 * @return the loaded node
	 */
	protected abstract Identifiable loadNode( ObjectID objectID );
	
	/**
	 * This method will be called by the tree model if a node with the unique name cannot be found in the cache, i.e. in the {@link AbstractSearchableTreeModel} instance.
	 * 
	 * @return the loaded node
	 */
	protected abstract Identifiable loadNodeByUniqueName( String uniqueName );
	
	/**
	 * This method will be called by the tree model if a node is loaded by {@link #loadNode(ObjectID)} or {@link #loadNodeByUniqueName(String)}. This method returns the parent for this node.
	 * 
	 * @param node
	 * @return the parent of the node
	 */
	protected abstract Identifiable loadParent( Identifiable node );

    // - LocatorProvider ---------------------------------------------------------------------------------------------------------------

    public Locator getLocator() {
        if (delegate instanceof LocatorProvider) {
        	return this;
        }
        return null;
    }

    // - Locator -----------------------------------------------------------------------------------------------------------------------

    public Object findByID(ObjectID objectID) {
	    // first try to find the node in the cache
	    Object result = delegate.getLocator().findByID( objectID );
	
    	// if the node is NOT null, then the node is already in the cache
	    if ( result == null ) {
			// lock to enforce atomic operations on model
			// "delegate" is assumed to be an instance of AbstractSearchableTreeModel
			synchronized( delegate ) {
				try {
					// try again
					result = delegate.getLocator().findByID( objectID );
	
			    	// if the node is null, then fetch it from the remote system
					if ( result == null ) {
						// the node is not cached yet so we try to load it
						Identifiable identifiable = loadNode( objectID );
						// insert if the node is NOT null
						if ( identifiable != null ) {
							// prepare parents (the nodes that have children) adds them to the cache (SearchableTreeModelController)
							Identifiable parent = prepareParents( identifiable );
							delegate.insert( identifiable, parent, null );
							
							// set the result
							result = identifiable;
						}
					}
				} catch ( CannotInsertNodeException e ) {
					logger.error( "findByID", "ERROR_INSERTING_NODE", null, e ); //$NON-NLS-1$ //$NON-NLS-2$
				} catch ( ObjectNotFoundException e )
				{
					logger.error( "findByID", "ERROR_INSERTING_NODE", null, e ); //$NON-NLS-1$ //$NON-NLS-2$
				}
			
				return result;
			}
	    }

	    return result;
    }

    public Object findByUniqueName(String uniqueName) {

        // first try to find the node in the cache
	    Object result = delegate.getLocator().findByUniqueName( uniqueName );

	    // if the node is NOT null, then the node is already in the cache
	    if ( result == null ) {
		    // "delegate" is assumed to be an instance of AbstractSearchableTreeModel
			// lock to enforce atomic operations on model
			synchronized( delegate ) {
				try {
					// try again
					result = delegate.getLocator().findByUniqueName( uniqueName );
		
			    	// if the node is null, then fetch it from the remote system
					if ( result == null ) {
						// the node is not cached yet so we try to load it
					    Identifiable identifiable = loadNodeByUniqueName( uniqueName );
						// insert if the node is NOT null
					    if ( identifiable != null ) {
							// load parents (the nodes that have children) and add them to the cache (SearchableTreeModelController)
							Identifiable parent = prepareParents( identifiable );
							delegate.insert( identifiable, parent, null );
							
							// set the result
							result = identifiable;
					    }
					}
				} catch ( CannotInsertNodeException e ) {
					logger.error( "findByID", "ERROR_INSERTING_NODE", null, e ); //$NON-NLS-1$ //$NON-NLS-2$
				} catch ( ObjectNotFoundException e ) {
					logger.error( "findByID", "ERROR_INSERTING_NODE", null, e ); //$NON-NLS-1$ //$NON-NLS-2$
				}

				return result;
			}
	    }

	    return result;
    }

    // - Implementation ----------------------------------------------------------------------------------------------------------------

	/**
	 * This method will prepare the node parents. If the parent already exists within the cache it will return the cached parent. Otherwise, the parent
	 * will be loaded by the {@link #loadParent(Identifiable)} method and the parent hierarchy will be checked against the cache. All parents not within the cache will be loaded as well. 
	 * 
	 * @param identifiable
	 * @return the parent of the node, or null if there is none
	 * @throws CannotInsertNodeException 
	 * @throws ObjectNotFoundException 
	 */
	private Identifiable prepareParents( Identifiable identifiable ) throws ObjectNotFoundException, CannotInsertNodeException {
		// parent node
			Identifiable parent = null;
			
		// try to cast to a parent provider
		if ( identifiable instanceof ParentProvider ) {
			// cast and obtain the parentID
			ObjectID parentID = ((ParentProvider)identifiable).getParentID();
			
			// get the parent from the cache
			parent = (Identifiable)delegate.getLocator().findByID( parentID );
		}
		
		// there is no parent in the cache so we need to load it
		if ( parent == null ) {
			// load parent of the node fetched from "loadNodeByUniqueName" or "loadNode" methods
			parent = loadParent( identifiable );
		}
		
		// parent is NULL, return it
		if ( parent == null ) {
			// return NULL because 'parent' is NULL
			return null;
		}
	
		// check the cache if the parent is already there
		Identifiable existingParent = (Identifiable)delegate.getLocator().findByID( parent.getObjectID() );
		
		// if parent is NOT cached, prepare the parent of the parent and cache it
		if ( existingParent == null ) {
			// prepare the parents of the node that are NOT in the cache
			// this method will put them in the cache
			Identifiable grandParent = prepareParents( parent );

			// insert the node into the cache
			delegate.insert( parent, grandParent, null );
			
			// return the parent from the remote system
			return parent;
		} else {
			// return the parent from the cache
			return existingParent;
		}
	}

	protected boolean areChildrenLoaded(Object node) {
        return this.loaded.contains(getIdentifier(node));
    }

    protected void markChildrenLoaded(Object node) {
        this.loaded.add(getIdentifier(node));
    }

    protected ObjectID getIdentifier(Object node) {
        if (node instanceof Identifiable) {
            return ((Identifiable) node).getObjectID();
        }
        throw new IllegalStateException("Node must implement the Identifiable interface."); //$NON-NLS-1$
    }
    
    /**
     * @see com.ibm.mashups.SearchableTreeModel#getChildrenCount(java.lang.Object)
     */
	public int getChildrenCount(Object node) throws ObjectNotFoundException {
		return this.delegate.getChildrenCount(node);
	}
	
}
