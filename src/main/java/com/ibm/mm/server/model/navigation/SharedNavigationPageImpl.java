/*
 * Mutable shared navigation page that adds no state or methods to NavigationPageImpl; its only
 * role is to give the page the ModifiableSharedNavigationPage type. Both constructors pass
 * straight to the superclass, one taking an object ID and one copying an existing shared page.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.navigation.ModifiableSharedNavigationPage;
import com.ibm.mashups.navigation.SharedNavigationPage;
import com.ibm.mashups.service.IdentificationService;

public class SharedNavigationPageImpl extends NavigationPageImpl 
    implements ModifiableSharedNavigationPage
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public SharedNavigationPageImpl(IdentificationService identService,
                                    ObjectID objectID)
    {
        super(identService, objectID);
    }

    public SharedNavigationPageImpl(IdentificationService identService,
                                    SharedNavigationPage page)
        throws CannotModifyPropertyException
    {
        super(identService, page);
    }

}
