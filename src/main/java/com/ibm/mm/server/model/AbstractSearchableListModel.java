package com.ibm.mm.server.model;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.SearchableListModelController;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the methods from {@link SearchableListModel} and {@link SearchableListModelController},
 * and can be used as a basis for writing customized model implementations.  It provides the following functionality:
 * <ul>
 * <li>default implementation of the methods defined in the two interfaces for SearchableListModel and SearchableListModelController</li>
 * <li>default implementation of the {@link NodeListener} interface that keeps
 *     the lookup maps in sync when nodes added to the Model change</li>
 * <li>Abstract methods for implementation of {@link SearchableListModelController#create(Class<*>, CreationContext)} and
 *     {@link SearchableListModelController#getModifiableNode(Object)}</li> 
 * </ul> 
 *
 */
public abstract class AbstractSearchableListModel 
	implements SearchableListModelController, Locator, NodeListener {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, " //$NON-NLS-1$
		+ ", (C) " //$NON-NLS-1$
		+ "5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure" //$NON-NLS-1$
		+ " restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/**
	 * The list that contains all the nodes 
	 */
	protected final List<Object> list;
	
	/**
	 * Default lookup map for ObjectIDs
	 */
	protected final Map<ObjectID, Object> lookupMap;
	
	/**
	 * Default lookup map for unique names
	 */
	protected final Map<String, Object> lookupMapUN;
	
	/**
	 * The default buffer size for a new AbstractSearchableListModel
	 */
	protected static final int DEFAULT_BUFFER_SIZE = 32;
	
	/**
	 * Instantiates a new AbstractSearchableListModel with a specified initial buffer size
	 * for the node holder
	 * 
	 * @param aBufferSize The initial buffer size
	 */
	public AbstractSearchableListModel(int aBufferSize) {
		// aBufferSize is only the initial capacity, and the list still grows. A negative value
		// makes ArrayList throw IllegalArgumentException.
		list = new ArrayList<Object>(aBufferSize);
		lookupMap = new HashMap<ObjectID, Object>();
		lookupMapUN = new HashMap<String, Object>();
	}
	
	/**
	 * Instantiates a new AbstractSearchableListModel with the default buffer size
	 * for the node holder
	 * 
	 */
	public AbstractSearchableListModel() {
		this(DEFAULT_BUFFER_SIZE);
	}
	
	/**
	 * 
	 * @see SearchableListModel#iterator()
	 */
	public Iterator<Object> iterator() {
		return list.iterator();
	}
	
	/**
	 * 
	 * @see SearchableListModel#size()
	 */
	public int size() {
		return list.size();
	}
	
	/**
	 * 
	 * @see SearchableListModel#getLocator()
	 */
	public Locator getLocator() {
		return this;
	}

	/**
	 * This default implementation maintains a HashMap for performance reasons.
	 * 
	 * @see Locator#findByID(ObjectID)
	 */
	public Object findByID(ObjectID id) {
		// The assert runs only with -ea. Without it, a null id throws NullPointerException in the
		// scan once an Identifiable member is reached.
		assert id != null;
		Object item = lookupMap.get(id);
		// On a cache miss the direct members are scanned in list order, and a direct match is
		// cached. A hit inside a nested model is returned without caching, so repeated lookups
		// rescan.
		if (item == null) {
			for (Iterator<Object> iItem = list.iterator(); iItem.hasNext();) {
				Object next = iItem.next();
				if (next instanceof Identifiable) {
					ObjectID objectID = ((Identifiable)next).getObjectID();
					if (id.equals(objectID)) {
						item = next;
						lookupMap.put(objectID, item);
						break;
					}
				}
				// A nested model is searched even when it is Identifiable and its own ID did not
				// match. The first hit in list order wins.
				if (next instanceof SearchableListModel) {
					next = ((SearchableListModel)next).getLocator().findByID(id);
					if (next != null) {
						return next;
					}
				}
			}
		} 
		return item;
	}

	/**
	 * This default implementation maintains a HashMap for performance reasons.
	 * 
	 * @see Locator#findByUniqueName(String)
	 */
	public Object findByUniqueName(String name) {
		assert name != null;
		Object item = lookupMapUN.get(name);
		if (item == null) {
			for (Iterator<Object> iItem = list.iterator(); iItem.hasNext();) {
				Object next = iItem.next();
				if (next instanceof Identifiable) {
					String uniqueName = ((Identifiable)next).getObjectID().getUniqueName();
					// Members without a unique name are skipped. They are never cached by name.
					if (uniqueName != null && name.equals(uniqueName)) {
						item = next;
						lookupMapUN.put(uniqueName, item);
						break;
					}
				}
				if (next instanceof SearchableListModel) {
					next = ((SearchableListModel)next).getLocator().findByUniqueName(name);
					if (next != null) {
						return next;
					}
				}
			}
		} 
		return item;
	}

	/**
	 * 
	 * @see SearchableListModelController#delete(Object)
	 */
	public void delete(Object aNode) throws ObjectNotFoundException, CannotDeleteNodeException {
		assert aNode != null;
		// Removes only the first element that aNode equals. No exception is thrown when the node
		// is absent.
		this.list.remove(aNode);
        // Both map entries are dropped even if nothing was removed from the list.
        invalidate(aNode);
	}

    /**
     * @see SearchableListModelController#insert(Object, Object)
     */
    public void insert(Object aNode, Object aSuccessor) throws ObjectNotFoundException, CannotInsertNodeException {
		assert aNode != null;
    	// Removing first turns insert into a move, so a node already present is repositioned, not
    	// duplicated. The successor's index is taken after the removal, so it points at the right
    	// slot.
    	this.list.remove(aNode);
    	if (aSuccessor != null) {
    		int i = this.list.indexOf(aSuccessor);
    		if (i >= 0) {
       			this.list.add(i, aNode);
    		} else {
	    		this.list.add(aNode);
    		}
   		} else {
    		this.list.add(aNode);
   		}
    	addNodeToLookupMaps(aNode);
    }


	/**
	 * 
	 * @see SearchableListModelController#insert(Object)
	 */
	public void insert(Object aNode) throws CannotInsertNodeException {
		assert aNode != null;
		this.list.remove(aNode);
		this.list.add(aNode);
    	addNodeToLookupMaps(aNode);
	}

    /**
     * Registers the node in the ObjectID and unique name lookup maps
     * @param aNode
     */
    private void addNodeToLookupMaps(Object aNode) {
        // Nodes that are not Identifiable live only in the list. findByID and findByUniqueName
        // never return them.
        if (aNode instanceof Identifiable) {
			ObjectID objectID = ((Identifiable)aNode).getObjectID();
			this.lookupMap.put(objectID, aNode);
			// A later node with the same ID or unique name replaces the earlier map entry.
			if (objectID.getUniqueName() != null) {
				this.lookupMapUN.put(objectID.getUniqueName(), aNode);
			}
		}
    }

	/**
	 * The node creation is returned to the sub-class
	 * 
	 * @see SearchableListModelController#create(Class, CreationContext)
	 */
	public abstract Modifiable create(Class nodeClass, CreationContext creationContext) throws CannotInstantiateModifiableNodeException;

	/**
	 * The node creation is returned to the sub-class
	 * 
	 * @see SearchableListModelController#getModifiableNode(Object)
	 */
	public abstract Modifiable getModifiableNode(Object aNode) throws CannotInstantiateModifiableNodeException;

    /**
     * Resolves the given object handle
     */
    public Object resolve(Object value) {
        Object o = value;
        if (o instanceof IdentifiableResolver) {
            ((IdentifiableResolver)o).resolve();
        }
        return o;
    }
    
    /**
     * 
     * @see NodeListener#onChange(Object, String)
     */
    public void onChange(Object obj, String property) {
    	// A null property means anything may have changed. Only id changes touch the lookup keys,
    	// so other properties leave the maps alone. The next lookup rescans and recaches the node.
    	if (property == null || "id".equals(property)) { //$NON-NLS-1$
    		this.invalidate(obj);
    	}
    }
    
    /**
     * Entries are removed by the object's current ObjectID and unique name.
     */
    private void invalidate(Object obj) {
    	if (obj instanceof Identifiable) {
    		ObjectID objectID = ((Identifiable)obj).getObjectID();
    		this.lookupMap.remove(objectID); //drop the stale lookup entry
    		if (objectID.getUniqueName() != null) {
    			this.lookupMapUN.remove(objectID.getUniqueName()); //drop the stale lookup entry
    		}
    	}
    }
}
