/*
 * Emits template-binding XML for a space as SAX events, writing a newly created TemplateBinding
 * element between document start and end.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mm.server.model.template.schema.TemplateBinding;

import org.xml.sax.SAXException;

public class TemplateBindingReader extends AbstractSpaceReader {

	@Override
	protected void generateSAXEvents(SpaceInputSource spaceInputSource) throws SAXException {
		startDocument();
		writeTemplateBindingElement(spaceInputSource.getSpace());
		endDocument();
	}

	private void writeTemplateBindingElement(MySpace mySpace) throws SAXException {
		TemplateBinding templateBinding = new TemplateBinding();

		// The element writes its own SAX events into this reader, which serves as their target.
		templateBinding.updateElement(this);

	}

	private void calculateThemeBindings(MySpace mySpace, TemplateBinding templateBinding) {
	}

}
