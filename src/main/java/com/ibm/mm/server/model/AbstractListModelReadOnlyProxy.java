/*
 * Wraps a ListModel so that callers see its elements only after a subclass's makeReadOnly has
 * converted them. Size comes straight from the delegate. Iteration and lookups by ID or unique
 * name pass each Modifiable result through makeReadOnly and return other objects unchanged.
 * Lookups work only when the delegate is itself a LocatorProvider, and the proxy serves as its own
 * Locator.
 */
package com.ibm.mm.server.model;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.Locator;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;

import java.util.Iterator;

public abstract class AbstractListModelReadOnlyProxy implements ListModel, LocatorProvider, Locator
{
	
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. All rights reserved.";
	
	protected final ListModel delegate;
	
	public AbstractListModelReadOnlyProxy(ListModel delegate){
		super();
		this.delegate = delegate;
	}

	
	/**
	 * Returns the proxy itself, so callers' lookups go through the conversion in findByID and
	 * findByUniqueName.
	 */
	public Locator getLocator() 
	{
      return this;
   }
	/**
	 * @see com.ibm.mashups.ListModel#iterator()
	 */
	public Iterator<Object> iterator()
	{
		return new ConversionIterator(this.delegate.iterator());
	}

	/**
	 * @see com.ibm.mashups.ListModel#size()
	 */
	public int size(){
		return this.delegate.size();
	}
	
	public Object findByID(ObjectID objectID){
		// A delegate that offers no Locator, or a lookup that finds nothing, yields null rather
		// than an exception.
		if(this.delegate instanceof LocatorProvider){
		    Locator locator = ((LocatorProvider)this.delegate).getLocator();
			Object modifiable = locator.findByID(objectID);
			if(modifiable!=null){
				if(modifiable instanceof Modifiable){
					return makeReadOnly((Modifiable)modifiable);
				}else{
					return modifiable;
				}
			}
		}
		return null;
	}
	
	public Object findByUniqueName(String uniqueName){
		if(this.delegate instanceof LocatorProvider){
		    Locator locator = ((LocatorProvider)this.delegate).getLocator();
			Object modifiable = locator.findByUniqueName(uniqueName);
			if(modifiable!=null){
				if(modifiable instanceof Modifiable){
					return makeReadOnly((Modifiable)modifiable);
				}else{
					return modifiable;
				}
			}
		}
		return null;
	}
	
	/**
	 * Subclasses decide how a Modifiable element is presented; both lookups and iteration call
	 * this for every Modifiable.
	 */
	protected abstract Object makeReadOnly(Modifiable resource);

	protected class ConversionIterator implements Iterator<Object>{
		protected final Iterator<Object> delegate;
		
		public ConversionIterator(Iterator<Object> delegate){
			super();
			this.delegate = delegate;
		}

		/**
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext(){
			return delegate.hasNext();
		}

		/**
		 * @see java.util.Iterator#next()
		 */
		public Object next(){
			Object next = delegate.next();
			if(next instanceof Modifiable){
				return makeReadOnly((Modifiable)next);
			}
			return next;
		}

		/**
		 * @see java.util.Iterator#remove()
		 */
		public void remove(){
			// Removal is refused, so the delegate list cannot be shrunk through this iterator.
			throw new UnsupportedOperationException();
		}

	}
}
