/*
 * Mutable navigation page tied to a space, adding a space ID to the owner and node state of
 * NavigationPageImpl. One constructor takes the space ID as given. The copy constructor builds
 * from an existing space page, then passes that page's space ID through setSpaceID.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.navigation.ModifiableNavigationSpacePage;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.service.IdentificationService;

public class NavigationSpacePageImpl extends NavigationPageImpl
    implements ModifiableNavigationSpacePage
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";
    
    private ObjectID spaceID = null;

    public NavigationSpacePageImpl(IdentificationService identService,
                                   ObjectID objectID,
                                   ObjectID spaceID)
    {
        super(identService, objectID);
        // Assigned directly, so unlike setSpaceID no permission check runs here.
        this.spaceID = spaceID;
    }

    public NavigationSpacePageImpl(IdentificationService identService,
                                   NavigationSpacePage page)
        throws CannotModifyPropertyException
    {
        super(identService, page);
        // Using the setter means the inherited permission check runs while the new object is still
        // being constructed.
        setSpaceID(page.getSpaceID());
    }

    public void setSpaceID(ObjectID spaceID)
    {
    	hasModifiyPermission();
        this.spaceID = spaceID;
    }

    public ObjectID getSpaceID()
    {
        return spaceID;
    }
}
