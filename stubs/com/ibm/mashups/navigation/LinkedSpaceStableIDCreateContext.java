// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.navigation;

import com.ibm.mashups.ObjectID;

public interface LinkedSpaceStableIDCreateContext extends LinkedSpaceCreateContext {
	ObjectID getStableNavID();
}
