/*
 * Produces the SAX event stream for an ApplicationTemplate document built from a space. The space
 * fills the template's composite, and the template then reports itself through this reader's
 * callbacks between startDocument and endDocument. The reader also carries its own id rules:
 * navigation ids come from page and space object identifiers, layout ids are prefixed with
 * layout_, and application info is left untouched.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mm.server.model.template.schema.ApplicationTemplate;
import com.ibm.mm.server.model.template.schema.IBMPortalComposite;
import com.ibm.mm.server.model.template.schema.LayoutElement;
import com.ibm.mm.server.model.template.schema.NavigationElement;

import org.xml.sax.SAXException;

/**
 * SAX XMLReader which produces the document of the ApplicationTemplate schema object.
 */
public class TemplateXMLReader extends AbstractSpaceReader {
	

	protected void generateSAXEvents(SpaceInputSource input) throws SAXException {
		startDocument();
		writeApplicationTemplateElement(input.getSpace());
		endDocument();
	}

	private void writeApplicationTemplateElement(ApplicationTemplate t) throws SAXException {
		t.updateElement(this);
	}

	/**
	 * A ModelException raised while filling the composite is wrapped in SAXException, the only
	 * checked exception the SAX event path allows.
	 */
	private void writeApplicationTemplateElement(MySpace mySpace) throws SAXException {
		try {
			ApplicationTemplate t = new ApplicationTemplate();
			mySpace.updateSchemaObject(t.getIBMPortalComposite());
			writeApplicationTemplateElement(t);
		} catch (ModelException e) {
			throw new SAXException(e);
		}

	}
	
	public void updateNavigationElementID(NavigationElement ne, MyPage page) {
		String navigationElementID = page.getNavigationPage().getObjectID().getIdentifier();
		ne.setAttribute("id", navigationElementID);
	}
	
	public void updateApplicationInfo(IBMPortalComposite comp, MySpace mySpace) {		
	}
	
	public void updateRootNavigationElementID(NavigationElement ne, MySpace mySpace) {
		// Unlike the strategy's root-page lookup, the root element's id here is the space's own
		// object identifier.
		String navigationElementID = mySpace.getSpace().getObjectID().getIdentifier();
		ne.setAttribute("id", navigationElementID);
	}
	
	public void updateLayoutElementID(LayoutElement layoutElement, MyPage page) {
		layoutElement.setAttribute("id", "layout_"+page.getNavigationPage().getObjectID().getIdentifier());
	}
}
