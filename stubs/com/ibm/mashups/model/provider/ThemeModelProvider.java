// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model.provider;

import com.ibm.mashups.model.ThemeModel;

public interface ThemeModelProvider extends ModelProvider {
	ThemeModel getThemeModel();
}
