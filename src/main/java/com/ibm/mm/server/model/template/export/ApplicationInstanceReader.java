/*
 * Builds an XML document as SAX events from a space: the space's state is copied into the
 * composite of a new application-instance schema object, which then emits its elements back
 * through this reader.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mm.server.model.template.schema.ApplicationInstance;

import org.xml.sax.SAXException;

public class ApplicationInstanceReader extends AbstractSpaceReader
{

	@Override
	protected void generateSAXEvents(SpaceInputSource input) throws SAXException
	{
		startDocument();

		writeApplicationTemplateElement(input.getSpace());

		endDocument();
		
	}

	private void writeApplicationTemplateElement(MySpace space) throws SAXException
	{
		 try
		{
			ApplicationInstance applicationInstance = new ApplicationInstance();
			space.updateSchemaObject(applicationInstance.getIBMPortalComposite());
			applicationInstance.updateElement(this);
		}
		 catch (ModelException e) 
		 {
		        // Model failures are wrapped because this SAX generation path may only throw
		        // SAXException.
		        throw new SAXException(e);
		}
	}
}
