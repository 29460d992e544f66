/*
 * Describes an HTML content item with filename, display-option and data children, all created in
 * the constructor so the getters never return null. Markup defaults to html and the display-option
 * text to inline. Callers fill the other children through the getters before writeElement emits
 * them in that order.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ContentItem extends XMLElement {

	private XMLElement fileName;
	private XMLElement displayOption;
	private XMLElement data;

	public ContentItem() {
		super("content-item");
		this.setAttribute("markup", "html");
		fileName = new XMLElement("filename");
		displayOption = new XMLElement("display-option");
		displayOption.setText("inline");
		data = new XMLElement("data");
	}

	public XMLElement getFileName() {
		return this.fileName;
	}

	public XMLElement getDisplayOption() {
		return this.displayOption;
	}

	public XMLElement getData() {
		return this.data;
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		fileName.writeElement(handler);
		displayOption.writeElement(handler);
		data.writeElement(handler);
		this.endElement(handler);
	}
}
