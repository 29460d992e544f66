// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.Locator;
import com.ibm.mashups.theme.Theme;

public interface ThemeModel extends Iterable<Theme> {
	Locator<Theme> getLocator();
	Theme getDefault();
	SkinModel getSkinModel(Theme theme);
}
