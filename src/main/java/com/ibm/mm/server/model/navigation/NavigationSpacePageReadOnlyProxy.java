/*
 * Read-only view of a modifiable space page that adds getSpaceID to the reads forwarded by the
 * page proxy.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.navigation.ModifiableNavigationSpacePage;
import com.ibm.mashups.navigation.NavigationSpacePage;

public class NavigationSpacePageReadOnlyProxy extends
    NavigationPageReadOnlyProxy implements NavigationSpacePage
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public NavigationSpacePageReadOnlyProxy(ModifiableNavigationSpacePage page)
    {
        super(page);
    }

    @Override
    public ObjectID getSpaceID()
    {
        // The cast matches the ModifiableNavigationSpacePage type that the constructor accepts.
        return ((NavigationSpacePage) delegate).getSpaceID();
    }
}
