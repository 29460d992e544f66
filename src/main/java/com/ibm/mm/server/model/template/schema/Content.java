/*
 * Wraps one content item, created with the object, inside a content element; writeElement nests
 * the item's events between this element's start and end tags.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class Content extends XMLElement {

	private ContentItem contentItem = new ContentItem();

	public Content() {
		super("content");
	}

	public ContentItem getContentItem() {
		return this.contentItem;
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		contentItem.writeElement(handler);
		this.endElement(handler);
	}
}
