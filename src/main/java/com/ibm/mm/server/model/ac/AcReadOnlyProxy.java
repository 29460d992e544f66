package com.ibm.mm.server.model.ac;

import com.ibm.mashups.TypedObjectID;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.ac.Role;
import com.ibm.mashups.ac.RoleBlock;
import com.ibm.mashups.user.Entity;
import com.ibm.mm.server.model.AbstractNodeReadOnlyProxy;

import java.util.Date;
import java.util.List;

/**
 * This is a proxy for an access control resource that implements the {@link AcResource} interface. It forwards all read
 * methods to a delegate {@link AcResourceImpl}.
 */
public class AcReadOnlyProxy extends AbstractNodeReadOnlyProxy implements AcResource
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	protected final AcResourceImpl delegate;

	/**
	 * Constructor.
	 * 
	 * @param delegate
	 *            the delegate resource implementation
	 */
	public AcReadOnlyProxy(AcResourceImpl delegate)
	{
		super(delegate);
		this.delegate = delegate;
	}

	public Date getCreated()
	{
		return delegate.getCreated();
	}

	public Date getLastModified()
	{
		return delegate.getLastModified();
	}

	public Entity getOwner()
	{
		return delegate.getOwner();
	}

	public List<Role> getRoles()
	{
		return delegate.getRoles();
	}

	public TypedObjectID getLinkedResourceID()
	{
		return delegate.getLinkedResourceID();
	}

	public void setLinkedResourceID(TypedObjectID linkedResourceID)
	{
		delegate.setLinkedResourceID(linkedResourceID);
	}

	public List<RoleBlock> getRoleBlocks()
	{
		return delegate.getRoleBlocks();
	}
}
