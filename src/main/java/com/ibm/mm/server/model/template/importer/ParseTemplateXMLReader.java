/*
 * Parses XML by filtering a default SAX reader that has external general and parameter entities
 * and external DTD loading switched off. Events are passed on to the one content handler given at
 * construction.
 */
package com.ibm.mm.server.model.template.importer;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class ParseTemplateXMLReader extends XMLFilterImpl {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
		
	private ContentHandler handler;	
	
	public ParseTemplateXMLReader(ContentHandler handler) throws SAXException {
		this.handler = handler;
		setContentHandler(this.handler);		
		// If the SAX driver does not recognise one of these features, setFeature throws, and the
		// constructor fails with that SAXException.
		XMLReader parent = XMLReaderFactory.createXMLReader();
		parent.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parent.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parent.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		setParent(parent);
	}

	/**
	 * Returns the constructor's handler even if setContentHandler installs another later.
	 */
	public ContentHandler getContentHandler() {
		return this.handler;
	}
}
