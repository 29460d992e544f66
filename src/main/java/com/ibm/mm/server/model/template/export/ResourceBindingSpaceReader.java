/*
 * Emits resource-binding XML for a space as SAX events: a new ResourceBinding is filled from the
 * space and then writes itself into this reader between document start and end.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mm.server.model.template.schema.ResourceBinding;

import org.xml.sax.SAXException;

public class ResourceBindingSpaceReader extends AbstractSpaceReader {

	protected void generateSAXEvents(SpaceInputSource spaceInputSource) throws SAXException {
		startDocument();
		writeResourceBindingElement(spaceInputSource.getSpace());
		endDocument();
	}

	private void writeResourceBindingElement(MySpace mySpace) throws SAXException {
		try {
			ResourceBinding resourceBinding = new ResourceBinding();
			mySpace.updateResourceBindingObject(resourceBinding);
			resourceBinding.updateElement(this);
		} catch (ModelException e) {
			// The model error is wrapped so it can pass through the SAX method signature.
			throw new SAXException(e);
		}
	}
	
}
