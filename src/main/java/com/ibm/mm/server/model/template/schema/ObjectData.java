/*
 * Wraps a single topology, created with the object, in an object-data element; callers build the
 * topology through getIBMPortalTopology, and writeElement nests its output inside this element's
 * tags.
 */
package com.ibm.mm.server.model.template.schema;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ObjectData extends XMLElement {

	private IBMPortalTopology ibmPortalTopology = new IBMPortalTopology();

	public ObjectData() {
		super("composite:object-data");
	}

	public IBMPortalTopology getIBMPortalTopology() {
		return this.ibmPortalTopology;
	}

	@Override
	protected void writeElement(ContentHandler handler) throws SAXException {
		this.startElement(handler);
		ibmPortalTopology.writeElement(handler);
		this.endElement(handler);
	}
}
