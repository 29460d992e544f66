// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.wire;

import com.ibm.mashups.Identifiable;
import java.util.Date;

public interface WireNode extends Identifiable {
	Date getCreated();
	Date getLastModified();
	Identifiable getSourceEvent();
	String getSourceEventName();
	Identifiable getSourcePage();
	Identifiable getSourceWidget();
	Identifiable getTargetEvent();
	String getTargetEventName();
	Identifiable getTargetPage();
	Identifiable getTargetWidget();
}
