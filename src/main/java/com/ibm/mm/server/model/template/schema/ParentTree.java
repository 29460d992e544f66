/*
 * Holds one parent-tree-ref child whose value and parameterId attributes come from the
 * constructor.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ParentTree extends XMLElement {

	private XMLElement parentTreeRef;

	/**
	 * The reference is created only when at least one argument is non-null; with both null the
	 * element is written with no children.
	 */
	public ParentTree(String value, String parameterId) {
		super("parent-tree");
		if (value != null) {
			this.getParentTreeRef()
					.setAttribute("value", value);
		}
		if (parameterId != null) {
			this.getParentTreeRef().setAttribute("parameterId",
					parameterId);
		}
	}

	private XMLElement getParentTreeRef() {
		if (this.parentTreeRef == null) {
			this.parentTreeRef = new XMLElement("parent-tree-ref");
		}
		return this.parentTreeRef;
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		if (this.parentTreeRef != null) {
			this.parentTreeRef.writeElement(handler);
		}
		this.endElement(handler);
	}
}
