// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.theme;

import com.ibm.mashups.Decoration;
import com.ibm.mashups.ObjectID;

public interface Theme extends Decoration {
	ObjectID getDefaultSkin();
}
