/*
 * Imports a template from ZIP bytes. The raw bytes are stored on the node first. Each ZIP entry
 * that the composite visitor accepts is then read and passed to it; the constructor registered a
 * content verifier and a reader for the "nls" named properties with that composite. After every
 * entry is visited, the verifier checks the collected contents. Then each locale's title and
 * description are written onto the node, and I/O or model failures are rethrown as
 * CannotInstantiateModifiableTemplateException.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mm.server.model.template.exceptions.CannotInstantiateModifiableTemplateException;
import com.ibm.mm.server.model.template.export.CompositeTemplateZipVisitor;
import com.ibm.mm.server.model.template.export.NamedProperties;
import com.ibm.mm.server.model.template.export.TemplateZip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Import a template from a ZIP file.
 * 
 */
public class ZipImporter {

	private CompositeTemplateZipVisitor compositVisitor = new CompositeTemplateZipVisitor();
	private UploadedContentVerifier uploadedContentVerifier = new UploadedContentVerifier();
	
	
	private NamedPropertiesReader namedPropertiesReader  = new NamedPropertiesReader("nls");
	
	public ZipImporter() {
		super();
		// Registering both visitors here means every entry the composite visits also reaches the
		// verifier and the properties reader.
		compositVisitor.addVisitor(uploadedContentVerifier);
		compositVisitor.addVisitor(namedPropertiesReader);
	}

	public void importFrom(ModifiableTemplateNode modifiableTemplateNode,
			byte[] byteArray) throws CannotInstantiateModifiableTemplateException {
		try {
			// The content is set before any validation, so the node already holds these bytes even
			// if a later step throws.
			modifiableTemplateNode.setContent(byteArray);
			visitZipEntries(byteArray);
			// Validation runs only after all entries are visited and before any title or
			// description is changed, so a rejected archive leaves the localized texts untouched.
			checkZipContentsValid();
			updateFromNamedProperties(modifiableTemplateNode);
		} catch (IOException e) {
			throw new CannotInstantiateModifiableTemplateException(e);
		}catch (ModelException e) {
			throw new CannotInstantiateModifiableTemplateException(e);
		}
		
	}

	private void visitZipEntries(byte[] byteArray) throws IOException {
		ZipInputStream inputStream = new ZipInputStream(new ByteArrayInputStream(byteArray));
		// The loop ends when getNextEntry returns null; entries the composite rejects are skipped
		// without reading their content.
		for(ZipEntry entry = inputStream.getNextEntry(); entry != null; entry = inputStream.getNextEntry()) {
			if (compositVisitor.satisfy(entry)) {
				byte[] entrycontent = TemplateZip.readNextZipEntry(inputStream);
				compositVisitor.visit(entry, entrycontent);
			}
		}
		
	}

	private void updateFromNamedProperties(
			ModifiableTemplateNode modifiableTemplateNode) throws ModelException {
		NamedProperties[] namedProperties = namedPropertiesReader.getNamedProperties();
		// Each properties set applies to its own locale, so a later set with the same locale
		// overwrites the earlier title and description.
		for (NamedProperties nps: namedProperties) {
			String title = nps.getProperty("title");
			String description = nps.getProperty("description");
			Locale locale = nps.getLocale();
			modifiableTemplateNode.setTitle(locale, title);
			modifiableTemplateNode.setDescription(locale, description);
		}
		
	}

	private void checkZipContentsValid() throws IOException {
		uploadedContentVerifier.checkZipContentsValid();
	}

}
