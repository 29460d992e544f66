// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import com.ibm.mashups.ObjectID;

public interface WidgetWindowInstance extends WidgetNodeInstance {
	ObjectID getObjectID();

	ObjectID getPageObjectID();

	void setPageObjectID(ObjectID id);

	ObjectID getInstanceObjectID();

	void setInstanceObjectID(ObjectID id);

	ObjectID getDefinitionObjectID();

	void setDefinitionObjectID(ObjectID id);
}
