/*
 * Emits resource-binding XML for a page as SAX events: a new ResourceBinding is filled from the
 * page and then writes itself into this reader between document start and end.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mm.server.model.template.schema.ResourceBinding;

import org.xml.sax.SAXException;

public class ResourceBindingPageReader extends AbstractPageReader {

	@Override
	protected void generateSAXEvents(PageInputSource pageInputSource) throws SAXException {
		startDocument();
		writeResourceBindingElement(pageInputSource.getPage());
		endDocument();
	}

	private void writeResourceBindingElement(MyPage myPage) throws SAXException {
		try {
			ResourceBinding resourceBinding = new ResourceBinding();
			myPage.updateResourceBindingObject(resourceBinding);
			resourceBinding.updateElement(this);			
		} catch (ModelException e) {
			// The model error is wrapped so it can pass through the SAX method signature.
			throw new SAXException(e);
		}
	}

}
