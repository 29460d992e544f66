// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.mashups.model.AcModelController;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.rest.next.space.RestSpaceImportCreateContext;

/** Context of creating one of the host's out-of-box spaces from its template: carries what it is given, as the REST one does. */
public class OOBSpaceImportCreateContext extends RestSpaceImportCreateContext {

	public OOBSpaceImportCreateContext(Context context, User user, TemplateNode templateNode, String spaceId, ModifiableSpaceNode spaceNode,
			AcModelController acModelController, boolean addingAccessControl, String zipFileName) {
		super(context, user, templateNode, spaceId, spaceNode, acModelController, addingAccessControl, zipFileName);
	}
}
