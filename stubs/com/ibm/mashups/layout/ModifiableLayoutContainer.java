// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.layout;

import com.ibm.mashups.ModifiableMetaData;

public interface ModifiableLayoutContainer extends ModifiableLayoutNode, LayoutContainer {
	ModifiableMetaData getModifiableMetaData();
	void setTemplateName(String templateName);
}
