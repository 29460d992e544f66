/*
 * Holds the ordered list of layout elements under a layout-tree element and looks them up by id.
 * The list is created on the first add, and a shared empty list is returned before that.
 */
package com.ibm.mm.server.model.template.schema;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class LayoutTree extends XMLElement {

	private static final List<LayoutElement> EMPTY_LIST = new ArrayList<LayoutElement>(0);

	private List<LayoutElement> layoutElements;

	public LayoutTree() {
		super("layout-tree");
	}

	public void addLayoutElement(LayoutElement layoutElement) {
		if (this.layoutElements == null) {
			this.layoutElements = new ArrayList<LayoutElement>();
		}
		this.layoutElements.add(layoutElement);
	}

	public List<LayoutElement> getLayoutElements() {
		if (this.layoutElements == null) {
			return EMPTY_LIST;
		}
		return this.layoutElements;
	}
	
	/**
	 * Returns the first element whose id attribute equals the given id. It returns null when id is
	 * null or nothing matches, and duplicates after the first are never returned.
	 */
	public LayoutElement getLayoutElement(String id) {
		if (id != null) {
			for (LayoutElement l : this.getLayoutElements()) {
				if (id.equals(l.getID())) {
					return l;
				}
			}
		}
		return null;
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		for (LayoutElement layoutElement : this.getLayoutElements()) {
			layoutElement.writeElement(handler);
		}
		this.endElement(handler);
	}
}
