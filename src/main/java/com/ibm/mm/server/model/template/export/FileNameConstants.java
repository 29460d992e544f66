/*
 * Names of the XML entries written or read by the template export. Interface fields are implicitly
 * public, static and final.
 */
package com.ibm.mm.server.model.template.export;

/**
 * File entry name constants
 * 
 *
 */
public interface FileNameConstants {

	String APPLICATION_INSTANCE_XML = "application-instance.xml";
	String TEMPLATE_XML = "template.xml";
	String TEMPLATE_BINDING_XML = "template-binding.xml";
	String TEMPLATE_METADATA_XML = "template-metadata.xml"; 
	String RESOURCE_BINDING_XML = "resource-binding.xml";

}
