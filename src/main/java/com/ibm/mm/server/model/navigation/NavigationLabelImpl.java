package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.navigation.ModifiableNavigationLabel;
import com.ibm.mashups.navigation.NavigationLabel;
import com.ibm.mashups.service.IdentificationService;

/**
 * Default implementation of a {@link NavigationLabel}.
 */

public class NavigationLabelImpl extends NavigationNodeImpl implements ModifiableNavigationLabel {

    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, "
        + ", (C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	protected ObjectID owner;

	/**
	 * Constructor.
	 * 
	 * @param idService the identification service to use
	 * @param id the object ID
	 */
	public NavigationLabelImpl(IdentificationService idService, ObjectID id) {
		super(idService, id);
	}

	/**
	 * Constructor.
	 * 
	 * @param idService the identification service to use
	 * @param source the source to duplicate
	 * @throws CannotModifyPropertyException 
	 */
	public NavigationLabelImpl(IdentificationService idService, NavigationLabel source) throws CannotModifyPropertyException {
		super(idService, source);
	}

	public ObjectID getOwnerID() {
		return owner;
	}

	public void setOwnerID(ObjectID ownerID) {
		hasModifiyPermission();
		this.owner = ownerID;
	}

}
