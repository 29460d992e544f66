/*
 * SAX handler that builds a TemplateMetadata from template metadata XML: the template-metadata
 * element creates the object, and title and description elements copy their key attribute into it.
 * Elements are matched by local name, which SAX reports only when namespace processing is on.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mm.server.model.template.schema.TemplateMetadata;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateMetataContentHandler extends DefaultHandler {	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private TemplateMetadata templateMetadata;
	
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("template-metadata")) {
			startTemplateMetadata(attributes);
		} else if (localName.equals("title")) {
			startTitle(attributes);
		} else if (localName.equals("description")) {
			startDescription(attributes);
		}
	}
	
	private void startTemplateMetadata(Attributes attributes) {
		this.templateMetadata = new TemplateMetadata();
	}
	
	/**
	 * Relies on template-metadata having started first, since it writes into the object created
	 * there; a missing key attribute leaves the title unset.
	 */
	private void startTitle(Attributes attributes) {
		String key = attributes.getValue("key");
		if (key != null) {
			this.templateMetadata.setTitle(key);
		}
	}

	private void startDescription(Attributes attributes) {
		String value = attributes.getValue("key");
		if (value != null) {
			this.templateMetadata.setDescription(value);
		}
	}
	
	public TemplateMetadata getTemplateMetadata()
	{
		return templateMetadata;
	}
}
