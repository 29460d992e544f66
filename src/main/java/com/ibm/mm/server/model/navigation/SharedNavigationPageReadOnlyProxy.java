/*
 * Read-only view of a modifiable shared page; all reads come from NavigationPageReadOnlyProxy, and
 * this class only adds the SharedNavigationPage type.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.navigation.ModifiableSharedNavigationPage;
import com.ibm.mashups.navigation.SharedNavigationPage;

public class SharedNavigationPageReadOnlyProxy
    extends NavigationPageReadOnlyProxy implements SharedNavigationPage
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public SharedNavigationPageReadOnlyProxy(
            ModifiableSharedNavigationPage page)
    {
        super(page);
    }
}
