/*
 * Fills a template zip for one page: a topology XML and a resource-binding XML, each produced by a
 * reader from the page, followed by the page's named properties, with the space update strategy
 * supplying the IDs.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;

import java.io.IOException;

import javax.xml.transform.TransformerException;

public class PageZipBuilder extends ZipBuilder {

	public static final String TOPOLOGY_TEMPLATE_XML = "topology-template.xml";
	
	/**
	 * The readers and the strategy are static instances shared by every build.
	 */
	private final static TopologyInstanceReader topologyInstanceReader = new TopologyInstanceReader();
	private final static MySpace.SchemaObjectUpdateStrategy schemaObjectUpdateStrategy = new SpaceUpdateStrategy();
	private final static ResourceBindingPageReader resourceBindingReader = new ResourceBindingPageReader();
	
	@Override
	protected void updateZipContents(TemplateZip zip, MyPage myPage) throws IOException, TransformerException, ModelException {
		// Entries are added in this order, and the named properties come last.
		zip.addEntry(TOPOLOGY_TEMPLATE_XML, topologyInstanceReader.generateXML(myPage));
		zip.addEntry("resource-binding.xml", resourceBindingReader.generateXML(myPage));
		addNamedProperties(zip, myPage);
	}

	@Override
	protected MySpace.SchemaObjectUpdateStrategy getSchemaObjectUpdateStrategy() {
		return schemaObjectUpdateStrategy;
	}
	/**
	 * A space gets no entries from this page builder; SpaceZipBuilder fills space zips.
	 */
	@Override
	protected void updateZipContents(TemplateZip zip, MySpace mySpace) throws IOException, TransformerException, ModelException {
	}

	
	
}
