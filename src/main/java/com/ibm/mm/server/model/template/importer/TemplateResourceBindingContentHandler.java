/*
 * SAX handler that rebuilds a ResourceBinding from resource binding XML. Start events create
 * objects from href attributes and end events attach them: each bound-resource is added to the
 * referenced-resource that encloses it, and each referenced-resource to the binding, after which
 * the slot is cleared for the next sibling. Read the result through getResourceBinding once
 * parsing has finished.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mm.server.model.template.schema.BoundResource;
import com.ibm.mm.server.model.template.schema.ReferencedResource;
import com.ibm.mm.server.model.template.schema.ResourceBinding;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateResourceBindingContentHandler extends DefaultHandler {
	private static final String LOG_CLASS = TemplateResourceBindingContentHandler.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);
	
	
	private ResourceBinding resourceBinding;
	private ReferencedResource referencedResource;
	private BoundResource boundResource;

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("resource-binding")) {
			startResourceBinding(attributes);
		} else if (localName.equals("referenced-resource")) {
			startReferencedResource(attributes);
		} else if (localName.equals("bound-resource")) {
			startBoundResource(attributes);
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("resource-binding")) {
			endResourceBinding();
		} else if (localName.equals("referenced-resource")) {
			endReferencedResource();
		} else if (localName.equals("bound-resource")) {
			endBoundResource();
		}
	}

	private void startResourceBinding(Attributes attributes) {
		this.resourceBinding = new ResourceBinding();
	}

	private void endResourceBinding() {
	}

	/**
	 * An element without href creates nothing, so the slot stays null and both its bound resources
	 * and its own end event are dropped.
	 */
	private void startReferencedResource(Attributes attributes) {
		String href = attributes.getValue("href");
		if (href != null) {
			this.referencedResource = new ReferencedResource(href);
		}
	}
	
	private void endReferencedResource() {
		if (referencedResource == null)
			return;
		
		if (resourceBinding == null)
			return;

		resourceBinding.addReferencedResource(referencedResource);
		// Clearing after adding keeps a later element without href from reusing this one.
		referencedResource = null;
	}

	private void startBoundResource(Attributes attributes) {
		String href = attributes.getValue("href");
		if (href != null) {
			this.boundResource = new BoundResource(href);
		}
	}

	/**
	 * Both guards drop the bound resource quietly instead of failing, for a missing href or a
	 * bound-resource with no open referenced-resource.
	 */
	private void endBoundResource() {
		if (boundResource == null)
			return;
		
		if (referencedResource == null)
			return;

		referencedResource.addBoundResource(boundResource);
		boundResource = null;
	}

	public ResourceBinding getResourceBinding()
	{
		return resourceBinding;
	}
}
