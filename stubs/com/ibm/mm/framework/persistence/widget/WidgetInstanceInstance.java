// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mashups.ObjectID;

public interface WidgetInstanceInstance extends WidgetNodeInstance {
	ObjectID getObjectID();

	ObjectID getUser();

	void setUser(ObjectID id);

	ObjectID getParentObjectID();

	void setParentObjectID(ObjectID id);

	boolean isSandboxed();

	void setSandboxed(boolean sandboxed);
}
