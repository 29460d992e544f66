/*
 * Mutable label typed as a ModifiableSharedNavigationRoot that adds no state or methods to
 * NavigationLabelImpl. One constructor takes an object ID. The other lets the superclass copy
 * state from an existing shared root.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.navigation.ModifiableSharedNavigationRoot;
import com.ibm.mashups.navigation.SharedNavigationRoot;
import com.ibm.mashups.service.IdentificationService;

public class SharedNavigationRootImpl extends NavigationLabelImpl
    implements ModifiableSharedNavigationRoot
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public SharedNavigationRootImpl(IdentificationService identService,
                                    ObjectID objectID)
    {
        super(identService, objectID);
    }

    public SharedNavigationRootImpl(IdentificationService identService,
                                    SharedNavigationRoot root)
        throws CannotModifyPropertyException
    {
        super(identService, root);
    }

}
