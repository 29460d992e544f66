/*
 * Supplies a fixed ObjectID to object creation through the IdentifiableCreationContext interface,
 * so an imported object can be created under an identifier chosen in advance.
 */
package com.ibm.mm.server.model.template.importer;

import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.ObjectID;

public class TemplateIdentifiableCreateContext implements IdentifiableCreationContext {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private final ObjectID id;
	
	public TemplateIdentifiableCreateContext(ObjectID id) {
		this.id = id;
	}

	public ObjectID getIdentifier() {
		return id;
	}

}
