// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.model;

import com.ibm.mashups.Locator;
import com.ibm.mashups.theme.Skin;

public interface SkinModel extends Iterable<Skin> {
	Locator<Skin> getLocator();
}
