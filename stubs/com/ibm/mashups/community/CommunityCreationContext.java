// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.community;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;

public interface CommunityCreationContext extends CreationContext {
	Identifiable getLinkedResource();
}
