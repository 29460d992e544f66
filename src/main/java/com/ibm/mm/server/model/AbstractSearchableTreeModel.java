/*
 * Keeps an in-memory tree in four maps keyed by each node's ObjectID: parent links, ordered child
 * lists, and lookup by ID and by unique name. insert attaches a node under a parent, or under the
 * root when the parent is null, after first unlinking it from any earlier position, so inserting
 * again moves it. delete unlinks the node, then walks its subtree children-first with
 * DeletionVisitor to purge every descendant from all maps. Most public queries first call exists,
 * which needs the node stored under its ID to equal the node itself. Nodes must implement
 * Identifiable, or getIdentifier throws IllegalStateException.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableTreeModelController;
import com.ibm.mashups.exceptions.CannotDeleteNodeException;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mm.server.model.exceptions.IdentifiableNodeNotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Abstract {@link SearchableTreeModelController} base class that can be extended to easily find nodes within the tree by either
 * their {@link ObjectID} or their unique name.
 * <p>
 * <b>Note:</b> The {@link Identifiable#getObjectID()} contract must be followed by the nodes or the tree will not function
 * correctly.
 */
public abstract class AbstractSearchableTreeModel implements SearchableTreeModelController, Locator
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor, , " + //$NON-NLS-1$
        "(C) 5724-U69 " +                                    //$NON-NLS-1$
        "Copyright Example Vendor 2008, 2010 - " +           //$NON-NLS-1$
        "All Rights reserved. " +                            //$NON-NLS-1$
        "US Government Users " +                             //$NON-NLS-1$
        "Restricted Rights - Use, duplication or " +         //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule " +       //$NON-NLS-1$
        "Contract with Example Vendor."; //$NON-NLS-1$

    /**
     * Null until the first insert with a null parent when the model was built without a root.
     */
    protected Object root;
    /**
     * Keyed by the parent's ID, with children in insertion order; removeNode drops a list once it
     * empties, so a missing key means no children.
     */
    protected final Map<ObjectID,List<Object>> childrenMap;
    /**
     * Keyed by the child's ID; the root has no entry, so getParent of the root returns null.
     */
    protected final Map<ObjectID,Object> parentMap;
    /**
     * exists reads this map, so a node absent here is treated as not in the tree.
     */
    protected final Map<ObjectID,Object> lookupMap;
    /**
     * Holds only nodes whose ObjectID has a non-null unique name; a second node with the same name
     * replaces the first.
     */
    protected final Map<String,Object> lookupMapUN;

    /**
     * @param root root node of the tree
     */
    public AbstractSearchableTreeModel(Object root) {
        this.root = root;
        this.childrenMap = new HashMap<ObjectID,List<Object>>();
        this.parentMap = new HashMap<ObjectID,Object>();
        this.lookupMap = new HashMap<ObjectID,Object>();
        this.lookupMapUN = new HashMap<String,Object>();
        if (root != null) {
            // The root is not added to lookupMapUN here, unlike the root path in insert, so
            // findByUniqueName cannot return a root given to the constructor.
            this.lookupMap.put(getIdentifier(root), root);
        }
    }

    public void delete(Object node) throws ObjectNotFoundException, CannotDeleteNodeException {
        if (!exists(node)) {
            throw new IdentifiableNodeNotFoundException((Identifiable) node);
        }
        // removeNode detaches the node from its parent but leaves the node's own childrenMap
        // entry, which traverse needs in order to reach the descendants.
        removeNode(node);
        traverse(node, new DeletionVisitor());
    }

    public void insert(Object node, Object parent, Object before) throws ObjectNotFoundException,
        CannotInsertNodeException {
        // Only an empty tree with no parent takes this branch; the new root gets no parentMap
        // entry.
        if (this.root == null && parent == null) {
            this.root = node;
            ObjectID identifier = getIdentifier(this.root);
            this.lookupMap.put(identifier, this.root);
            if (identifier.getUniqueName() != null) {
                this.lookupMapUN.put(identifier.getUniqueName(), this.root);
            }
        } else {
            if (parent == null) {
                parent = this.root;
            }
            if (!exists(parent)) {
                throw new IdentifiableNodeNotFoundException((Identifiable) parent);
            }
            if (before != null && !exists(before)) {
                throw new IdentifiableNodeNotFoundException((Identifiable) before);
            }

            // Unlinks the node from any old parent, so insert also moves it; its own child list
            // stays under its ID, so its subtree moves with it. For a node not yet in the tree,
            // nothing is removed.
            removeNode(node);
            ObjectID identifier = getIdentifier(node);
            this.parentMap.put(identifier, parent);
            ObjectID parentIdentifier = getIdentifier(parent);
            List list = this.childrenMap.get(parentIdentifier);
            if (list == null) {
                list = new ArrayList();
                this.childrenMap.put(parentIdentifier, list);
            }
            if (before != null) {
                // before must be a child of parent: with list [A, B, C] and before B, indexOf
                // gives 1 and the list becomes [A, N, B, C]; if before is not in this list,
                // indexOf gives -1 and ArrayList.add throws IndexOutOfBoundsException.
                list.add(list.indexOf(before), node);
            } else {
                list.add(node);
            }
            if (node instanceof Identifiable) {
                this.lookupMap.put(identifier, node);
                if (identifier.getUniqueName() != null) {
                    this.lookupMapUN.put(identifier.getUniqueName(), node);
                }
            }
        }
    }

    public ListModel getChildren(Object node) throws ObjectNotFoundException {
        if (!exists(node)) {
            throw new IdentifiableNodeNotFoundException((Identifiable) node);
        }

        // No entry means no children, so an empty list is wrapped instead.
        List list = this.childrenMap.get(getIdentifier(node));

        if (list != null) {
            return new ListModelOnCollection(list);
        } else {
            return new ListModelOnCollection(Collections.EMPTY_LIST);
        }
    }

    public Object getParent(Object node) throws ObjectNotFoundException {
        if (!exists(node)) {
            throw new IdentifiableNodeNotFoundException((Identifiable) node);
        }

        // Null for the root, which never gets a parentMap entry.
        return this.parentMap.get(getIdentifier(node));
    }

    public Object getRoot() throws ObjectNotFoundException {
        return this.root;
    }

    public boolean hasChildren(Object node) throws ObjectNotFoundException {
        if (!exists(node)) {
            throw new IdentifiableNodeNotFoundException((Identifiable) node);
        }

        List list = (List) this.childrenMap.get(getIdentifier(node));

        // Entries are dropped when they empty, but an empty list is still checked for.
        if (list == null || list.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Method to create a node
     * @param nodeClass
     * @return a modifiable
     * @throws CannotInstantiateModifiableNodeException
     */
    public abstract Modifiable create(Class nodeClass, CreationContext creationContext)
                               throws CannotInstantiateModifiableNodeException;
    
    
    /**
     * Method to get a modifyable node
     * @param node
     * @return a modifiable
     * @throws CannotInstantiateModifiableNodeException
     */
    public abstract Modifiable getModifiableNode(Object node)
                                   throws CannotInstantiateModifiableNodeException;

    /**
     * To resolve an Object from an IdentifiableResolver instance.
     * @param node
     * @return an Object.
     */
    public Object resolve(Object node) {
        Object result = node;
        // resolve is called only for its effect on the node; the same object is returned either
        // way.
        if (result instanceof IdentifiableResolver) {
            ((IdentifiableResolver) result).resolve();
        }
        return result;
    }

    // - LocatorProvider ---------------------------------------------------------------------------------------------------------------

    public Locator getLocator() {
        // The model serves as its own Locator, backed by lookupMap and lookupMapUN.
        return this;
    }

    // - Locator -----------------------------------------------------------------------------------------------------------------------

    public Object findByID(ObjectID objectID) {
        return this.lookupMap.get(objectID);
    }

    public Object findByUniqueName(String uniqueName) {
        return this.lookupMapUN.get(uniqueName);
    }

    // - Implementation ----------------------------------------------------------------------------------------------------------------

    protected boolean exists(Object node) {
        // A null or non-Identifiable node makes getIdentifier throw IllegalStateException rather
        // than return false.
        Object found = this.lookupMap.get(getIdentifier(node));

        if (found != null) {
            // A different object that shares the ID but is not equal counts as absent.
            return node.equals(found);
        }
        return false;
    }

    protected void removeNode(Object node) {
        ObjectID identifier = getIdentifier(node);
        Object parent = this.parentMap.remove(identifier);
        if (parent != null) {
            ObjectID parentIdentifier = getIdentifier(parent);
            List list = (List) this.childrenMap.get(parentIdentifier);
            // List.remove matches by equals, removing the first equal child.
            list.remove(node);
            if (list.isEmpty()) {
                // Keeps the rule that a childrenMap entry is present only while its list is
                // non-empty.
                this.childrenMap.remove(parentIdentifier);
            }
        }

        this.lookupMap.remove(identifier);
        if (identifier.getUniqueName() != null) {
            this.lookupMapUN.remove(identifier.getUniqueName());
        }
    }

    protected ObjectID getIdentifier(Object node) {
        if (node instanceof Identifiable) {
            return ((Identifiable) node).getObjectID();
        }
        throw new IllegalStateException("Node must implement the Identifiable interface."); //$NON-NLS-1$
    }

    /**
     * Traverse the subtree rooted at the specified node, calling the NodeVisitor on every node.
     */
    protected void traverse(Object node, NodeVisitor visitor) {
        // Children are visited before the node itself, so the visitor can drop a node's child list
        // only after every child in it has been handled.
        List list = (List) this.childrenMap.get(getIdentifier(node));
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); ++i) {
                traverse(list.get(i), visitor);
            }
        }
        visitor.onNode(node);
    }

    /**
     * Clears one node from all four maps; run by traverse, it removes a node's childrenMap entry
     * only after its children are done.
     */
    protected class DeletionVisitor implements NodeVisitor {
        public void onNode(Object node) {
            ObjectID identifier = getIdentifier(node);
            AbstractSearchableTreeModel.this.childrenMap.remove(identifier);
            AbstractSearchableTreeModel.this.parentMap.remove(identifier);
            AbstractSearchableTreeModel.this.lookupMap.remove(identifier);
            if (identifier.getUniqueName() != null) {
                AbstractSearchableTreeModel.this.lookupMapUN.remove(identifier.getUniqueName());
            }
        }
    }
    
    /**
     * @see com.ibm.mashups.SearchableTreeModel#getChildrenCount(java.lang.Object)
     */
    public int getChildrenCount(Object node) throws ObjectNotFoundException {
        // Goes through getChildren, so an unknown node raises the same not-found exception.
        return getChildren(node).size();
    }
}
