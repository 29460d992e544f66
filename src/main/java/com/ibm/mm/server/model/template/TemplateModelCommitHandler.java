package com.ibm.mm.server.model.template;

import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.template.exceptions.CannotCommitTemplateModelException;

public interface TemplateModelCommitHandler {
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	/**
	 * Saves the contents of the given {@link TemplateModelModificationProxy} using the given user with a persistence protocol.
	 * 
	 * @param user Given user. May be <code>null</code> if no user is available.
	 * @param model Given {@link TemplateModelModificationProxy} to be saved.
	 * @throws CannotCommitTemplateModelException If the given model can not be saved.
	 */
	public void commitTemplateModel(User user, TemplateModelModificationProxy model) throws CannotCommitTemplateModelException;
}
