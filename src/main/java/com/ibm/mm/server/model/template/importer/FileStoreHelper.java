/*
 * Looks up the file-store persistence home registered under a fixed model id, and turns file-store
 * failures into IOException so that importer code deals with one I/O error type.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.PersistenceProvider;
import com.ibm.mm.framework.persistence.ResourceHome;
import com.ibm.mm.framework.persistence.filestore.FileStoreInstanceHome;
import com.ibm.mm.framework.persistence.filestore.exceptions.FileStoreException;

import java.io.IOException;

public class FileStoreHelper {
    private static final String FILESTORE_MODEL_ID = "com.ibm.mm.framework.model.filestore";

    static public FileStoreInstanceHome getFileStore() {
        PersistenceProvider pp = Activator.getPersistenceHandlerProvider(FILESTORE_MODEL_ID);
        // A missing provider or a missing resource home fails at once with an unchecked exception,
        // so callers never receive null.
        if (pp == null) {
            throw new RuntimeException("PersistenceProvider is null");
        }
        ResourceHome rh = pp.getResourceHome();
        if (rh == null) {
            throw new RuntimeException("ResourceHome is null");
        }
        return (FileStoreInstanceHome) (Object) rh;
    }

    static public void handleFileStoreException(FileStoreException fse) throws IOException {
        // Only the message carries over, and the method never returns normally.
        throw new IOException(fse.getMessage());
    }
}
