// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.wire;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.ObjectID;

/** One wire: an event of a source widget connected to an event of a target widget. */
public interface WireItem {
	ObjectID getObjectID();

	ObjectID getPageID();

	Identifiable getSourceWidget();

	void setSourceWidget(Identifiable i);

	Identifiable getSourceEvent();

	void setSourceEvent(Identifiable i);

	Identifiable getSourcePage();

	void setSourcePage(Identifiable i);

	Identifiable getTargetWidget();

	void setTargetWidget(Identifiable i);

	Identifiable getTargetEvent();

	void setTargetEvent(Identifiable i);

	Identifiable getTargetPage();

	void setTargetPage(Identifiable i);

	String getSourceEventName();

	void setSourceEventName(String name);

	String getTargetEventName();

	void setTargetEventName(String name);
}
