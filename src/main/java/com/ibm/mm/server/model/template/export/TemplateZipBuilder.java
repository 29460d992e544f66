/*
 * Fills a TemplateZip with four XML documents that describe an exported space, followed by the
 * space's named properties. The readers and the TemplateUpdateStrategy are static and shared by
 * every builder instance. A page given on its own adds nothing to the zip.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;

import java.io.IOException;

import javax.xml.transform.TransformerException;

/**
 * Builds a zipped ApplicationTemplate byte array, from a MySpace object.
 */
public class TemplateZipBuilder extends ZipBuilder {
  private static final TemplateXMLReader templateXMLReader = new TemplateXMLReader();
  private static final TemplateBindingReader templateBindingReader = new TemplateBindingReader();
  private static final ResourceBindingSpaceReader resourceBindingReader = new ResourceBindingSpaceReader();
  private static final TemplateMetadataReader templateMetadataReader = new TemplateMetadataReader();
  private static final MySpace.SchemaObjectUpdateStrategy schemaObjectUpdateStrategy =
    new TemplateUpdateStrategy();
  
  protected void updateZipContents(TemplateZip zip, MySpace mySpace) throws IOException,
      TransformerException, ModelException {
    // Each reader renders its own document from the same space. Each entry counts against the
    // zip's size budget, so an oversized document stops the build with an IOException before the
    // later entries are written.
    zip.addEntry("template.xml", templateXMLReader.generateXML(mySpace));
    zip.addEntry("template-binding.xml", templateBindingReader.generateXML(mySpace));
    zip.addEntry("resource-binding.xml", resourceBindingReader.generateXML(mySpace));
    zip.addEntry("template-metadata.xml", templateMetadataReader.generateXML(mySpace));
    addNamedProperties(zip, mySpace);
  }
  
  /**
   * Supplies the strategy that sets template-specific ids and metadata.
   */
  protected MySpace.SchemaObjectUpdateStrategy getSchemaObjectUpdateStrategy() {
    return schemaObjectUpdateStrategy;
  }

  /**
   * Page-level export writes no entries here.
   */
  @Override
  protected void updateZipContents(TemplateZip zip, MyPage myPage) throws IOException,
      TransformerException, ModelException {
    //DO NOTHING
  }
}
