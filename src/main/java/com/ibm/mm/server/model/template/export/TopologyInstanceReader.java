/*
 * Produces the SAX event stream for an IBMPortalTopology document that describes one page. A new
 * ApplicationInstance supplies the composite, and the page fills it. The topology held inside the
 * composite then reports itself through this reader between startDocument and endDocument.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mm.server.model.template.schema.ApplicationInstance;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.IBMPortalTopology;

import org.xml.sax.SAXException;

/**
 * SAX XMLReader which produces the document of the IBMPortalTopology schema object.
 */
public class TopologyInstanceReader extends AbstractPageReader {
	

	protected void generateSAXEvents(PageInputSource input) throws SAXException {
		startDocument();
		writeApplicationTemplateElement(input.getPage());
		endDocument();
	}

	private void writeApplicationTemplateElement(MyPage page) throws SAXException {
		try {
			ApplicationInstance ai = new ApplicationInstance();
			IBMPortalComposite com = ai.getIBMPortalComposite();
			IBMPortalTopology topology = com.getBusinessComponent().getCompositeObjectData().getIBMPortalTopology();
			// The topology is fetched before the page updates the composite, and it emits its
			// events only after that update.
			page.updateSchemaObject(com);
			topology.updateElement(this);				
		} catch (ModelException e) {
			throw new SAXException(e);
		}

	}
}
