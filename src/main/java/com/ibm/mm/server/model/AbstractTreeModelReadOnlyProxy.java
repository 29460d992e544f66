package com.ibm.mm.server.model;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.TreeModel;
import com.ibm.mashups.TreeModelController;
import com.ibm.mashups.exceptions.ObjectNotFoundException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class wraps the original Model, passes all calls thru to it and
 * delivers all {@link Modifiable} nodes as read only nodes.
 * <p>
 * The lookup methods findByID and findByUniqueName only work if the delegate
 * is a {@link LocatorProvider}; otherwise they return null.
 * <p>
 * All subclasses must properly implement makeReadOnly(Modifiable) method to
 * create the appropriate read only node.
 * 
 * @see AbstractTreeModelModificationProxy
 */
public abstract class AbstractTreeModelReadOnlyProxy implements TreeModel, LocatorProvider, Locator {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, " //$NON-NLS-1$
			+ "," //$NON-NLS-1$
			+ " (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	/** The delegate on which this proxies calls */
	protected final TreeModel delegate;

	/** This is the map of new Node to old Node */
	protected final HashMap<Object, Object> originalNodes;
	/** This is the map of old Node to new Node */
	protected final HashMap<Object, Object> readOnlyNodes;

	/**
	 * The cast selects the TreeModel constructor instead of calling this one again.
	 */
	public AbstractTreeModelReadOnlyProxy(final TreeModelController delegate) {
		this((TreeModel) delegate);
	}

	public AbstractTreeModelReadOnlyProxy(final TreeModel delegate) {
		this.delegate = delegate;
		// The two maps are kept in step, mapping read-only copies to originals and back. Entries
		// are never removed while the proxy lives.
		this.originalNodes = new HashMap();
		this.readOnlyNodes = new HashMap();
	}

	public ListModel getChildren(final Object node) throws ObjectNotFoundException {
		// The delegate knows only original nodes, so a read-only copy handed out earlier is mapped
		// back before the call.
		ListModel children = delegate.getChildren(resolveNode(node));
		if (children != null) {
			return new ConversionListModel(children);
		}
		return null;
	}

	public Object getParent(final Object node) throws ObjectNotFoundException {
		return internalMakeReadOnly(delegate.getParent(resolveNode(node)));
	}

	public Object getRoot() throws ObjectNotFoundException {
		return internalMakeReadOnly(delegate.getRoot());
	}

	public boolean hasChildren(final Object node) throws ObjectNotFoundException {
		return delegate.hasChildren(resolveNode(node));
	}

	public Locator getLocator() {
		return this;
	}

	public Object findByID(final ObjectID objectID) {
		// Without a LocatorProvider delegate both lookups always return null.
		if (delegate instanceof LocatorProvider) {
			return internalMakeReadOnly(((LocatorProvider) delegate).getLocator().findByID(objectID));
		}
		return null;
	}

	public Object findByUniqueName(final String uniqueName) {
		if (delegate instanceof LocatorProvider) {
			return internalMakeReadOnly(((LocatorProvider) delegate).getLocator().findByUniqueName(uniqueName));
		}
		return null;
	}

	/**
	 * Make the object a read only object. For a Modifiable object return a
	 * cloned instance. For all objects which are not Modifiable just return the
	 * instance. If there was no node given return null
	 */
	protected Object internalMakeReadOnly(Object aNode) {

		if (aNode != null) {
			if (aNode instanceof Modifiable) {
				// reuse an already created read only copy of this node
				Object result = this.readOnlyNodes.get(aNode);
				if (result == null) {
					// create the read only copy and remember both directions
					result = makeReadOnly((Modifiable) aNode);
					this.originalNodes.put(result, aNode);
					this.readOnlyNodes.put(aNode, result);
				}
				return result;
			} else {
				// All other objects are not modifiable
				return aNode;
			}
		}
		return null;

	}

	protected Object resolveNode(final Object node) {
		// Nodes not produced by this proxy are passed to the delegate unchanged.
		Object orgNode = this.originalNodes.get(node);
		if (orgNode != null) {
			return orgNode;
		}
		return node;
	}

	protected abstract Object makeReadOnly(final Modifiable aNode);

	protected class ConversionListModel implements ListModel {

		private ListModel delegate;

		public ConversionListModel(final ListModel aDelegate) {
			this.delegate = aDelegate;
		}

		public Iterator iterator() {
			return new ConversionIterator(this.delegate.iterator());
		}

		public int size() {
			return this.delegate.size();
		}
	}

	protected class ConversionIterator implements Iterator<Object> {

		protected final Iterator<Object> delegate;

		public ConversionIterator(final Iterator<Object> delegate) {
			this.delegate = delegate;
		}

		public boolean hasNext() {
			return this.delegate.hasNext();
		}

		public Object next() {
			Object node = this.delegate.next();
			// Non-Modifiable children are already read only and are returned as they are.
			if (node instanceof Modifiable) {
				return internalMakeReadOnly(node);
			} else {
				return node;
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Get the number of children for a given node
	 * 
	 * @param aNode
	 *            the parent node
	 * 
	 * @return the number of children
	 */
	public int getChildrenCount(final Object aNode) throws ObjectNotFoundException {
		return delegate.getChildrenCount(resolveNode(aNode));
	}
}
