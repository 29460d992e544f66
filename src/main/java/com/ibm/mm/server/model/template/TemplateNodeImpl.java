/*
 * Holds a template as raw ZIP bytes plus a template type. A node is created empty with matching
 * creation and modification times, copied from another template, or built from a space or
 * navigation node through ZipBuilder. importFromContent feeds the current bytes to ZipImporter at
 * most once per content value, and setContent re-arms it.
 */
package com.ibm.mm.server.model.template;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.template.ModifiableTemplateNode;
import com.ibm.mashups.template.TemplateNode;
import com.ibm.mashups.template.TemplateType;
import com.ibm.mashups.user.User;
import com.ibm.mm.server.model.AbstractLocalizedNode;
import com.ibm.mm.server.model.template.exceptions.CannotInstantiateModifiableTemplateException;
import com.ibm.mm.server.model.template.export.ZipBuilder;
import com.ibm.mm.server.model.template.importer.ZipImporter;

import java.io.IOException;
import java.util.Date;

public class TemplateNodeImpl extends AbstractLocalizedNode implements ModifiableTemplateNode {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, " +
		", (C) 5724-U69 Copyright Example Vendor Inc. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	
	/**
	 * Starts as an empty array, not null, so importFromContent on a fresh node still calls the
	 * importer with a zero-length array.
	 */
	byte[] content = new byte[0];
	TemplateType type = TemplateType.USER;
	/**
	 * True only after the current content has been imported successfully; setContent clears it.
	 */
	private boolean isContentImported = false;
	
	
	public TemplateNodeImpl(IdentificationService idService, ObjectID identifier) {
		super(idService, identifier);
		
		Date now = new Date();
		setCreated(now);
		setLastModified(now);
	}
	
	/**
	 * The given template is passed to the superclass twice, so it serves both roles that
	 * constructor accepts.
	 */
	public TemplateNodeImpl(IdentificationService idService, TemplateNode template) throws CannotModifyPropertyException {
		super(idService, template, template);
		setContent(template.getContent());
		setTemplateType(template.getTemplateType());
	}
	
	/**
	 * Passing null leaves the id service and identifier unset. An IOException while building the
	 * ZIP is rethrown as CannotInstantiateModifiableTemplateException.
	 */
	public TemplateNodeImpl(User user, SpaceNode spaceNode, boolean isSpaceInstanceExport, boolean isSaveAsTemplate) throws CannotInstantiateModifiableNodeException {
		// Initialize attributes with null values
		super(null, null);
		try {
			// Build ZIP content
			setContent(ZipBuilder.build(user, spaceNode, isSpaceInstanceExport, isSaveAsTemplate).getBytes());
		} catch (IOException e) {
			throw new CannotInstantiateModifiableTemplateException(e);
		}
	}

	public TemplateNodeImpl(User user, NavigationNode navNode) throws CannotInstantiateModifiableNodeException {
		// Initialize attributes with null values
		super(null, null);
		
		try {
			// Build ZIP content
			setContent(ZipBuilder.build(user, navNode).getBytes());
		} catch (IOException e) {
			throw new CannotInstantiateModifiableTemplateException(e);
		}
	}
	
	
	@Override
	public byte[] getContent() {
		return content;
	}

	@Override
	public void setContent(byte[] content) {
		// Stores the caller's array reference, so later changes to that array show through
		// getContent.
		this.content = content;
		
		// Indicate that the content has changed
		isContentImported = false;
	}
	
	public void importFromContent() throws CannotInstantiateModifiableTemplateException {
		// Null content is skipped. The flag is set only after importFrom returns, so an import
		// that throws leaves it false and can be retried.
		if (content != null && !isContentImported) {
			new ZipImporter().importFrom(this, content);
			isContentImported = true;
		}
	}

	public void setTemplateType(TemplateType type) {
		this.type = type;
	}

	@Override
	public TemplateType getTemplateType() {
		return type;
	}
}
