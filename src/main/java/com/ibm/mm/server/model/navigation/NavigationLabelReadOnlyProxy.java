/*
 * Gives a read-only view of a navigation label. It wraps a modifiable label in the delegate
 * inherited from NavigationNodeReadOnlyProxy and forwards each query to it, declaring no mutators
 * of its own.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.navigation.ModifiableNavigationLabel;
import com.ibm.mashups.navigation.NavigationLabel;

import java.util.Collection;

public class NavigationLabelReadOnlyProxy extends NavigationNodeReadOnlyProxy implements NavigationLabel {

    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    
	/**
	 * Constructor.
	 * @param label the label to wrap
	 */
	public NavigationLabelReadOnlyProxy(ModifiableNavigationLabel label) {
		super(label);
	}

	/**
	 * Gets the parent ID.
	 */
	public ObjectID getParentID() {
		// Narrows the inherited delegate to NavigationLabel to reach getParentID; a delegate of
		// any other type throws ClassCastException here.
		NavigationLabel label = (NavigationLabel) delegate;
		return label.getParentID();
	}

  public int getNumChildren() {
    // Requires the wrapped label to be a NavigationLabelImpl, since any other
    // ModifiableNavigationLabel implementation fails with ClassCastException.
    return ((NavigationLabelImpl) delegate).getNumChildren();
  }

	/**
	 * Gets the collection of PagePermissions objects that describe the 
	 * permitted access.
	 */
	public Collection<AcPermission> getAllowedAccess() {
		// Hands back whatever collection the delegate returns, adding no wrapper or copy of its
		// own.
		return delegate.getAllowedAccess();
	}

    public ObjectID getOwnerID() {
        return this.delegate.getOwnerID();
    }

}
