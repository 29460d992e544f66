// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.layout;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;

import java.util.List;

/** Layout trees and view markups, both keyed by page. */
public interface LayoutResourceHome extends ResourceHome {
	LayoutNodeInstance createControl(ObjectID pageID);

	LayoutNodeInstance createContainer(ObjectID pageID);

	LayoutNodeInstance find(ObjectID pageID, ObjectID nodeID) throws DataBackendException;

	LayoutContainerInstance getRoot(ObjectID pageID) throws DataBackendException;

	List findChildren(ObjectID pageID, LayoutContainerInstance parent) throws DataBackendException;

	LayoutViewMarkupInstance createViewMarkup(ObjectID pageID);

	LayoutViewMarkupInstance findLayoutViewMarkupInstance(ObjectID pageID) throws DataBackendException;

	LayoutViewMarkupInstance findLayoutViewMarkupInstanceForModDate(ObjectID pageID) throws DataBackendException;
}
