// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.navigation;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.ObjectID;

public interface LinkedSpaceCreateContext extends CreationContext {
	ObjectID getLinkedSpace();
}
