package com.ibm.mm.server.model.ac;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.model.AcModel;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

/**
 * This is a proxy that implements the {@link AcModel} interface but disallows any changes to the model or it's nodes. It
 * forwards all read methods to a delegate model.
 */
public class AcModelReadOnlyProxy extends AbstractListModelReadOnlyProxy implements AcModel
{
	/**
	 * The copyright statement.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd, , (C) 5724-U69 Copyright Acme Ltd 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	protected final AcModel delegate;

	private static final LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages", AcModelReadOnlyProxy.class);

	/**
	 * Constructor.
	 * 
	 * @param delegate
	 *            the original access control model to wrap
	 */
	public AcModelReadOnlyProxy(AcModelController delegate)
	{
		this((AcModel) delegate);
	}

	/**
	 * Constructor.
	 * 
	 * @param delegate
	 *            the original access control model to wrap
	 */
	public AcModelReadOnlyProxy(AcModel delegate)
	{
		super(delegate);
		this.delegate = delegate;
	}

	protected Object makeReadOnly(Modifiable node)
	{
		Object result = null;

		if (node instanceof AcResourceImpl)
		{
			result = new AcReadOnlyProxy((AcResourceImpl) node);
		}
		else
		{
			if (logger.isErrorEnabled())
			{
				logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[] { node.getClass().getName() });
			}
		}

		return result;
	}
}
