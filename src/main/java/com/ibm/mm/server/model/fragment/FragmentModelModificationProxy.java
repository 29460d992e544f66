/*
 * Gives a fragment model a writable face bound to one page and one user. Existing nodes are copied
 * into FragmentNodeImpl instances, new fragment nodes are created for the same page, and commit
 * hands the whole proxy to a commit handler. The base class calls cloneNode and the three
 * permission hooks. Every hook answers the same question: it looks the page up in the navigation
 * model and asks for USER rights on a shared page and EDITOR rights on any other page. Both node
 * paths reuse the same ID service, fragment persistence handler, page ID and user, so every node
 * made here belongs to this page.
 */
package com.ibm.mm.server.model.fragment;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableTreeModel;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotCommitException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.fragment.FragmentNode;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.SharedNavigationPage;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelModificationProxy;
import com.ibm.mm.server.model.fragment.exceptions.CannotInstantiateModifiableFragmentException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FragmentModelModificationProxy extends AbstractTreeModelModificationProxy implements FragmentModelController {

	/** The copyright notice. **/
	private static final java.lang.String COPYRIGHT =
			"Licensed Materials - Property of IBM, , " +
			"(C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use,"
					+
					" duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String LOG_CLASS = FragmentModelModificationProxy.class.getName();

	private static final Level LOG_LEVEL = Level.FINER;

    /**
     * java.util.logging logger, used only for entry and exit tracing at FINER in the permission
     * check.
     */
    private static final Logger LOGGER =
            Logger.getLogger(LOG_CLASS);

	
	private final FragmentModel delegate;

	private final FragmentModelCommitHandler commitHandler;

	private final ObjectID pageID;

	private final FragmentNodePersistenceHandler fragmentHandler;

	private final IdentificationService idService;

	private final User user;
	
	private static LogMgr logger = Log.get(FragmentModelModificationProxy.class);
	
	/**
	 * Source of the navigation node for pageID; the node is looked up again on every permission
	 * check rather than cached.
	 */
	private SearchableTreeModel navigationModel;
	
	public FragmentModelModificationProxy(	final SearchableTreeModel navigationModel,
			final FragmentModelCommitHandler commitHandler,
											final IdentificationService idService,
											final FragmentNodePersistenceHandler fragmentHandler,
											final ObjectID pageID,
											final FragmentModel delegate,
											final User user) {
		super(delegate);
		this.delegate = delegate;
		this.pageID = pageID;
		this.fragmentHandler = fragmentHandler;
		this.commitHandler = commitHandler;
		this.idService = idService;
		this.user = user;
		this.navigationModel = navigationModel;
	}

	@Override
	protected Modifiable cloneNode(final Object original) throws CannotInstantiateModifiableNodeException {
		assert original != null;
		try {
			Class c = original.getClass();
			if (FragmentNode.class.equals(c) || FragmentNodeReadOnlyProxy.class.equals(c) || FragmentNodeImpl.class.equals(c) ) {
				return new FragmentNodeImpl(idService, fragmentHandler, pageID, (FragmentNode) original, user, null);
			}
		} catch (CannotModifyPropertyException e) {
			throw new CannotInstantiateModifiableFragmentException(e);
		}

		throw new CannotInstantiateModifiableFragmentException();
	}


	@Override
	public Modifiable create(final Class type, final CreationContext context) throws CannotInstantiateModifiableNodeException {
		// The inherited checks run first, so a refused create never reaches the type test.
		confirmCreate(type, context);

		if (FragmentNode.class.equals(type)) {
			// pageID is passed twice; FragmentNode is the only type accepted, and any other type
			// throws.
			return new FragmentNodeImpl(idService, pageID, pageID, fragmentHandler, user, null);
		}
		throw new CannotInstantiateModifiableFragmentException();
	}

	
	/**
	 * Passes this proxy, not the delegate, together with the acting user.
	 */
	public void commit() throws CannotCommitException {
		// The commit handler writes the model to storage.
		commitHandler.commitFragmentModel(user, this);
	}

	
	/**
	 * Has no body, so calling it has no effect.
	 */
	public void dispose() {
	}

	
	public ObjectID getObjectID() {
		return pageID;
	}


	@Override
	protected boolean hasCreatePermission(Object node) {
		return isEditorOnPageOrUserOnSharedPage();
	}

	
	@Override
	protected boolean hasDeletePermission(Object node) {
		return isEditorOnPageOrUserOnSharedPage();
	}

	
	@Override
	protected boolean hasModifyPermission(	final Object node,
											final Object attribute,
											final Object value) {
		return isEditorOnPageOrUserOnSharedPage();
	}
	
	private boolean isEditorOnPageOrUserOnSharedPage() {
		final String METHOD = "isEditorOnPage ()";
		final boolean TRACE = LOGGER.isLoggable(LOG_LEVEL);
		if(TRACE)LOGGER.entering(LOG_CLASS, METHOD, new Object[]{});
		boolean hasPermission = false;
		// The lookup goes through the navigation model's locator; if the page is not found,
		// permission stays false and every create, delete and modify is refused.
		NavigationNode navNode = (NavigationNode) navigationModel.getLocator().findByID(pageID);
		
		if(navNode!=null){
			// A user who holds USER but not EDITOR rights may change fragments on a shared page
			// but is refused on any other page.
			if(navNode instanceof SharedNavigationPage){
				hasPermission = this.checkSinglePermission(navNode, AcPermission.USER);
			}else{
				hasPermission = this.checkSinglePermission(navNode, AcPermission.EDITOR);
			}
		}
		
		if(TRACE)LOGGER.exiting(LOG_CLASS, METHOD, hasPermission);
		return hasPermission;
	}
	
}
