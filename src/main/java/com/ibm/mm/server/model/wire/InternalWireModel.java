/*
 * Filters a lazily loaded wire model down to the wires whose source widget, or target widget when
 * the flag is false, has a given object ID. The matches are kept in a list for later iteration and
 * counting.
 */
package com.ibm.mm.server.model.wire;

import com.ibm.mashups.ListModel;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.wire.WireNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A WireModel which is used for storing queried wire nodes
 * for later retrieval.
 *
 */
class InternalWireModel implements ListModel {

	private final List<WireNode> wires = new ArrayList<WireNode>();

	/**
	 * The wire model is iterated once, here; wires added to it afterwards do not appear in this
	 * list.
	 */
	InternalWireModel(boolean queryForSourceWidget, ObjectID aWidgetID, WireModelLazyLoadProxy wireModel) {

		for (Iterator iter = wireModel.iterator(); iter.hasNext();) {
			WireNode currentWire = (WireNode) iter.next();

			// Matching uses equals on the widget ObjectID, and the list keeps the source model's
			// iteration order.
			if (queryForSourceWidget && currentWire.getSourceWidget().getObjectID().equals(aWidgetID)) {
				wires.add(currentWire);
			} else if (!queryForSourceWidget && currentWire.getTargetWidget().getObjectID().equals(aWidgetID)) {
				wires.add(currentWire);
			}

		}
	}

	public Iterator<WireNode> iterator() {
		return wires.iterator();
	}

	public int size() {
		return wires.size();
	}

}
