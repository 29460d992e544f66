/*
 * Declares how template models are stored. It loads one node by its ID, loads all template nodes,
 * and saves changes collected in a modification proxy, each on behalf of a given user.
 */
package com.ibm.mm.server.model.template.persist;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.model.TemplateModelController;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.template.TemplateModelModificationProxy;
import com.ibm.mm.server.model.template.exceptions.CannotLoadTemplateModelException;
import com.ibm.mm.server.model.template.exceptions.CannotSaveTemplateModelException;

import java.util.List;

public interface TemplateModelPersistenceHandler 
{

    static final String COPYRIGHT = "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The controller is passed in so the loaded node can be built against it.
	 */
	public abstract TemplateNode loadNode(User user, ObjectID guid, TemplateModelController controller) throws CannotLoadTemplateModelException;

	/**
	 * The list is typed as Object, so callers must cast each element.
	 */
	public abstract List<Object> loadTemplateNodes(User user, TemplateModelController controller) throws CannotLoadTemplateModelException;

	/**
	 * Changes are read from the modification proxy rather than from individual nodes.
	 */
	public abstract void saveTemplateModel(User user, TemplateModelModificationProxy modificationProxy) throws CannotSaveTemplateModelException;

}
