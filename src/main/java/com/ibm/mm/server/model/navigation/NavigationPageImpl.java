/*
 * Mutable navigation page that adds an owner ID to the node state it inherits from
 * NavigationNodeImpl. The superclass builds the page, either from an object ID or from an existing
 * page. setOwnerID runs the inherited permission check before it stores the owner.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.NavigationPage;
import com.ibm.mashups.service.IdentificationService;

public class NavigationPageImpl extends NavigationNodeImpl implements ModifiableNavigationPage
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    /**
     * Null until setOwnerID assigns it; being protected, subclasses can read it directly.
     */
    protected ObjectID owner;

    public NavigationPageImpl(IdentificationService identService,
                              ObjectID objectID)
    {
        super(identService, objectID);
    }

    public NavigationPageImpl(IdentificationService identService,
                              NavigationPage page)
        throws CannotModifyPropertyException
    {
        super(identService, page);
    }

    @Override
    public ObjectID getOwnerID()
    {
        return owner;
    }
    
    public void setOwnerID(ObjectID owner)
    {
    	hasModifiyPermission();
        this.owner = owner;
    }
}
