// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.filestore;

import com.ibm.mashups.ObjectID;

/** An entry of the WebDAV file store. */
public interface FileStoreInstance {
	ObjectID getObjectID();
}
