/*
 * Read-only view of a modifiable space label that adds getSpaceID to the reads forwarded by the
 * inherited label proxy.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.navigation.ModifiableNavigationSpaceLabel;
import com.ibm.mashups.navigation.NavigationSpaceLabel;

public class NavigationSpaceLabelReadOnlyProxy extends
        NavigationLabelReadOnlyProxy implements NavigationSpaceLabel
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public NavigationSpaceLabelReadOnlyProxy(ModifiableNavigationSpaceLabel label)
    {
        super(label);
    }

    @Override
    public ObjectID getSpaceID()
    {
        // The cast matches the ModifiableNavigationSpaceLabel type that the constructor accepts.
        return ((NavigationSpaceLabel) delegate).getSpaceID();
    }
}
