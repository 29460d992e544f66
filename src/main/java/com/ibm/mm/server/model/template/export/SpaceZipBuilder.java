/*
 * Fills a template zip for a whole space with three XML entries, for the application instance, the
 * template binding and the resource binding. Each is generated from the space by a shared static
 * reader, and the named properties follow. The space update strategy supplies the IDs.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;

import java.io.IOException;

import javax.xml.transform.TransformerException;

public class SpaceZipBuilder extends ZipBuilder implements FileNameConstants {

	private static final ApplicationInstanceReader applicationInstanceReader = new ApplicationInstanceReader();
	private static final TemplateBindingReader templateBindingReader = new TemplateBindingReader();
	private static final MySpace.SchemaObjectUpdateStrategy schemaObjectUpdateStrategy = new SpaceUpdateStrategy();
	private static final ResourceBindingSpaceReader resourceBindingReader = new ResourceBindingSpaceReader();
	
	@Override
	protected void updateZipContents(TemplateZip zip, MySpace mySpace) throws IOException, TransformerException, ModelException {
		// Entries are written in this order, and the named properties come last.
		zip.addEntry("application-instance.xml", applicationInstanceReader.generateXML(mySpace));
		zip.addEntry("template-binding.xml", templateBindingReader.generateXML(mySpace));
		zip.addEntry("resource-binding.xml", resourceBindingReader.generateXML(mySpace));
		addNamedProperties(zip, mySpace);
	}
	
	@Override
	protected MySpace.SchemaObjectUpdateStrategy getSchemaObjectUpdateStrategy() {
		return schemaObjectUpdateStrategy;
	}

	/**
	 * A page gets no entries from this space builder; PageZipBuilder fills page zips.
	 */
	@Override
	protected void updateZipContents(TemplateZip zip, MyPage myPage) throws IOException, TransformerException, ModelException {
	}

}
