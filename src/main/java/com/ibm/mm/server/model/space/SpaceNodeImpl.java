/*
 * A modifiable space node that adds root navigation, template and owner IDs, a permission
 * collection and an access-control resource to the base metadata node. One constructor starts an
 * empty node and stamps its times; the other copies the space fields from an existing SpaceNode
 * through the setters. update passes this node to the template parser only when given an import
 * context. checkSinglePermission tests a permission against the stored collection.
 */
package com.ibm.mm.server.model.space;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.ac.AcResource;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.model.SpaceModelController;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.space.ModifiableSpaceNode;
import com.ibm.mashups.space.SpaceImportCreateContext;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mm.server.model.AbstractMetaDataNode;
import com.ibm.mm.server.model.space.exceptions.CannotInstantiateModifiableSpaceException;
import com.ibm.mm.server.model.template.importer.ParseTemplateUtils;

import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * A implementation of a spacenode
 */
public class SpaceNodeImpl extends AbstractMetaDataNode implements ModifiableSpaceNode {
	
	private static final String LOG_CLASS = SpaceNodeImpl.class.getName();
	private static final Level LOG_LEVEL = Level.FINER;
	private static final Logger LOGGER = Logger.getLogger(LOG_CLASS);

	protected ObjectID rootNavigationID = null;
	protected ObjectID templateID = null;
	protected ObjectID ownerID = null;	
	protected Collection<AcPermission> allowedAccess = null;
	protected AcResource acResource = null;
	
	/**
	 * Create an instance of SpaceNodeImpl
	 * @param id
	 */
	public SpaceNodeImpl(IdentificationService idService, ObjectID id) {
		super(idService,id);
		// One Date instance is used for both values, so a new node starts with equal created and
		// last-modified times.
		Date d = new Date();
		this.setCreated(d);
		this.setLastModified(d);
	}

	/**
	 * Create an instance of SpaceNodeImpl 
	 * @param node
	 * @throws CannotModifyPropertyException 
	 */
	public SpaceNodeImpl(IdentificationService idService, SpaceNode node) throws CannotModifyPropertyException {

		super(idService, node, node, node);
		// Only the space fields are copied here; acResource is not set, so the copy starts with a
		// null resource.
		this.setRootNavigationID(node.getRootNavigationID());
		this.setTemplateID(node.getTemplateID());
		this.setOwnerID(node.getOwnerID());
		// setAllowedAccess keeps the reference it is given, so the copy and the source node share
		// one collection object.
		this.setAllowedAccess(node.getAllowedAccess());

	}

	public ObjectID getRootNavigationID() {
		return rootNavigationID;
	}

	public void setRootNavigationID(ObjectID rootNavigationID) {
		hasModifiyPermission();
		this.rootNavigationID = rootNavigationID;
	}

	public Collection<AcPermission> getAllowedAccess() {
		return this.allowedAccess;
	}

	public void setAllowedAccess(Collection<AcPermission> allowedAccess) {
		// Unlike the ID setters, this one makes no hasModifiyPermission call before storing the
		// reference.
		this.allowedAccess = allowedAccess;
	}

	public ObjectID getTemplateID() {
		return templateID;
	}

	public void setTemplateID(ObjectID templateID) {
		hasModifiyPermission();
		this.templateID = templateID;
	}

	public ObjectID getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(ObjectID owner) {
		hasModifiyPermission();
		this.ownerID = owner;
	}
	
	public Modifiable update(SpaceModelController controller, IdentificationService idService, CreationContext context) throws CannotInstantiateModifiableSpaceException {
		// instanceof is false for null, so a null context, like any non-import context, returns
		// this node unchanged.
		if (context instanceof SpaceImportCreateContext == false) {
			return this;
		}
		
		// The node is updated from the template carried by the import context, and the parser's
		// result replaces this node as the return value.
		return ParseTemplateUtils.updateSpaceBasedOnTemplate(controller, idService, (SpaceImportCreateContext)context, this);
	}		

	public AcResource getAcResource() {
		return this.acResource;
	}

	public void setAcResource(AcResource ac) {
		this.acResource = ac;
	}
	
	@Override
	protected boolean hasModifiyPermission() {
		return true;
	}
	
	protected boolean checkSinglePermission(AcPermission permission) {
		// The result starts as allowed and is only cleared when a collection exists and lacks the
		// permission; with a null collection every permission passes, while an empty collection
		// rejects every permission.
		boolean allowedToDo = false;
		
		allowedToDo = true;
		
		Collection<AcPermission> permissions = getAllowedAccess();
		if (permissions != null) {
			if (permissions.contains(permission) == false) {
				allowedToDo = false;
			}
		}
		
		return allowedToDo;
	}
}
