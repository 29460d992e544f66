package com.ibm.mm.server.model;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableTreeModel;
import com.ibm.mashups.SearchableTreeModelController;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mm.server.model.exceptions.CannotInsertModelNodeException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotDeleteNodeException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInsertModelNodeException;
import com.ibm.mm.server.model.exceptions.NoPermissionCannotInstantiateModifiableModelResourceException;
import com.ibm.mm.server.model.navigation.exceptions.CannotInsertNavigationNodeBelowMyselfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the modification detection and creation for TreeModels.
 * The concrete TreeModel to be managed must be given in the constructor and
 * must support the interface SearchableTreeModel.
 * <p>
 * This implementation creates internal Maps for parent/child relations ships
 * and a list of all modified objects.
 * <p>
 * The concrete class must implement the abstract methods for cloning and
 * creating nodes.
 * <p>
 * The abstract class should not be used without supplying an implementation of
 * the cloneNode, create and....Permission Methods
 */
public abstract class AbstractTreeModelModificationProxy extends
		AbstractModelModificationProxy implements SearchableTreeModelController, Locator {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, " //$NON-NLS-1$
			+ "," //$NON-NLS-1$
			+ " (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * The logger for this class.
	 */
	private static final String LOG_CLASS = AbstractTreeModelModificationProxy.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

	/**
	 * All reads fall through to this model for any ID that has no entry in modifiedMap,
	 * childrenMap or parentMap; it is never changed by this class.
	 */
	protected final SearchableTreeModel delegate; // Model to manage
	/**
	 * When children are modified, these are the current children of all objects
	 * which hold their children. The objects in the list are IDs to avoid
	 * reference to the actual objects
	 */
	protected final Map<ObjectID, List<ObjectID>> childrenMap;
	/**
	 * The parent relationship for all modified objects
	 */
	protected final Map<ObjectID, ObjectID> parentMap;
	/**
	 * The map of all modified objects by ID; deleted objects are mapped to
	 * NULL_NODE. This map is the central engine to implement
	 * modifiability/inheritance
	 */
	protected final Map<ObjectID, Object> modifiedMap;
	/**
	 * The root node inserted into this model, if any
	 */
	protected Object modifiedRoot = null;

	/**
	 * Marker Object for nodes which are deleted in the model
	 */
	protected final static Object NULL_NODE = new Object();

	/**
	 * The raw LinkedHashMap instances are unchecked assignments to the generic fields, which is
	 * why the warning is suppressed here.
	 */
	@SuppressWarnings("unchecked")
	public AbstractTreeModelModificationProxy(final SearchableTreeModel aModel) {
		this.delegate = aModel;
		// Linked maps keep insertion order, so modifiedMap() lists changes in the order their IDs
		// were first recorded, and unique-name lookups return the earliest match.
		this.childrenMap = new LinkedHashMap();
		this.parentMap = new LinkedHashMap();
		this.modifiedMap = new LinkedHashMap();
	}

	/**
	 * Deletion of a node. This adds the removal of the child in the removed
	 * objects parent to the list of modifications. This also removes the parent
	 * relationship in the modifications.
	 */
	public void delete(Object aNode) throws ObjectNotFoundException, CannotDeleteNodeException {
		// exists() goes through findByID, so a node already deleted, or hidden by a deleted
		// ancestor, fails here and deleting it again throws not found.
		if (exists(aNode)) {
			// Permission entry point
			if (!hasDeletePermission(aNode)) {
				throw new NoPermissionCannotDeleteNodeException(aNode);
			}

			ObjectID oid = getIdentifier(aNode);
			Object parent = internalGetParent(aNode);
			if (parent != null) { // remove children from the parents modifiable
									// childlist
				List<ObjectID> children = internalGetChildrenList(parent);
				children.remove(oid);
				parentMap.remove(oid);
			}
			// The ID stays in the map as NULL_NODE so later lookups return null instead of falling
			// through to the delegate, and modifiedMap() reports it under "removed" if the
			// delegate has it.
			modifiedMap.put(oid, NULL_NODE);
		} else {
			throw new IdentifiableNodeNotFoundException((Identifiable) aNode);
		}
	}

	/**
	 * Insertion of a node. This adds the insertion of the child to the diff as
	 * well as the parent/child relationship.
	 */
	public void insert(Object aModifiedNode, Object aParent, Object aBefore)
			throws ObjectNotFoundException, CannotInsertNodeException {
		// This method accesses the delegate to verify if the node already
		// exists.
		// This is either due to a move which is actually a insert and a delete
		// or because the new insert has inserted an existing node.
		ObjectID oid = getIdentifier(aModifiedNode);
		// This is the overlay view and may be NULL_NODE for a deleted ID; the next line asks the
		// unmodified delegate directly.
		Object existingModifiedNode = internalFindByID(oid);
		Object existingDelegateNode = this.delegate.getLocator().findByID(oid);

		// First check if the node is a move, which is a insert and a delete
		if (existingModifiedNode != null && existingModifiedNode != NULL_NODE && existingDelegateNode != null) {

			// Permission entry point
			if (!hasModifyPermission(aModifiedNode, aParent, aBefore)) {
				throw new NoPermissionCannotInsertModelNodeException(aModifiedNode);
			}

			// Move case: walk up from the new parent; meeting the moved node's own ID, including
			// aParent being the node itself, would create a cycle.
			Object parent = aParent;
			while (parent != null) {
				if (getIdentifier(parent).equals(oid)) {
					throw new CannotInsertNavigationNodeBelowMyselfException(aModifiedNode);
				}
				parent = this.internalGetParent(parent);
			}

			if (aParent != null && !exists(aParent)) {
				throw new IdentifiableNodeNotFoundException((Identifiable) aParent);
			}
			if (aParent == null && modifiedRoot != null) {
				// Cannot insert a root
				throw new CannotInsertModelNodeException("Cannot insert a root twice"); //$NON-NLS-1$
			}

			// Remove node from parent
			Object oldParent = this.internalGetParent(existingModifiedNode);
			// Detach from the old parent's child list first; the new parent link is written
			// further down and overwrites the old parentMap entry.
			if (oldParent != null) {
				List<ObjectID> parentChildren = internalGetChildrenList(oldParent);
				parentChildren.remove(oid);
			}
		}

		// null means neither overlay nor delegate knows the ID, so this is a new node and needs
		// create permission. A node previously deleted (NULL_NODE) counts as existing and needs
		// modify permission instead.
		if (existingModifiedNode == null) {
			if (!hasCreatePermission(aModifiedNode)) {
				System.out.println("");
				throw new NoPermissionCannotInsertModelNodeException(aModifiedNode);
			}
		} else if (!hasModifyPermission(aModifiedNode, aParent, aBefore)) {
			// Permission entry point
			throw new NoPermissionCannotInsertModelNodeException(aModifiedNode);
		}

		// Generate parent/child
		if (aParent != null) {
			if (!exists(aParent)) {
				throw new IdentifiableNodeNotFoundException((Identifiable) aParent);
			}
			ObjectID poid = getIdentifier(aParent);

			List<ObjectID> children = internalGetChildrenList(aParent);
			if (aBefore != null) {
				// aBefore not among the children, or null, appends at the end. Example: children
				// [A, B, C], aBefore B gives [A, X, B, C].
				int ipos = children.indexOf(getIdentifier(aBefore));
				if (ipos != -1) {
					children.add(ipos, oid);
				} else {
					// Not found so append at end
					children.add(oid);
				}
			} else {
				children.add(oid);
			}
			this.parentMap.put(oid, poid);
		} else {
			if (modifiedRoot != null) {
				// Cannot insert a root
				throw new CannotInsertModelNodeException("Cannot insert a root twice"); //$NON-NLS-1$
			}
			// From now on getRoot() returns this node instead of the delegate root, and only one
			// parentless insert is accepted.
			modifiedRoot = aModifiedNode;
		}
		// Storing the node under its ID makes it visible to findByID and also clears an earlier
		// NULL_NODE mark when a deleted node is reinserted.
		modifiedMap.put(oid, aModifiedNode);
	}

	/**
	 * Get the children of the given node. Check if there were modifications on
	 * this node or not. In case there were no modifications we do NOT go to
	 * create the children list if the node is queried later. This saves space
	 * as well as runtime.
	 */
	public ListModel getChildren(final Object aNode) throws ObjectNotFoundException {
		if (exists(aNode)) {
			return internalGetChildren(aNode);
		} else {
			throw new IdentifiableNodeNotFoundException((Identifiable) aNode);
		}
	}

	/**
	 * Get the parent of the given node.
	 */
	public Object getParent(final Object aNode) throws ObjectNotFoundException {
		if (exists(aNode)) {
			// internalGetParent can return NULL_NODE when the recorded parent ID was deleted;
			// callers must never see the marker.
			return unMask(internalGetParent(aNode));
		} else {
			throw new IdentifiableNodeNotFoundException((Identifiable) aNode);
		}
	}

	/**
	 * Get the root node from the model
	 */
	public Object getRoot() throws ObjectNotFoundException {
		if (modifiedRoot != null) {
			// internalResolve returns the modified copy of the root if one exists, and null if the
			// root was deleted.
			return internalResolve(modifiedRoot);
		} else {
			return internalResolve(delegate.getRoot());
		}
	}

	/**
	 * Has the node any children?
	 */
	public boolean hasChildren(final Object aNode) throws ObjectNotFoundException {
		if (exists(aNode)) {
			return internalHasChildren(aNode);
		} else {
			throw new IdentifiableNodeNotFoundException((Identifiable) aNode);
		}
	}

	public abstract Modifiable create(Class aNodeClass, CreationContext aContext)
			throws CannotInstantiateModifiableNodeException;

	/**
	 * Allow the access to modifiable copies of the node This is used if
	 * something shall be done which needs an object to be a delegator. This
	 * convenience method will really do both cases and throw an exception for
	 * the case where no cloning is possible. The concrete implementation must
	 * implement cloneNode to support cloning. getModifiableNode is the opposite method of resolve()
	 */
	public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
		// The check comes before the instanceof shortcut, so even a node that is already
		// Modifiable needs modify permission.
		if (!hasModifyPermission(node, null, null)) {
			// Permission entry point
			throw new NoPermissionCannotInstantiateModifiableModelResourceException(node);
		}
		if (node instanceof Modifiable) {
			return (Modifiable) node;
		}
		if (modifiedMap.containsKey(this.getIdentifier(node))) {
			return (Modifiable) modifiedMap.get(getIdentifier(node));
		} else {
			// The clone is keyed by its own identifier, so it must carry the same ObjectID as the
			// original or later lookups by that ID miss it. Repeated calls then return this same
			// instance.
			Modifiable result = cloneNode(node);
			modifiedMap.put(this.getIdentifier(result), result);
			return result;
		}
	}

	/**
	 * resolve the node. This basically checks if on the one hand we have the
	 * node by ID in the modified. To enable the usage of nodes which have
	 * beenmodified by this methods in later changed the given node may or may
	 * not be the same node which is finally returned. getModifiableNode and
	 * resolve are really two opposite methods
	 */
	public Object resolve(Object aNode) {
		Object result = findByID(getIdentifier(aNode));
		if (result instanceof IdentifiableResolver) {
			((IdentifiableResolver) result).resolve();
		}
		return result;
	}

	/**
	 * Check the modifiedMap for this object by ID and return it if found
	 */
	protected Object internalResolve(Object aNode) {
		// An entry in modifiedMap wins; NULL_NODE becomes null; no entry returns the given node
		// unchanged; null in gives null out.
		if (aNode != null) {
			Object m = modifiedMap.get(getIdentifier(aNode));
			if (m != null) {
				if (m != NULL_NODE) {
					return m;
				} else {
					return null;
				}
			}
		}
		return aNode;
	}

	protected Object unMask(Object aNode) {
		if (aNode != null && aNode == NULL_NODE) {
			return null;
		}
		return aNode;
	}

	/**
	 * findByID is enhanced by respecting deleted items. Moved items are
	 * respected as well because the internalFindByID supports this.
	 */
	public Object findByID(ObjectID oid) {
		// internalFindByID returns the NULL_NODE marker as is for deleted IDs; unMask turns it
		// into null.
		Object found = unMask(internalFindByID(oid));
		if (found != null) {
			try {
				ObjectID foundId = getIdentifier(found);
				Object st = found;
				// Walk up through the overlay parents. A parent link resolving to NULL_NODE means
				// a deleted ancestor, so the node is hidden and its own ID is marked deleted,
				// letting later lookups stop at the first map hit.
				while (st != null) {
					if (st == NULL_NODE) {
						// Node was deleted, hence the simulation has deleted
						// the node.
						// Mask the deleted node for later reference
						modifiedMap.put(foundId, NULL_NODE);
						return null;
					}
					st = this.internalGetParent(st);
				}
				return found;
			} catch (ObjectNotFoundException e) {
				// Should be a NPE like exception, as this really should not
				// happen
				return null;
			}
		} else {
			return found;
		}
	}

	/**
	 * findByUniqueName is enhanced by respecting deleted items. Moved items are
	 * respected as well because the internalFindByUniqueName supports this.
	 * When looking for the modified objectID the unique name is being used to
	 * find the appropriate ObjectID. This has the disadvantage of matching on
	 * unique name only, but has the disadvantage of creating an artificial
	 * objectID based on the unique name only.
	 */
	public Object findByUniqueName(String uniqueName) {
		// Same deletion masking as findByID, but the start node is located by unique name.
		Object found = unMask(internalFindByUniqueName(uniqueName));
		if (found != null) {
			try {
				ObjectID foundId = getIdentifier(found);
				Object st = found;
				while (st != null) {
					if (st == NULL_NODE) {
						// Node was deleted, hence the simulation has deleted
						// the node.
						// Mask the deleted node for later reference
						modifiedMap.put(foundId, NULL_NODE);
						return null;
					}
					st = this.internalGetParent(st);
				}
				return found;
			} catch (ObjectNotFoundException e) {
				// Should be a NPE like exception, as this really should not
				// happen
				return null;
			}
		} else {
			return found;
		}
	}

	protected ListModel internalGetChildren(Object aNode) throws ObjectNotFoundException {
		// Once a child list is materialized it is authoritative, even when empty; otherwise the
		// delegate's children are wrapped and each is resolved through the overlay.
		List<ObjectID> children = childrenMap.get(getIdentifier(aNode));
		if (children != null) {

			return new ChildrenListModelOnList(children);
		} else {
			return new ChildrenListModel(this.delegate.getChildren(aNode));
		}
	}

	/**
	 * Copy on first write: the returned list is the live entry in childrenMap, so callers that
	 * change it change the model's child order.
	 */
	protected List<ObjectID> internalGetChildrenList(Object aNode) throws ObjectNotFoundException {

		ObjectID nodeID = getIdentifier(aNode);
		List<ObjectID> children = childrenMap.get(nodeID);
		if (children == null) {
			children = internalCloneChildren(aNode);
		}
		return children;
	}

	protected boolean internalHasChildren(Object aNode) throws ObjectNotFoundException {
		// A materialized empty list means no children even if the delegate still has some.
		List<ObjectID> children = childrenMap.get(getIdentifier(aNode));
		if (children != null) {
			if (children.size() > 0) {
				return true;
			}
			return false;
		}
		return this.delegate.hasChildren(aNode);
	}

	protected Object internalGetParent(Object aNode) throws ObjectNotFoundException {
		// Lookup order: recorded parent link, then an inserted root has no parent, then the
		// delegate. The result may be NULL_NODE.
		ObjectID parentID = this.parentMap.get(getIdentifier(aNode));
		if (parentID != null) {
			return internalFindByID(parentID);
		}
		// if it's modifiedRoot, then it's null
		if (modifiedRoot != null && getIdentifier(modifiedRoot).equals(getIdentifier(aNode))) {
			return null;
		}
		return this.delegate.getParent(aNode);
	}

	protected Object internalFindByID(ObjectID aOid) {
		// Search the modified first
		Object result = modifiedMap.get(aOid);
		if (result != null) {
			// Found in modified.
			// If it is null it was a delete, however in this case we should
			// return the null, and change
			// the calling method to return the appropriate NULL or NULL_NODE
			// for the caller with
			// an appropriate instanceof check.
		} else {
			// Not found in modified
			return this.delegate.getLocator().findByID(aOid);
		}
		return result;
	}

	/**
	 * find the objectID instance that corresponds to the unique name. This is
	 * required, because when putting the node there is no ObjectID yet, hence
	 * we must make it up just from the uniqueName. Hence we cannot construct a
	 * check for the key EqualsTo(other) where both have a different objectID
	 * but the same uniqueName.
	 * 
	 * @return null if no corresponding ObjectID found, otherwise the first
	 *         matching ObjectID
	 */
	private ObjectID findObjectIDWithUniqueName(Map<ObjectID, Object> modifiabeMap, String aUniqueName) {
		// Linear scan over all modified IDs; aUniqueName must not be null, since it is the
		// receiver of equals().
		Iterator<ObjectID> it = modifiabeMap.keySet().iterator();
		while (it.hasNext()) {
			ObjectID oid = it.next();
			if (aUniqueName.equals(oid.getUniqueName())) {
				return oid;
			}
		}
		return null;
	}

	protected Object internalFindByUniqueName(String aUniqueName) {
		Object result = null;
		ObjectID oid = findObjectIDWithUniqueName(modifiedMap, aUniqueName);
		if (oid != null) {
			result = modifiedMap.get(oid);
		}

		if (result != null) {
			// Found in modified.
			// If it is null it was a delete, however in this case we should
			// return the null, and change
			// the calling method to return the appropriate NULL or NULL_NODE
			// for the caller with
			// an appropriate instanceof check.
		} else {
			// Not found in modified so ask the delegate
			return this.delegate.getLocator().findByUniqueName(aUniqueName);
		}
		return result;
	}

	protected List<ObjectID> internalCloneChildren(Object aNode) throws ObjectNotFoundException {

		List<ObjectID> children = new ArrayList<ObjectID>();
		try {
			// A node the delegate does not know, such as a newly inserted one, gets an empty list
			// that is stored all the same, so later inserts below it have a list to add to.
			Iterator<Object> delegateChildren = this.delegate.getChildren(aNode).iterator();
			while (delegateChildren != null && delegateChildren.hasNext()) {
				children.add(getIdentifier(delegateChildren.next()));
			}
			childrenMap.put(getIdentifier(aNode), children);
		} catch (ObjectNotFoundException e) {
			this.childrenMap.put(getIdentifier(aNode), children);
		}
		return children;
	}

	/**
	 * Check if the node exists. This method assumes, that all we are dealing
	 * with are identifiable instances
	 */
	protected boolean exists(final Object aNode) {
		// Does the resource exist?
		if (aNode != null && findByID(getIdentifier(aNode)) != null) {
			// Deleted nodes and nodes below a deleted ancestor count as missing, because findByID
			// masks them.
			return true;
		}
		// The existence of the node could not be determined
		return false;
	}

	protected abstract Modifiable cloneNode(Object aNode) throws CannotInstantiateModifiableNodeException;

	protected ObjectID getIdentifier(Object aNode) {

		// Every node handled here must be Identifiable; null or any other type raises an unchecked
		// IllegalStateException.
		if (aNode instanceof Identifiable) {
			return ((Identifiable) aNode).getObjectID();
		}
		throw new IllegalStateException("Node must implement the Identifiable interface"); //$NON-NLS-1$

	}

	/**
	 * Create the local modifications map. The map is created as
	 * <p>
	 * Map <br>
	 * <Strong>"added"</Strong>->list of {@link Identifiable} nodes that have
	 * been added <br>
	 * <Strong>"modified"</Strong>->list of {@link Identifiable} nodes that have
	 * been modified <br>
	 * <Strong>"removed"</Strong>->list of the original delegate nodes that have
	 * been removed <br>
	 * 
	 * @return The map of differences
	 */
	public Map<String, List<Object>> modifiedMap() {

		//
		// maintain separate lists of actual intensions
		//
		Map<String, List<Object>> mods = new HashMap<String, List<Object>>();
		mods.put("added", new ArrayList<Object>()); //$NON-NLS-1$
		mods.put("modified", new ArrayList<Object>()); //$NON-NLS-1$
		mods.put("removed", new ArrayList<Object>()); //$NON-NLS-1$

		Iterator<ObjectID> modIDIter = this.modifiedMap.keySet().iterator();
		while (modIDIter.hasNext()) {
			ObjectID id = modIDIter.next();

			Object oldNode = this.delegate.getLocator().findByID(id);
			// NULL_NODE with a delegate original is reported as removed. NULL_NODE without one
			// (inserted, then deleted) is dropped. A node unknown to the delegate is added,
			// anything else modified. Nodes only obtained through getModifiableNode are listed as
			// modified even if unchanged.
			if (this.modifiedMap.get(id) == NULL_NODE) {
				// Deleted nodes are only reported if they existed in the
				// delegate
				List<Object> removed = mods.get("removed"); //$NON-NLS-1$
				if (oldNode != null) {
					removed.add(oldNode);
				}
			} else if (oldNode == null) {
				mods.get("added").add(this.modifiedMap.get(id)); //$NON-NLS-1$
			} else {
				mods.get("modified").add(this.modifiedMap.get(id)); //$NON-NLS-1$
			}

		}

		return mods;
	}

	/**
	 * Return the list of children. Used to allow the access from test cases and
	 * others to review how a change would manipulate the original data.
	 * 
	 * @param node
	 *            The node for which we want to get the children
	 * @return List<ObjectID> A list containing the Ids of the children.
	 * @throws ObjectNotFoundException
	 *             If the node was not found
	 */
	public List<ObjectID> modifiedChildrenList(Object node) throws ObjectNotFoundException {
		// This materializes and returns the live list, so changes to it take effect in the model.
		return internalGetChildrenList(node);
	}

	protected class ChildrenListModel implements ListModel {

		private ListModel delegate;

		public ChildrenListModel(final ListModel delegate) {
			this.delegate = delegate;
		}

		public Iterator iterator() {
			return new ChildrenIterator(this.delegate.iterator());
		}

		public int size() {
			return this.delegate.size();
		}
	}

	/**
	 * Class for converting from a ListModel on a List of ObjectID items into a
	 * ListModel on a list of child objects
	 */
	protected class ChildrenListModelOnList implements ListModel {

		private List<ObjectID> delegate;

		public ChildrenListModelOnList(final List<ObjectID> delegate) {
			this.delegate = delegate;
		}

		public Iterator iterator() {
			return new ChildrenIteratorOnList(delegate);
		}

		public int size() {
			return delegate.size();
		}

	}

	protected class ChildrenIterator implements Iterator {

		protected final Iterator delegate;

		public ChildrenIterator(final Iterator delegate) {
			this.delegate = delegate;
		}

		public boolean hasNext() {
			return this.delegate.hasNext();
		}

		public Object next() {
			Object node = this.delegate.next();
			// A child marked deleted in the overlay comes back as null here while size() still
			// counts it.
			return internalResolve(node);
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Class for converting from an Iterator on a List of ObjectID items into an
	 * Iterator on a list of child objects.
	 */
	protected class ChildrenIteratorOnList implements Iterator {

		protected final Iterator<ObjectID> delegate;

		public ChildrenIteratorOnList(final List<ObjectID> delegateList) {
			this.delegate = delegateList.iterator();
		}

		public boolean hasNext() {
			return this.delegate.hasNext();
		}

		public Object next() {
			// find the children object for each item in the Iterator
			// on a List of ObjectID items
			ObjectID oid = this.delegate.next();
			// The assert only runs with assertions enabled; otherwise a missing ID yields null.
			Object node = internalFindByID(oid);
			assert node != null;
			return node;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Get the number of children for a given node
	 * 
	 * @param node
	 *            the parent node
	 * @return the number of children for a given node
	 * @throws ObjectNotFoundException
	 *             If the Node was not found
	 */
	public int getChildrenCount(Object node) throws ObjectNotFoundException {
		// Goes through getChildren, so missing or deleted nodes throw instead of counting zero.
		return this.getChildren(node).size();
	}

	/**
	 * Can the given node be created in the given context
	 * 
	 * @param aNodeClass
	 * @param aContext
	 * @return true if node can be created
	 */
	public boolean confirmCreate(Class aNodeClass, CreationContext aContext) {
		boolean logOn = LOGGER.isLoggable(LOG_LEVEL);
		if (logOn)
			LOGGER.entering(LOG_CLASS, "confirmCreate (aNodeClass, aContext)", new Object[] { aNodeClass, aContext }); //$NON-NLS-1$
		// No node exists yet, so create permission is checked with null; the && chain stops at the
		// first false.
		boolean result = isValidClass(aNodeClass) && isValidCreationContext(aContext, aNodeClass) && hasCreatePermission(null);
		if (logOn)
			LOGGER.exiting(LOG_CLASS, "confirmCreate (aNodeClass, aContext)"); //$NON-NLS-1$
		return result;
	}

	/**
	 * These defaults accept everything; subclasses override them to restrict creation.
	 */
	protected boolean isValidCreationContext(CreationContext aContext, Class<?> aNodeClass) {
		return true;
	}

	protected boolean isValidClass(Class aNodeClass) {
		return true;
	}

	/**
	 * Is deleting of the given node allowed?
	 * 
	 * @param aNode
	 * @return whether node can be deleted
	 */
	public boolean confirmDelete(Object aNode) {
		boolean logOn = LOGGER.isLoggable(LOG_LEVEL);
		if (logOn)
			LOGGER.entering(LOG_CLASS, "confirmDelete (aNode)", new Object[] { aNode }); //$NON-NLS-1$
		boolean result = false;
		if (aNode instanceof Identifiable) {
			// The assignment makes result true only for a node still visible in the model; that
			// value is then replaced by the permission outcome. Non-Identifiable nodes give false.
			if (result = this.findByID(((Identifiable) aNode).getObjectID()) != null) {
				result = hasDeletePermission((Identifiable) aNode);
			}
		}
		if (logOn)
			LOGGER.exiting(LOG_CLASS, "confirmDelete (aNode)"); //$NON-NLS-1$

		return result;
	}

	public boolean confirmInsert(Object aNode, Object aParent, Object aBefore) {
		boolean logOn = LOGGER.isLoggable(LOG_LEVEL);
		if (logOn)
			LOGGER.entering(LOG_CLASS, "confirmInsert (aNode)", new Object[] { aNode }); //$NON-NLS-1$
		boolean result = false;
		if (aNode != null) {
			Object nodeInModel = resolve(aNode);
			// A node unknown to the model needs create permission, a known one modify permission.
			// In that case its ObjectID is passed in place of the node.
			if (nodeInModel == null) {
				result = hasCreatePermission(null);
			} else {
				result = hasModifyPermission((nodeInModel instanceof Identifiable) ? ((Identifiable) aNode)
						.getObjectID() : null, aParent, aBefore);
			}
		}
		if (logOn)
			LOGGER.exiting(LOG_CLASS, "confirmInsert (aNode)"); //$NON-NLS-1$
		return result;
	}

	protected boolean hasModifyPermission(final Object aNode, final Object aParent, final Object aBefore) {

		boolean logOn = LOGGER.isLoggable(LOG_LEVEL);
		if (logOn)
			LOGGER.entering(LOG_CLASS, "hasModifyPermission (node, parent, next)", new Object[] { aNode, aParent, //$NON-NLS-1$
							aBefore });
		// This is logged at SEVERE on every call, independent of logOn, so each use of this
		// allow-all default shows in the log.
		LOGGER.logp(Level.SEVERE, LOG_CLASS, "hasModifyPermission (node, parent, next)", //$NON-NLS-1$
				"No Permission check implemented [{0},{1},{2}]", //$NON-NLS-1$
				new Object[] { (aNode != null) ? aNode.getClass().getName() : null,
						(aParent != null) ? aParent.getClass().getName() : null,
						(aBefore != null) ? aBefore.getClass().getName() : null });

		if (logOn)
			LOGGER.exiting(LOG_CLASS, "hasModifyPermission (node, parent, next)"); //$NON-NLS-1$

		// return true by default. This is a mechanism for the subclass to
		// implement
		// its real permission checking
		// subclasses may decide to put node and parent into the context objects
		// in order to have real permission checks later
		return true;
	}

}
