/*
 * Emits a SAX document holding one template metadata element between startDocument and
 * endDocument, filled with the literal "title" and "description" strings passed to
 * setTitleDescription.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mm.server.model.template.schema.TemplateMetadata;

import org.xml.sax.SAXException;

public class TemplateMetadataReader extends AbstractSpaceReader {

	protected void generateSAXEvents(SpaceInputSource spaceInputSource) throws SAXException {
		startDocument();
		writeTemplateMetaElement(spaceInputSource.getSpace());
		endDocument();
	}

	private void writeTemplateMetaElement(MySpace mySpace) throws SAXException {
		TemplateMetadata templateMetadata = new TemplateMetadata();
		templateMetadata.setTitleDescription("title","description");

		templateMetadata.updateElement(this);

	}
	
	
}
