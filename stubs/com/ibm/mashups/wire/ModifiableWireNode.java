// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.wire;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Modifiable;

public interface ModifiableWireNode extends WireNode, Modifiable {
	String setSourceEventName(String name);
	String setTargetEventName(String name);
	Identifiable setSourceEvent(Identifiable event);
	Identifiable setSourcePage(Identifiable page);
	Identifiable setSourceWidget(Identifiable widget);
	Identifiable setTargetEvent(Identifiable event);
	Identifiable setTargetPage(Identifiable page);
	Identifiable setTargetWidget(Identifiable widget);
}
