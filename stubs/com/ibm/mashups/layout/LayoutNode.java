// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.layout;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.ObjectID;
import java.util.Date;

public interface LayoutNode extends Identifiable {
	Date getCreated();
	Date getLastModified();
	MetaData getMetaData();
	ObjectID getPageID();
}
