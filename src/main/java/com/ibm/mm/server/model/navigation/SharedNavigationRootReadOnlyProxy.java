/*
 * Read-only view of a modifiable shared root; all reads come from NavigationLabelReadOnlyProxy,
 * and this class only adds the SharedNavigationRoot type.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.navigation.ModifiableSharedNavigationRoot;
import com.ibm.mashups.navigation.SharedNavigationRoot;

public class SharedNavigationRootReadOnlyProxy extends
        NavigationLabelReadOnlyProxy implements SharedNavigationRoot
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";

    public SharedNavigationRootReadOnlyProxy(ModifiableSharedNavigationRoot root)
    {
        super(root);
    }

}
