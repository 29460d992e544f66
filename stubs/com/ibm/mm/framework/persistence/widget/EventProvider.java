// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.widget;

import java.util.List;

public interface EventProvider {
	List getWidgetEvents();

	WidgetEvent addWidgetEvent(String name);

	void removeWidgetEvents();
}
