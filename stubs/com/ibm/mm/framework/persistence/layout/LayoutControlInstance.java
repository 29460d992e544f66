// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.layout;

import com.ibm.mashups.ObjectID;

/** A widget slot; its skin is set by name and read back as an id (unique name = the skin name). */
public interface LayoutControlInstance extends LayoutNodeInstance {
	ObjectID getSkin();

	void setSkin(ObjectID skin);
}
