package com.ibm.mm.server.model;

import com.ibm.mashups.ListModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A read-only <code>ListModel</code> over a <code>Collection</code>.
 */
public class ListModelOnCollection implements ListModel
{
	/** The nodes of this list. */
	protected Collection delegate;

	public ListModelOnCollection(Collection nodes)
	{
		this.delegate = Collections.unmodifiableCollection(nodes);
	}

	public Iterator iterator()
	{
		return delegate.iterator();
	}

	public int size()
	{
		return delegate.size();
	}
}
