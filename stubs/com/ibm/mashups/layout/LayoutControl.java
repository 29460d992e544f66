// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.layout;

import com.ibm.mashups.ObjectID;

public interface LayoutControl extends LayoutNode {
	String getRuntimeContent();
	ObjectID getSkin();
}
