/*
 * Wraps either a live space or a space template as a SAX input source for space readers.
 */
package com.ibm.mm.server.model.template.export;

import com.ibm.mm.server.model.template.schema.ApplicationTemplate;

import org.xml.sax.InputSource;

public class SpaceInputSource extends InputSource {

	private MySpace mySpace;
	private ApplicationTemplate spaceTemplate;

	/**
	 * Each constructor sets only one field, so the other getter returns null.
	 */
	public SpaceInputSource(MySpace mySpace) {
		this.mySpace = mySpace;
	}
	
	public SpaceInputSource(ApplicationTemplate spaceTemplate) {
		this.spaceTemplate = spaceTemplate;
	}

	public MySpace getSpace() {
		return mySpace;
	}
	
	public ApplicationTemplate getSpaceTemplate() {
		return spaceTemplate;
	}

}
