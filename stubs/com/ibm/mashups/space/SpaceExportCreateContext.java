// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.space;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.user.User;

public interface SpaceExportCreateContext extends CreationContext {
	SpaceNode getSpaceNode();
	User getUser();
	boolean isSaveAsTemplate();
	boolean isSpaceInstanceExport();
}
