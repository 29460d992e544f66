/*
 * Represents a layout element keyed by an id attribute and holding one container, created eagerly
 * and replaceable through setContainer; writeElement wraps that container's output in this
 * element's tags.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class LayoutElement extends XMLElement {

	private Container container = new Container();

	public LayoutElement() {
		super("layout-element");
	}

	public Container getContainer() {
		return this.container;
	}

	public void setID(String id) {
		this.setAttribute("id", id);
	}

	public String getID() {
		return this.getAttribute("id");
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		container.writeElement(handler);
		this.endElement(handler);
	}

	public void setContainer(Container container) {
		this.container = container;
	}
}
