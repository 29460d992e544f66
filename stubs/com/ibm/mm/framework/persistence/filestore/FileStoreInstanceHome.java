// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.filestore;

import com.ibm.mm.framework.persistence.ResourceHome;

/** The WebDAV file store (the plug-in only looks it up; it holds no entries here). */
public interface FileStoreInstanceHome extends ResourceHome {
}
