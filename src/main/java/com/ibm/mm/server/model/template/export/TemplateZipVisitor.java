package com.ibm.mm.server.model.template.export;

import java.io.IOException;
import java.util.zip.ZipEntry;

/**
 * This interface declares operation for a visitor object to deal with entries in a zipped byte array.
 */
public interface TemplateZipVisitor {
  
  public boolean satisfy( ZipEntry entry );
  
  public void visit( ZipEntry entry, byte[] data ) throws IOException;
  
}
