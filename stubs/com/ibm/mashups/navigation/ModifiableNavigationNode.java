// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.navigation;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ModifiableLocalized;

public interface ModifiableNavigationNode extends NavigationNode, Modifiable, ModifiableLocalized {
	void setTheme(String theme);
}
