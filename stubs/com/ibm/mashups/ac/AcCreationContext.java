// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.ac;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.TypedObjectID;

public interface AcCreationContext extends CreationContext {
	TypedObjectID getLinkedResourceID();
}
