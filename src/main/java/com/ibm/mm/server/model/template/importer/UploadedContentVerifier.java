/*
 * Pre-checks an upload: satisfy records every entry name and returns false, declining every entry,
 * and checkZipContentsValid, called once the entries have been offered, fails unless a root-level
 * template.xml was seen.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mm.server.model.template.export.TemplateZipVisitor;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;

/**
 * Used to pre-verify uploaded files. Checks if contains basic template content.
 *
 */
public class UploadedContentVerifier implements TemplateZipVisitor {

	private Set<String> names = new HashSet<String>();
	
	public boolean satisfy(ZipEntry entry) {
		collectEntryName(entry);
		return false;
	}
	
	private void collectEntryName(ZipEntry entry) {
		names.add(entry.getName());
	}
	
	public void visit(ZipEntry entry, byte[] buffer) throws IOException {
		// do nothing
	}
	
	public void checkZipContentsValid() throws IOException {
		if (!names.contains("template.xml")) {
			throw new IOException("Not a template!");
		}
	}
}
