/*
 * Mutable navigation label that also records a space ID on top of the label state from
 * NavigationLabelImpl. One constructor takes the space ID directly. The copy constructor lets the
 * superclass copy the label state, then takes the space ID from the source label.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.navigation.ModifiableNavigationSpaceLabel;
import com.ibm.mashups.navigation.NavigationSpaceLabel;
import com.ibm.mashups.service.IdentificationService;

public class NavigationSpaceLabelImpl extends NavigationLabelImpl implements
        ModifiableNavigationSpaceLabel
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";
    
    private ObjectID spaceID = null;

    public NavigationSpaceLabelImpl(IdentificationService identService,
                                    ObjectID objectID,
                                    ObjectID spaceID)
    {
        super(identService, objectID);
        this.spaceID = spaceID;
    }

    public NavigationSpaceLabelImpl(IdentificationService identService,
                                    NavigationSpaceLabel label)
        throws CannotModifyPropertyException
    {
        super(identService, label);
        // Comes after super because Java requires the superclass constructor to run first; unlike
        // the space page, this setter assigns with no permission check.
        setSpaceID(label.getSpaceID());
    }

    public void setSpaceID(ObjectID spaceID)
    {
        this.spaceID = spaceID;
    }

    public ObjectID getSpaceID()
    {
        return spaceID;
    }
}
