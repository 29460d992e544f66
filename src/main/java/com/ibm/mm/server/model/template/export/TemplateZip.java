/*
 * Builds a zip archive in memory one named entry at a time, with a running size budget that
 * defaults to 10 MiB. Compression can be switched between deflated and stored, and stored entries
 * get their size and CRC computed up front. The archive is finished only when getBytes is called.
 * A static helper drains the current entry of a ZipInputStream into a byte array.
 */
package com.ibm.mm.server.model.template.export;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Represents an Zipped byte[] in memory
 */
public class TemplateZip {
  private static final String UTF_8 = "UTF-8";
  /**
   * 10 * 1024 * 1024 = 10485760 bytes.
   */
  private static final long MAX_SIZE = 10 * 1024 * 1024;  // Space Template Max zip package size 10M
  
  private String name;
  private ByteArrayOutputStream outputStream;
  private ZipOutputStream zipStream;
  private boolean hasEntries;
  private int compressMethod;
  /**
   * Remaining budget in bytes, reduced by each entry's compressed size after that entry is
   * written.
   */
  private long availableSize;
  
  public TemplateZip(){
    this("");
  }
  
	public TemplateZip(String name){
		this.name = name;
		outputStream = new ByteArrayOutputStream();
		zipStream = new ZipOutputStream(outputStream);
		compressMethod = ZipOutputStream.DEFLATED;
		zipStream.setMethod(compressMethod);
		hasEntries = false;
		availableSize = MAX_SIZE;
	}
	
	public void setCompressed(boolean isCompressed){
		// Affects entries added afterwards; entries already written keep their method.
		compressMethod = (isCompressed) ? ZipOutputStream.DEFLATED : ZipOutputStream.STORED;
		zipStream.setMethod(compressMethod);
	}
	
  public int getCompressMethod() {
    return compressMethod;
  }
  
  public String getName(){
		return name;
	}
  
	public void addEntry(String name, byte[] doc) throws IOException {
    // The check compares the uncompressed length with the remaining budget. A document larger than
    // that budget is therefore rejected even if it would compress below it.
    if(doc.length > availableSize){
      throw new IOException("Zip binary is too large, and has exceeded limit: 10M. Zip entry name: " + name);
    }
    
		ZipEntry zipEntry = new ZipEntry(name);
		// ZipOutputStream requires the size and CRC before a stored entry is started. For deflated
		// entries, both are computed when the entry closes.
		if (compressMethod == ZipOutputStream.STORED) {
			zipEntry.setSize(doc.length);
      CRC32 crc = new CRC32();
      crc.update(doc);
      zipEntry.setCrc(crc.getValue());
		}
		zipStream.putNextEntry(zipEntry);
		zipStream.write(doc);
		zipStream.closeEntry();
		hasEntries = true;
		// closeEntry has filled in the compressed size. For example, with the 10485760-byte
		// budget, a 3000-byte document deflated to 1000 bytes leaves 10484760.
		availableSize -= zipEntry.getCompressedSize();
	}
	
	public void addEntry(String name, String content) throws IOException{
		addEntry(name, content.getBytes(UTF_8));
	}
	
  public byte[] getBytes() throws IOException {
    // With no entries, the stream is not finished and the result is an empty array rather than an
    // empty zip.
    if(hasEntries) {
      zipStream.finish();
    }
		return outputStream.toByteArray();
	}

	public static byte[] readNextZipEntry(ZipInputStream zipInputStream ) throws IOException {
    
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int counter = -1;
		// read returns -1 at the end of the current entry, not at the end of the whole archive, so
		// one call returns the bytes of one entry.
		while((counter = zipInputStream.read(data, 0, data.length)) != -1) {
			outputStream.write(data, 0, counter);
		}
		outputStream.flush();
		return outputStream.toByteArray();
	}
  
  public void setMaxSize( long maxZipSize ){
    if(hasEntries){
      throw new IllegalStateException( "Must be called before adding entry." );
    }
    // Zero or negative limits are ignored, and the current budget stays in place.
    if(maxZipSize > 0){
      availableSize = maxZipSize;
    }
  }
}
