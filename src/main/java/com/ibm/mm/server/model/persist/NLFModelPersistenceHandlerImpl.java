package com.ibm.mm.server.model.persist;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.MetaData;
import com.ibm.mashups.ModifiableMetaData;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.ac.AcPermission;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotModifyPropertyException;
import com.ibm.mashups.exceptions.ModelException;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.fragment.BaseNode;
import com.ibm.mashups.layout.LayoutContainer;
import com.ibm.mashups.layout.LayoutControl;
import com.ibm.mashups.layout.LayoutNode;
import com.ibm.mashups.layout.LayoutViewMarkupNode;
import com.ibm.mashups.layout.ModifiableLayoutContainer;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.model.provider.ModelProvider;
import com.ibm.mashups.model.provider.UserModelProvider;
import com.ibm.mashups.navigation.ModifiableNavigationNode;
import com.ibm.mashups.navigation.NavigationNode;
import com.ibm.mashups.navigation.NavigationSpaceLabel;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.navigation.SharedNavigationRoot;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mashups.user.Group;
import com.ibm.mashups.user.User;
import com.ibm.mashups.wire.WireNode;
import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.persistence.Activator;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.exceptions.ConcurrentModificationException;
import com.ibm.mm.framework.persistence.exceptions.DataBackendException;
import com.ibm.mm.framework.persistence.fragment.FragmentInstance;
import com.ibm.mm.framework.persistence.fragment.FragmentNode;
import com.ibm.mm.framework.persistence.fragment.FragmentResourceHome;
import com.ibm.mm.framework.persistence.layout.LayoutContainerInstance;
import com.ibm.mm.framework.persistence.layout.LayoutControlInstance;
import com.ibm.mm.framework.persistence.layout.LayoutNodeInstance;
import com.ibm.mm.framework.persistence.layout.LayoutResourceHome;
import com.ibm.mm.framework.persistence.layout.LayoutViewMarkupInstance;
import com.ibm.mm.framework.persistence.navigation.PageInstance;
import com.ibm.mm.framework.persistence.navigation.PageInstanceHome;
import com.ibm.mm.framework.persistence.navigation.SpacePageInstance;
import com.ibm.mm.framework.persistence.widget.WidgetResourceHome;
import com.ibm.mm.framework.persistence.wire.WireInstance;
import com.ibm.mm.framework.persistence.wire.WireInstanceHome;
import com.ibm.mm.framework.persistence.wire.WireItem;
import com.ibm.mm.framework.rest.next.exception.LocalizedIOException;
import com.ibm.mm.framework.services.IConfigService;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.model.InternalCommunityModelProvider;
import com.ibm.mm.model.InternalPersistenceData;
import com.ibm.mm.server.model.commit.CommitManagerPersistenceHandler;
import com.ibm.mm.server.model.fragment.FragmentModelModificationProxy;
import com.ibm.mm.server.model.fragment.FragmentModelPersistenceHandler;
import com.ibm.mm.server.model.fragment.FragmentNodeImpl;
import com.ibm.mm.server.model.fragment.FragmentNodePersistenceHandler;
import com.ibm.mm.server.model.fragment.exceptions.CannotSaveFragmentModelException;
import com.ibm.mm.server.model.layout.LayoutContainerImpl;
import com.ibm.mm.server.model.layout.LayoutControlImpl;
import com.ibm.mm.server.model.layout.LayoutModelModificationProxy;
import com.ibm.mm.server.model.layout.LayoutNodeImpl;
import com.ibm.mm.server.model.layout.LayoutViewMarkupModelModificationProxy;
import com.ibm.mm.server.model.layout.LayoutViewMarkupNodeImpl;
import com.ibm.mm.server.model.layout.exceptions.CannotLoadLayoutException;
import com.ibm.mm.server.model.layout.exceptions.CannotSaveLayoutModelException;
import com.ibm.mm.server.model.layout.persist.LayoutModelPersistenceHandler;
import com.ibm.mm.server.model.navigation.NavigationLabelImpl;
import com.ibm.mm.server.model.navigation.NavigationModelModificationProxy;
import com.ibm.mm.server.model.navigation.NavigationModelPersistenceHandler;
import com.ibm.mm.server.model.navigation.NavigationNodeImpl;
import com.ibm.mm.server.model.navigation.NavigationPageImpl;
import com.ibm.mm.server.model.navigation.NavigationSpaceLabelImpl;
import com.ibm.mm.server.model.navigation.NavigationSpacePageImpl;
import com.ibm.mm.server.model.navigation.SharedNavigationPageImpl;
import com.ibm.mm.server.model.navigation.SharedNavigationPageReadOnlyProxy;
import com.ibm.mm.server.model.navigation.SharedNavigationRootImpl;
import com.ibm.mm.server.model.navigation.exceptions.CannotSaveNavigationModelException;
import com.ibm.mm.server.model.widget.WidgetModelModificationProxy;
import com.ibm.mm.server.model.widget.exceptions.CannotSaveWidgetModelException;
import com.ibm.mm.server.model.widget.persist.WidgetModelPersistenceHandler;
import com.ibm.mm.server.model.wire.WireModelModificationProxy;
import com.ibm.mm.server.model.wire.WireNodeImpl;
import com.ibm.mm.server.model.wire.exceptions.CannotLoadWireModelException;
import com.ibm.mm.server.model.wire.exceptions.CannotSaveWireModelException;
import com.ibm.mm.server.model.wire.persist.WireModelPersistenceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A persistence handler implementation that loads and saves the navigation,
 * fragment, layout, layout view markup and wire models through the NLF resource homes.
 * - Ordinal properties:
 * Ordinals are spaced by a large step (100000); a node inserted between siblings
 * gets the average of the ordinals of its neighbours.
 * - Handling user/group ownership:
 * Navigation nodes are owned by either a single user or a group. Pages not owned
 * by the accessing user or group are returned as shared pages.
 */
public class NLFModelPersistenceHandlerImpl extends AbstractPersistenceHandlerImpl
	implements NavigationModelPersistenceHandler, FragmentNodePersistenceHandler,
		FragmentModelPersistenceHandler, LayoutModelPersistenceHandler,
		WireModelPersistenceHandler, CommitManagerPersistenceHandler {
	
	private final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor, , (C) 5724-U69 Copyright Example Vendor 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	private static final String NAVIGATION_MODEL_ID = "com.ibm.mm.framework.model.navigation";
	private static final String FRAGMENT_MODEL_ID = "com.ibm.mm.framework.model.fragment";
	private static final String LAYOUT_MODEL_ID = "com.ibm.mm.framework.model.layout";
    private static final String WIRE_MODEL_ID = "com.ibm.mm.framework.model.wire";
    private static final String WIDGET_MODEL_ID = "com.ibm.mm.framework.model.widget";
    
    // The persistence duties are delegated to a specific handler instance.
	private PageInstanceHome _pageInstanceHome = null;
	
	// The persistence duties on the content fragment level are delegated
	// to a specific handler instance.
	private FragmentResourceHome _fragmentResourceHome = null;
	
	// The persistence duties on the Layout model level are delegated
	// to a specific handler instance.
	private LayoutResourceHome _layoutResourceHome = null;
	
	private InternalCommunityModelProvider communityModelProvider = null;
	
	private WireInstanceHome wireInstanceHome = null;
    
    private WidgetResourceHome widgetResourceHome = null;
    
    private WidgetModelPersistenceHandler widgetModelPersistenceHandler;
    
	private static LogMgr logger = Log.get(
		"com.ibm.mm.server.model.resources.Messages", NLFModelPersistenceHandlerImpl.class);
	
	/**
	 * Instantiates a default instance of NLFModelPersistenceHandlerImpl.
	 * The resource homes are looked up lazily on first use.
	 */
	public NLFModelPersistenceHandlerImpl() {
	}
	
	/**
	 * Instantiates a fully configured instance of NLFModelPersistenceHandlerImpl
	 * with all its prerequisite dependencies set. This constructor can be used in
	 * cases in which the dependencies are already known.
	 * 
	 * @param pageInstanceHome an instance of the page resource factory.
	 * @param fragmentResourceHome an instance of the fragment-backed resource factory.
	 * @param layoutResourceHome an instance of the layout-backed resource factory.
	 * @param wireInstanceHome an instance of the wire-backed resource factory.
	 * @param identificationService an instance of the identification service.
	 * @param communityModelProvider an instance of the community model provider.
	 * @param userModelProvider an instance of the user model provider.
	 * @param widgetResourceHome an instance of the widget-backed resource factory.
	 */
	public NLFModelPersistenceHandlerImpl(PageInstanceHome pageInstanceHome,
			FragmentResourceHome fragmentResourceHome,
			LayoutResourceHome layoutResourceHome,
			WireInstanceHome wireInstanceHome,
			IdentificationService identificationService,
			InternalCommunityModelProvider communityModelProvider,
			UserModelProvider userModelProvider,
			WidgetResourceHome widgetResourceHome) {
		// All homes and providers are set here. The lazy getters look them up only when a field is
		// null.
		super(identificationService, userModelProvider);
		this._pageInstanceHome = pageInstanceHome;
		this._fragmentResourceHome = fragmentResourceHome;
		this._layoutResourceHome = layoutResourceHome;
		this.communityModelProvider = communityModelProvider;
		this.wireInstanceHome = wireInstanceHome;
		this.widgetResourceHome = widgetResourceHome;
	}
	
	/**
     * Fetches the page-level resource home.
	 * @return the resource home that is used to load/save pages.
	 */
	private PageInstanceHome getPageInstanceHome() {
		// The resource home is looked up on first use under the navigation model ID and cached.
		// Later calls reuse it.
		if (_pageInstanceHome == null) {
			_pageInstanceHome = (PageInstanceHome)
				Activator.getPersistenceHandlerProvider(NAVIGATION_MODEL_ID).getResourceHome();
		}
    	return _pageInstanceHome;
	}
	
	/**
	 * Fetches the fragment-level resource home.
	 * @return the resource home that is used to load/save fragment resources.
	 */
	private FragmentResourceHome getFragmentResourceHome() {
		if (_fragmentResourceHome == null) {
			_fragmentResourceHome = (FragmentResourceHome)
				Activator.getPersistenceHandlerProvider(FRAGMENT_MODEL_ID).getResourceHome();
		}
		return _fragmentResourceHome;
	}
	
	/**
	 * Fetches the layout-level resource home.
	 * @return the resource home that is used to load/save layout resources.
	 */
	private LayoutResourceHome getLayoutResourceHome() {
		if (_layoutResourceHome == null) {
			_layoutResourceHome = (LayoutResourceHome)
				Activator.getPersistenceHandlerProvider(LAYOUT_MODEL_ID).getResourceHome();
		}
		return _layoutResourceHome;
	}
	
	/**
	 * Get the instance of the community model provider. If the instance is not available,
	 * it will be acquired via lazy reference.
	 * @return the instance of the community model provider.
	 * @throws RuntimeException if the community model provider is not available.
	 */
	private InternalCommunityModelProvider getCommunityModelProvider() {
		// A missing community model fails with a RuntimeException. The assert only checks the type
		// when assertions are enabled.
		if (communityModelProvider == null) {
			ModelProvider communityModel = com.ibm.mm.framework.model.Activator.getModelProvider("com.ibm.mashups.model.community");
			if ( communityModel == null ) {
				throw new RuntimeException("No Community Model implementation provided");
			}
			assert communityModel instanceof InternalCommunityModelProvider;
			this.communityModelProvider = (InternalCommunityModelProvider) communityModel;
		}
		return communityModelProvider;
	}
	
	private WireInstanceHome getWireInstanceHome() {
		if (this.wireInstanceHome == null) {
			wireInstanceHome = (WireInstanceHome)
				Activator.getPersistenceHandlerProvider(WIRE_MODEL_ID).getResourceHome();
		}
    	return wireInstanceHome;
	}
	
	private WidgetResourceHome getWidgetResourceHome() {
		if (this.widgetResourceHome == null) {
			widgetResourceHome = (WidgetResourceHome)
				Activator.getPersistenceHandlerProvider(WIDGET_MODEL_ID).getResourceHome();
		}
    	return widgetResourceHome;
	}
	
	
	
	@Override
	public void saveNavigationAndWidgetModel(User user, NavigationModelModificationProxy proxy, 
			WidgetModelPersistenceHandler widgetModelPersistenceHandler, WidgetModelModificationProxy widgetModelModificationProxy) 
	throws CannotSaveNavigationModelException, CannotSaveWidgetModelException{
		// The navigation and widget save is delegated so that wires are written only after the
		// widget model.
		saveNavigationModelComplex(user, proxy, widgetModelPersistenceHandler, widgetModelModificationProxy);	
	}

	@Override
	public List<NavigationNode> loadChildren(User user, NavigationNode parentNode) {
    	List<NavigationNode> children = new ArrayList<NavigationNode>();

    	// The parent is rebuilt as an unsaved page instance only to act as the lookup key for its
    	// children.
    	PageInstance parent = NavigationNode2PageInstance(parentNode, user, getMembership(user), null);

    	try {
    		List instances = getPageInstanceHome().findContentChildren(user, getMembership(user), parent);
    	    // A null result from the store is passed on as null. A failure during the loop instead
    	    // returns the children gathered so far.
    	    if (instances == null) {
    	        return null;
    	    }

    	    for (PageInstance page : (List<PageInstance>) instances) {
    	        // Hidden pages, such as placeholders created by fragment or layout saves, are left
    	        // out of the children.
    	        if (page.isVisible()) {
    	        	children.add(PageInstance2NavigationNode(user, page));
    	        }
    	    }
    	    
    	    return children;
    	} catch (Exception e) {
    		// ignore, this is no show-stopper
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadChildren", msg, (Object[]) null, e);
			}
    	}
    	return children;
	}
	
	/**
	 * Loads the root navigation node of the given user from the persistent store.
	 * This method returns the mutable variant of the requested navigation node.
	 * @param user the user whose root node is loaded.
	 * @return the root node, or null if none is found.
	 */
	@Override
	public ModifiableNavigationNode loadRoot(User user) {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("loadRoot", user);
		}
    	try {
    		// Returns null both when the user has no root and when the lookup fails. The failure
    		// is only logged.
    		PageInstance root = getPageInstanceHome().getRootByOwner(user, getMembership(user));
    	    if (root != null) {
    	    	NavigationNodeImpl node = PageInstance2NavigationNode(user, root);
    	    	if (logger.isTraceEntryExitEnabled()) {
    	    		logger.traceEntry("loadRoot", node);
    	    	}
    	        return node;
    	    }
    	} catch (Exception e) {
    		// ignore and return null, this is no show-stopper
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadRoot", msg, (Object[]) null, e);
			}
    	}
    	if (logger.isTraceEntryExitEnabled()) {
    		logger.traceEntry("loadRoot");
    	}
    	return null;
	}

	@Override
	public ModifiableNavigationNode loadSharedRoot(User user) {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("loadSharedRoot", user);
		}
    	try {
    		PageInstance root = getPageInstanceHome().getSharedRootByOwner(user, getMembership(user));
    	    if (root != null) {
    	    	NavigationNodeImpl node = PageInstance2NavigationNode(user, root);
    	    	if (logger.isTraceEntryExitEnabled()) {
    	    		logger.traceEntry("loadSharedRoot", node);
    	    	}
    	        return node;
    	    }
    	} catch (Exception e) {
    		// ignore and return null, this is no show-stopper
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadSharedRoot", msg, (Object[]) null, e);
			}
    	}
    	if (logger.isTraceEntryExitEnabled()) {
    		logger.traceEntry("loadSharedRoot");
    	}
    	return null;
	}

	/**
	 * Directly loads a navigation node from the persistent store. 
	 * @param user the user that accesses the node.
	 * @param objectID the object ID of the node.
	 * @return the detached navigation node instance, or null if it is not found or not visible.
	 */
	@Override
	public NavigationNode loadNode(User user, ObjectID objectID) {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("loadNode", user);
		}
    	try {
    	    PageInstance node = (PageInstance) getPageInstanceHome().find(user, getMembership(user), objectID);
    	    if (node != null) {
    	    	// A hidden page is reported as null, the same as a page that is not found.
    	    	if (!node.isVisible()) {
    	    		return null;
    	    	}
    	    	NavigationNodeImpl n = PageInstance2NavigationNode(user, node);
    			if (logger.isTraceEntryExitEnabled()) {
    				logger.traceEntry("loadNode", n);
    			}
    	    	return n;
    	    }
    	} catch (DataBackendException e) {
    		// ignore and return null, this is no show-stopper
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadNode", msg, (Object[]) null, e);
			}
		} catch (CannotModifyPropertyException cmpe) {
    		// ignore and return null, this is no show-stopper
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", cmpe.getMessage());
				logger.warn("loadNode", msg, (Object[]) null, cmpe);
			}
		}
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("loadNode");
		}
    	return null;
	}

	@Override
	public NavigationNode loadParent(User user, NavigationNode child) {
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("loadParent", user);
		}
		// A child without a parent ID is treated as a root, and its parent is null.
		if (child.getParentID() == null || child.getParentID().getIdentifier() == null) {
			return null;
		}
		try {
			PageInstance parent = getPageInstanceHome().find(user,getMembership(user),child.getParentID(),true);
			//if the parent isn't found, reload the child and look up its current parent
			if (parent == null) {
				NavigationNode childTest = loadNode(user, child.getObjectID());
				if (childTest != null && childTest.getParentID() != null && childTest.getParentID().getIdentifier() != null) {
					parent = getPageInstanceHome().find(user,getMembership(user),childTest.getParentID());
				}
			}
    	    if (parent != null) {
    	    	NavigationNodeImpl n = PageInstance2NavigationNode(user, parent);
  				if (logger.isTraceEntryExitEnabled()) {
  					logger.traceEntry("loadParent", n);
  				}
    	    	return n;
    	    }
    	} catch (Exception e) {
    		// ignore and return null, this is no show-stopper
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadParent", msg, (Object[]) null, e);
			}
    	}
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("loadParent");
		}
    	return null;
	}

    @Override
    public void saveNavigationModel(User user, NavigationModelModificationProxy proxy)
        throws CannotSaveNavigationModelException {
        // With no widget proxy, the wire list stays null and wires are saved together with each
        // layout.
        saveNavigationModelComplex(user, proxy, null, null);
    }

	public void saveNavigationModelComplex(User user, NavigationModelModificationProxy proxy, WidgetModelPersistenceHandler widgetModelPersistenceHandler, 
	        WidgetModelModificationProxy widgetModelModificationProxy)
	throws CannotSaveNavigationModelException
	{
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("saveNavigationModel", user, proxy);
		}
	    List membership = getMembership(user);
	    
	    // The owner ID is built from the user's identifier with no unique name. Pages that change
	    // owner during this save get this ID.
	    ObjectID uid = getIdentificationService().generateID(user.getObjectID().getIdentifier(), null);
	    try {
	    	Map modification = proxy.modifiedMap();
	    	List newNodes = (List) modification.get("added");
	    	List changedNodes = (List) modification.get("modified");
	    	List removedNodes = (List) modification.get("removed");
	    	Map changedFragments = proxy.modifiedFragmentModels();
	    	Map changedLayouts = proxy.modifiedLayoutModels();
	    	Map changedViewMarkups = proxy.modifiedLayoutViewMarkupModels();
            List widgetWiresList = null;
	    	// A non-null list makes saveLayoutModel collect wire models instead of saving them, so
	    	// the wires are written after the widget model.
	    	if (widgetModelModificationProxy != null) {
	    		widgetWiresList = new ArrayList();
	    	}
	    	
	    	Locator locator = proxy.getLocator();
	    	
			// remove all nodes that were removed from the navigation tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("saveNavigationModel", "removing deleted nodes...");
			}
	    	// Removals run first, so a page deleted here is not found again by the update and add
	    	// loops in the same save.
	    	for (int n=0; n < removedNodes.size(); n++) {
	    		NavigationNode removed = (NavigationNode) removedNodes.get(n);
	    		
	    		ObjectID objectID = removed.getObjectID();
                PageInstance resource = (PageInstance) getPageInstanceHome().find(user, membership, objectID);
	    		if (resource != null) {
	    			// the page node hasn't been removed yet, delete it
	    			resource.delete();
	    		}
	    		
	    		// drop pending fragment changes of the removed node
	    		if (changedFragments.containsKey(removed.getObjectID())) {
	    			changedFragments.remove(removed.getObjectID());
	    		}
	    	}
	    	
	    	// update all modified nodes of the navigation tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("saveNavigationModel", "update existing nodes...");
			}
	    	// Updates run before additions. Ordinals of new siblings are computed from values
	    	// stored here.
	    	for (int n=0; n < changedNodes.size(); n++) {
	    		NavigationNode modified = (NavigationNode) changedNodes.get(n);
                
                NavigationNode parent = (NavigationNode) proxy.getParent(modified);
    
                // Determine the new ordinal number for the node.
                int ordinal = 100000;  // start with a large number
                if (parent != null) {
                    // This list is not copied, unlike in the added-node loop, so the root removal
                    // below acts on the list the proxy returned.
                    List oids = proxy.modifiedChildrenList(parent);
                    // The root's own ID can appear in its child list. Removing it keeps positions
                    // counting real siblings only, so the neighbour lookups above stay aligned.
                    if (parent.getObjectID().equals(((NavigationNode) proxy.getRoot()).getObjectID())) {
                        oids.remove(parent.getObjectID());
                    }
                    int size = oids.size();
                    // pos is one past the node's index in the sibling list, so oids.get(pos) is
                    // the sibling after the node and oids.get(pos - 2) the sibling before it. A
                    // node missing from the list gets pos 0 and is placed before the first
                    // sibling.
                    int pos = oids.indexOf(modified.getObjectID()) + 1;
                    // This branch runs when a sibling follows the node, and the node takes the
                    // midpoint between its neighbours. Example: neighbours at 100000 and 200000
                    // give 150000. As first child with the next sibling at 100000, the lower bound
                    // is 0 and the node gets 50000.
                    if (pos < size) {
                        int lowerOrdinal = 0, upperOrdinal = 0;
                        // sibling before node now
                        if (pos > 1) {
                            ObjectID lowerOid = (ObjectID) oids.get(pos - 2);
                            PageInstance lowerNode = (PageInstance) getPageInstanceHome().find(user, membership, lowerOid);
                            if (lowerNode != null) {
                                lowerOrdinal = lowerNode.getOrdinal();
                            }
                        }
                        // sibling after node now
                        ObjectID upperOid = (ObjectID) oids.get(pos);
                        PageInstance upperNode = (PageInstance) getPageInstanceHome().find(user, membership, upperOid);
                        if (upperNode != null) {
                            upperOrdinal = upperNode.getOrdinal();
                        } else {
                            // A following sibling that is not in the store counts as 200000, so
                            // the midpoint falls between the previous ordinal and that value.
                            upperOrdinal = 200000;
                        }
                        // update the ordinal by a 50% factor
                        ordinal = (int) (lowerOrdinal + ((upperOrdinal - lowerOrdinal) * 0.5));
                    } else {
                        // add a larger ordinal number
                        PageInstance siblingNode = null;
                        // The node is the last child. The loop walks backwards from the node's own
                        // slot to the nearest sibling that exists in the store and places the node
                        // 100000 past it. Example: a stored previous sibling at 300000 gives
                        // 400000. With no stored sibling the ordinal stays at 100000.
                        do {
                            if (pos < oids.size()) {
                                ObjectID another = (ObjectID) oids.get(pos);
                                // Make sure we're not counting the modified node in the ordinal determination.
                                if (another != modified.getObjectID()) {
                                    siblingNode = (PageInstance) getPageInstanceHome().find(user, membership, another);
                                    if (siblingNode != null) {
                                        ordinal = siblingNode.getOrdinal() + 100000;
                                        break;
                                    }
                                }
                            }
                        } while (--pos >= 0 && siblingNode == null);
                    }
                }
    	    		
	    		ObjectID objectID = modified.getObjectID();
	    		PageInstance resource = (PageInstance) getPageInstanceHome().find(user, membership, objectID);
	    	    // space pages (type 3) keep their owner
	    	    if (resource.getType() != 3 ) {
	    	    	resource.setUser(uid);
	    	    }
	    		if (parent != null) {
                    resource.setParentObjectID(parent.getObjectID());
                } else {
                    resource.setParentObjectID(null);
                }
	    		resource.setOrdinal(ordinal);
	    		
	    		// unset any localized properties
	    		resource.removeLocales();
	    		// update all localized properties of the node.
	    		Collection<Locale> locales = modified.getLocales();
	    		for (Locale locale : locales) {
	    		    if (modified.getTitle(locale) != null) {
	    		    	resource.setTitle(locale, modified.getTitle(locale));
	    		    }
	    			if (modified.getDescription(locale) != null) {
	    			    resource.setDescription(locale, modified.getDescription(locale));
	    			}
	    		}
                ObjectID theme = null;
                if (modified.getTheme() != null) {
                    theme = getIdentificationService().generateID(modified.getTheme(), modified.getTheme());
                } else {
                    theme = getIdentificationService().generateID(modified.getTheme(), modified.getTheme());
                }
		        resource.setThemeObjectID(theme);
	    		
				// A page under a space page or space label inherits that parent's space ID. The
				// resource must already be a SpacePageInstance.
				if ((parent instanceof NavigationSpacePage || parent instanceof NavigationSpaceLabel)
					&& resource instanceof SpacePageInstance) {
					ObjectID spaceID = null;
					if (parent instanceof NavigationSpacePage) {
						spaceID = ((NavigationSpacePage) parent).getSpaceID();
					} else {
						spaceID = ((NavigationSpaceLabel) parent).getSpaceID();
					}
					((SpacePageInstance) resource).setSpaceID(spaceID);
				}
	    		
	    		// The page is stored before its fragment, layout and markup changes are applied,
	    		// so those savers find the page record.
	    		resource.store();
	    		
	    		if (changedFragments.containsKey(modified.getObjectID())) {
	    			FragmentModelModificationProxy fragmentModelModificationProxy = 
	    				(FragmentModelModificationProxy) changedFragments.get(modified.getObjectID());
	    			resource = ApplyFragmentModel2NavigationPage(user, resource, fragmentModelModificationProxy);
	    			// Applied entries are taken out of the change maps. The trailing loops then
	    			// handle only pages that were not themselves added or modified.
	    			changedFragments.remove(modified.getObjectID());
	    		}
	    	      
	    		if (changedLayouts.containsKey(modified.getObjectID())) {
	    			LayoutModelModificationProxy layoutModelModificationProxy = 
	    				(LayoutModelModificationProxy) changedLayouts.get(modified.getObjectID());
	    			try {
						saveLayoutModel(user, layoutModelModificationProxy, widgetWiresList);
					} catch (CannotSaveLayoutModelException e) {
						// Layout failures are rewrapped as DataBackendException so that the outer
						// catch reports every failure as CannotSaveNavigationModelException.
						// Earlier deletes and stores are not rolled back.
						throw new DataBackendException("PROBLEM_SAVING_LAYOUT_MODEL", null, e);
					}
	    			changedLayouts.remove(modified.getObjectID());
	    		}
	    	      
	    		if (changedViewMarkups.containsKey(modified.getObjectID())) {
	    			LayoutViewMarkupModelModificationProxy layoutViewMarkupModelModificationProxy = 
	    				(LayoutViewMarkupModelModificationProxy) changedViewMarkups.get(modified.getObjectID());
	    			try {
						saveLayoutViewMarkupModel(user, layoutViewMarkupModelModificationProxy);
					} catch (CannotSaveLayoutModelException e) {
						throw new DataBackendException("PROBLEM_SAVING_LAYOUT_MODEL", null, e);
					}
	    			changedViewMarkups.remove(modified.getObjectID());
	    		}
	    		// The detached node is told whether a fragment now exists, matching the state just
	    		// stored.
	    		if (modified instanceof NavigationNodeImpl) {
	    	    	((NavigationNodeImpl)modified).setFragmentExists(resource.fragmentExists());  
	    		}
	    	}

	    	// add new nodes to the navigation tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("saveNavigationModel", "adding new nodes...");
			}
	    	for (int n=0; n < newNodes.size(); n++) {
	    		NavigationNode added = (NavigationNode) newNodes.get(n);
                
                NavigationNode parent = (NavigationNode) proxy.getParent(added);
	    	    
                // Determine the new ordinal number for the node.
				int ordinal = 100000;  // start with a large number
				if (parent != null) {
					// The sibling list is copied before the root ID is removed. It then follows
					// the same placement rule as the modified-node loop: midpoint between
					// neighbours, or 100000 past the last stored sibling.
					List oids = new ArrayList(proxy.modifiedChildrenList(parent));
					if (parent.getObjectID().equals(((NavigationNode) proxy.getRoot()).getObjectID())) {
						oids.remove(parent.getObjectID());
					}
					int size = oids.size();
	    			int pos = oids.indexOf(added.getObjectID()) + 1;
					// The int cast truncates. Neighbours at 100000 and 100001 give 100000, the
					// same value as the lower neighbour.
					if (pos < size) {
						int lowerOrdinal = 0, upperOrdinal = 0;
	    				// sibling before node now
						if (pos > 1) {
	    					ObjectID lowerOid = (ObjectID) oids.get(pos - 2);
	    					PageInstance lowerNode = (PageInstance) getPageInstanceHome().find(user, membership, lowerOid);
	    					if (lowerNode != null) {
	    						lowerOrdinal = lowerNode.getOrdinal();
	    					}
	    				}
	    				// sibling after node now
	    				ObjectID upperOid = (ObjectID) oids.get(pos);
	    				PageInstance upperNode = (PageInstance) getPageInstanceHome().find(user, membership, upperOid);
	    				if (upperNode != null) {
	    					upperOrdinal = upperNode.getOrdinal();
	    				} else {
	    					upperOrdinal = 200000;
	    				}
	    				// update the ordinal by a 50% factor
	    				ordinal = (int) (lowerOrdinal + ((upperOrdinal - lowerOrdinal) * 0.5));
	    			} else {
	    				PageInstance siblingNode = null;
	    				do {
			    			if (pos < oids.size()) {
			    				ObjectID another = (ObjectID) oids.get(pos);
			    				// Make sure we're not counting the modified node in the ordinal determination.
			    				if (another != added.getObjectID()) {
			    					siblingNode = (PageInstance) getPageInstanceHome().find(user, membership, another);
			    					if (siblingNode != null) {
			    						ordinal = siblingNode.getOrdinal() + 100000;
					    				break;
			    					}
			    				}
			    			}
	    				} while (--pos >= 0 && siblingNode == null);
	    			}
	    		}
	    		
		    	// Save the new node instance within the backend storage.
				ObjectID objectID = added.getObjectID();
				// An added node may already be stored, for example as a hidden placeholder page
				// created by a fragment, layout or markup save. In that case it is reused and made
				// visible instead of being created again.
				PageInstance resource = (PageInstance) getPageInstanceHome().find(user, membership, objectID);
				if (resource == null) {
		    		resource = NavigationNode2PageInstance(added, user, membership, parent);
		    	    resource.setObjectID(added.getObjectID());
				}
	    	    resource.setVisible(true);
	    	    resource.setOrdinal(ordinal);
	    	    resource.setParentObjectID(parent != null ? parent.getObjectID() : null);
	    	    // The owner is replaced only when the stored owner differs from the node's own
	    	    // owner ID.
	    	    if (!resource.getUser().equals(added.getOwnerID())) {
	    	        resource.setUser(uid);
	    	    }
	    	    Collection<Locale> locales = added.getLocales();
	    	    for (Locale locale : locales) {
    			    if (added.getTitle(locale) != null) {
    			    	resource.setTitle(locale, added.getTitle(locale));
    			    }
	    			if (added.getDescription(locale) != null) {
	    			    resource.setDescription(locale, added.getDescription(locale));
	    			}
	    	    }
                ObjectID theme = null;
                if (added.getTheme() != null) {
                    theme = getIdentificationService().generateID(added.getTheme(), added.getTheme());
                } else {
                    theme = getIdentificationService().generateID(added.getTheme(), added.getTheme());
                }
	    	    resource.setThemeObjectID(theme);
	    	    
	    	    resource.store();
	    	    
    		    if (changedFragments.containsKey(added.getObjectID())) {
	    			FragmentModelModificationProxy fragmentModelModificationProxy = 
	    				(FragmentModelModificationProxy) changedFragments.get(added.getObjectID());
	    			resource = ApplyFragmentModel2NavigationPage(user, resource, fragmentModelModificationProxy);
	    			changedFragments.remove(added.getObjectID());
		    	}
		    	      
		    	      if (changedLayouts.containsKey(added.getObjectID())) {
		    	      	LayoutModelModificationProxy layoutModelModificationProxy = 
		    	      		(LayoutModelModificationProxy) changedLayouts.get(added.getObjectID());  
	    			try {
						saveLayoutModel(user, layoutModelModificationProxy, widgetWiresList);
					} catch (CannotSaveLayoutModelException e) {
						throw new DataBackendException("PROBLEM_SAVING_LAYOUT_MODEL", null, e);
					}
		    	      	changedLayouts.remove(added.getObjectID());
		    	      }
		    	      
		    	      if (changedViewMarkups.containsKey(added.getObjectID())) {
		    	      	LayoutViewMarkupModelModificationProxy layoutViewMarkupModelModificationProxy = 
		    	      		(LayoutViewMarkupModelModificationProxy) changedViewMarkups.get(added.getObjectID());
		    	      	try {
							saveLayoutViewMarkupModel(user, layoutViewMarkupModelModificationProxy);
						} catch (CannotSaveLayoutModelException e) {
							throw new DataBackendException("PROBLEM_SAVING_LAYOUT_MODEL", null, e);
						}
		    	      	changedViewMarkups.remove(added.getObjectID());
		    	      }
	    	    if (added instanceof NavigationNodeImpl) {
	    	    	((NavigationNodeImpl)added).setFragmentExists(resource.fragmentExists());  
	    	    }
	    	}

			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("saveNavigationModel", "removing remaining fragments...");
			}
			// These are fragment changes for pages that were neither added nor modified. Each page
			// is resolved through the locator and stored again after its fragments are applied.
			Set s = changedFragments.keySet();
			Iterator keys = s.iterator();
			while (keys.hasNext()) {
			    ObjectID key = (ObjectID) keys.next();
			    
				NavigationNode modified = (NavigationNode) locator.findByID(key);
			    
				FragmentModelModificationProxy fragmentModelModificationProxy = 
					(FragmentModelModificationProxy) changedFragments.get(key);
			    
				ObjectID objectID = modified.getObjectID();
				PageInstance resource = (PageInstance) getPageInstanceHome().find(user, membership, objectID);
				resource = ApplyFragmentModel2NavigationPage(user, resource, fragmentModelModificationProxy);
				resource.store();
			}	    

			// Layout changes for pages that were not in the navigation change lists are saved
			// here. Wire models are collected or saved as saveLayoutModel decides.
			Collection collection = changedLayouts.values();
			for (Iterator i = collection.iterator(); i.hasNext();) {
				LayoutModelModificationProxy layoutModelModificationProxy = 
					(LayoutModelModificationProxy) i.next();
				try {
					saveLayoutModel(user, layoutModelModificationProxy, widgetWiresList);
				} catch (CannotSaveLayoutModelException e) {
					throw new DataBackendException("PROBLEM_SAVING_LAYOUT_MODEL", null, e);
				}
			}	    
			Collection collection2 = changedViewMarkups.values();
			for (Iterator i = collection2.iterator(); i.hasNext();) {
				LayoutViewMarkupModelModificationProxy layoutViewMarkupModelModificationProxy = 
					(LayoutViewMarkupModelModificationProxy) i.next();
				try {
					saveLayoutViewMarkupModel(user, layoutViewMarkupModelModificationProxy);
				} catch (CannotSaveLayoutModelException e) {
					throw new DataBackendException("PROBLEM_SAVING_LAYOUT_MODEL", null, e);
				}
			}	    
	    	// When a widget proxy is given, the widget model is saved first. The wire models
	    	// collected from all layout saves are written after it.
	    	if (widgetModelModificationProxy != null) {
	    		widgetModelPersistenceHandler.saveWidgetModel(widgetModelModificationProxy);
                			
				for (Iterator j = widgetWiresList.iterator(); j.hasNext();) {
	    			WireModelModificationProxy wireModelModificationProxy = 
	    				(WireModelModificationProxy) j.next();  
	    			try {
						saveWireModel(user, wireModelModificationProxy);
					} catch (CannotSaveWireModelException e) {
						throw new DataBackendException("PROBLEM_SAVING_WIRE_MODEL", null, e);
					}
	    		}
	    	}	    
	    	
	    } catch (DataBackendException dbe) {
	    	logger.error("saveNavigationModel", "PROBLEM_SAVING_NAVIGATION_MODEL", (Object[]) null, dbe);
	    	throw new CannotSaveNavigationModelException(dbe);
	    } catch (ConcurrentModificationException cme) {
	    	logger.error("saveNavigationModel", "PROBLEM_SAVING_NAVIGATION_MODEL", (Object[]) null, cme);
	    	throw new CannotSaveNavigationModelException(cme);
	    } catch (ObjectNotFoundException onfe) {
	    	logger.error("saveNavigationModel", "PROBLEM_SAVING_NAVIGATION_MODEL", (Object[]) null, onfe);
	    	throw new CannotSaveNavigationModelException(onfe);
        } catch (Exception e) {
	    	logger.error("saveNavigationModel", "PROBLEM_SAVING_NAVIGATION_MODEL", (Object[]) null, e);
	    	throw new CannotSaveNavigationModelException(e);
	    }
	    
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("saveNavigationModel");
		}
	}

	/**
	 * Converts a persistent page instance data structure into a NavigationNodeImpl 
	 * instance.
	 * @param user the user that accesses the page.
	 * @param instance the data structure that should be transformed.
	 * @return the freshly build NavigationNodeImpl instance.
	 * @throws CannotModifyPropertyException in case the node cannot be modified.
	 * @throws DataBackendException in case the operation fails.
	 */
	private NavigationNodeImpl PageInstance2NavigationNode(User user, PageInstance instance)
		throws CannotModifyPropertyException, DataBackendException {
		
		NavigationNodeImpl node = null;
		// type 3: space page, type 2: shared root
		if (instance.getType() == 3) {
			assert instance instanceof SpacePageInstance;
			SpacePageInstance space = (SpacePageInstance) instance;
			if (instance.getParentObjectID() == null) {
				node = new NavigationSpaceLabelImpl(getIdentificationService(), instance.getObjectID(), space.getSpaceID());
			} else {
				node = new NavigationSpacePageImpl(getIdentificationService(), instance.getObjectID(), space.getSpaceID());
			}
		} else if(instance.getType() == 2) {
			node = new SharedNavigationRootImpl(getIdentificationService(), instance.getObjectID());
			node.setNumChildren(instance.getNumChildren());
		} else {
			boolean isOwner = false;
			
			// A page with neither a user nor a group owner stops the conversion with a
			// RuntimeException.
			if(instance.getUser() == null && instance.getGroup() == null){
				throw new RuntimeException("The page must have a user or group owner!");
			}  

			// A user owner takes precedence. The group is compared only when no user owner is set.
			if (instance.getUser() != null) {
					if(user.getObjectID().getIdentifier().equals(instance.getUser().getIdentifier()))
						isOwner = true;
			} else if (instance.getGroup() != null){
					if(user.getObjectID().getIdentifier().equals(instance.getGroup().getIdentifier()))
						isOwner = true;
			}
				
			// Owned pages become labels at top level and pages below it. Pages owned by anyone
			// else become shared pages.
			if(isOwner){
				if (instance.getParentObjectID() == null) {
					node = new NavigationLabelImpl(getIdentificationService(), instance.getObjectID());
				} else {
					node = new NavigationPageImpl(getIdentificationService(), instance.getObjectID());
				}
			}else{
				node = new SharedNavigationPageImpl(getIdentificationService(), instance.getObjectID());
			}
		}
		
		Collection<Locale> locales = instance.getLocales();
		for (Locale locale : locales) {
		    if (instance.getTitle(locale) != null) {
		    	node.setTitle(locale, instance.getTitle(locale));
		    }
			if (instance.getDescription(locale) != null) {
				node.setDescription(locale, instance.getDescription(locale));
			}
		}
		
		// Only modifiable node types receive the stored theme.
		if ((instance.getThemeObjectID() != null) && (node instanceof ModifiableNavigationNode)) {
			((ModifiableNavigationNode)node).setTheme(instance.getThemeObjectID().getUniqueName());
		}
		// The community is attached lazily from the page owner and community ID, so the providers
		// are only needed when a community ID is stored.
		if(instance.getCommunityId() != null){
			node.lazySetCommunity(getUserModelProvider(),getCommunityModelProvider(),instance.getUser(), instance.getCommunityId());
		}
		
		node.setOrdinal(instance.getOrdinal());
		node.setCreated(instance.getCreated());
		node.setLastModified(instance.getLastModified());
		node.setParentID(instance.getParentObjectID());
		
		node.setNumChildren(instance.getNumChildren());
		node.setAllowedAccess(instance.getAllowedAccess());
		node.setFragmentExists(instance.fragmentExists());
		// Only owned labels and pages carry an owner ID. Shared and space nodes do not.
		if (node instanceof NavigationPageImpl) {
			((NavigationPageImpl) node).setOwnerID(instance.getUser());
		}
		if (node instanceof NavigationLabelImpl) {
			((NavigationLabelImpl) node).setOwnerID(instance.getUser());
		}
		
		ModifiableMetaData metadata = node.getModifiableMetaData();
		Map metadataRecords = instance.getMetaData();
		// Metadata values are cast to String, so the store must hold string values only.
		if (metadataRecords != null) {
			Set keys = metadataRecords.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				metadata.setValue(key, (String) metadataRecords.get(key));
			}
		}
		
		return node;
	}
	
	/**
	 * Converts a single navigation node into a persistable page instance.
	 * @param node the navigation node that should be transformed.
	 * @param user the user used for performing the instance creation operation.
	 * @param membership used for performing the instance creation operation.
	 * @param parent the parent node of the to-be-created page instance.
	 * @return the newly created persistable page instance.
	 */ 
	private PageInstance NavigationNode2PageInstance(NavigationNode node, User user, List<Group> membership, NavigationNode parent) {
		// type 1: default page, type 2: shared root, type 3: space page
		int type = 1;
		// Type codes: 1 is a default page, 2 is the shared root, 3 is a space page. Space pages
		// must be created as SpacePageInstance for the space ID casts below.
		if(node instanceof SharedNavigationRoot){
			type = 2;
		} else if(node instanceof NavigationSpacePage || node instanceof NavigationSpaceLabel) {
			type = 3;
		}
	    PageInstance page = (PageInstance) getPageInstanceHome().create(user, membership, type);
	    ObjectID ownerID = node.getOwnerID();
		// A node without an owner is stored as owned by the accessing user.
		if (ownerID == null) {
			ownerID = user.getObjectID();
		}		
        page.setUser(ownerID);
        
		page.setObjectID(node.getObjectID());

	    Collection<Locale> locales = node.getLocales();
	    for (Locale locale : locales ) {
		    if (node.getTitle(locale) != null) {
		    	page.setTitle(locale, node.getTitle(locale));
		    }
			if (node.getDescription(locale) != null) {
			    page.setDescription(locale, node.getDescription(locale));
			}
	    }
		ObjectID theme = null;
		if (node.getTheme() != null) {
			theme = getIdentificationService().generateID(node.getTheme(), node.getTheme());
		} else {
			theme = getIdentificationService().generateID(node.getTheme(), node.getTheme());
		}
		page.setThemeObjectID(theme);
		// The node must implement InternalPersistenceData to provide its ordinal, or the cast
		// fails.
		page.setOrdinal(((InternalPersistenceData) node).getOrdinal());
		
		if (node instanceof NavigationSpaceLabel) {
			((SpacePageInstance) page).setSpaceID(((NavigationSpaceLabel) node).getSpaceID());
		}
		if (node instanceof NavigationSpacePage) {
			((SpacePageInstance) page).setSpaceID(((NavigationSpacePage) node).getSpaceID());
		}
	    
	    return page;
	}
	
	/**
	 * Provides a data stream that should be used for reading the content data representation.
	 * The returned stream object is an end-to-end data provider suitable to stream to the
	 * UI, for example.
	 * @param node the fragment node that needs to be loaded.
	 * @return the input stream instance that can be used for further data processing.
	 * @throws IOException in case the operation fails.
	 */
	@Override
	public InputStream getInputStream(FragmentNodeImpl node) throws IOException {
		// A persistence fragment already attached to the node is read directly. Only otherwise is
		// the fragment loaded by page ID, and null is returned when none is stored.
		if (node.getPersistenceFragment() != null) {
			return node.getPersistenceFragment().getInputStream();
		} else {
			ObjectID pageID = node.getPageID();
			FragmentInstance ri = null;
			try {
				ri = (FragmentInstance) getFragmentResourceHome().loadFragmentInstance(pageID, node.getUser());
			} catch (DataBackendException dbe) {
				// Backend failures are turned into an IOException so callers handle only stream
				// errors.
				throw new LocalizedIOException(dbe);
			}
			return (ri != null) ? ri.getInputStream() : null;
		} 
	}

	/**
	 * Provides a data stream that should be used for reading the content data representation.
	 * The returned stream object is an end-to-end data provider suitable to stream to the
	 * UI, for example. The returned reader instance may wrap sources based on binary data.
	 * @param node the fragment node that needs to be loaded.
	 * @return the reader instance that can be used for further data processing.
	 * @throws IOException in case the operation fails.
	 */
	@Override
	public Reader getReader(FragmentNodeImpl node) throws IOException {
		if (node.getPersistenceFragment() != null) {
			return node.getPersistenceFragment().getReader();
		} else {
			ObjectID pageID = node.getPageID();
			FragmentInstance ri = null;
			try {
				ri = (FragmentInstance) getFragmentResourceHome().loadFragmentInstance(pageID, node.getUser());
			} catch (DataBackendException dbe) {
				throw new LocalizedIOException(dbe);
			}
			return (ri != null) ? ri.getReader() : null;
		} 
	}
	
	/**
	 * Writes the dirty content of a single fragment node into its backend resource.
	 * @param node the fragment node whose content should be written.
	 * @param resource the resource instance that should receive the content.
	 * @return <code>true</code> in case the content has actually been written, <code>false</code> otherwise.
	 * @throws IOException in case the operation fails.
	 */	
	private boolean writeContent(FragmentNodeImpl node, FragmentInstance resource) throws IOException {
		User user = node.getUser();
		ObjectID objectID = node.getObjectID();
		// Writer changes take precedence over output stream changes. When both are dirty, only the
		// character content is written.
		if (node.isWriterDirty()) {
			// Writes to shared pages require the EDITOR permission. Without it, a RuntimeException
			// ends the save.
			if (!hasWriteAccess(objectID, user)) {
				throw new RuntimeException("No write access");
			}
			
			Writer writer = (resource != null) ? resource.getWriter() : null;
			if (writer != null) {
				copy(node.getReader(), writer);
				writer.flush();
				writer.close();
				// True means the content path handled persistence. Callers call store() only when
				// this returns false.
				return true;
			}
		} else if (node.isOutputStreamDirty()) {
			if (!hasWriteAccess(objectID, user)) {
				throw new RuntimeException("No write access");
			}
			
			OutputStream out = (resource != null) ? resource.getOutputStream() : null;
			if (out != null) {
				copy(node.getInputStream(), out);
				out.flush();
				out.close();
				return true;
			}
		} else {
			// no changes, no update
		}
		// False is also returned when the resource is null or yields no writer or stream.
		return false;
	}
	
	/**
	 * Copies the data stream between two input/output streams.
	 * Neither stream is closed.
	 * @param in the input stream.
	 * @param out the output stream.
	 * @throws IOException in case the operation fails.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		// copy the inputstream to the outputstream
		byte[] buffer = new byte[4096];
		int bytesRead = 0;
			
		// Reads in 4096-byte chunks until end of stream and writes only the bytes actually read in
		// each chunk.
		while (-1 != (bytesRead = in.read(buffer))) {
	    	out.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * Copies the content from a character reader into a writer. The
	 * copy method is only a small helper that supports the readers/writers API
	 * for data transfers.
	 * @param reader the data source to read from.
	 * @param writer the data sink to write to.
	 * @throws IOException in case the operation fails.
	 */
	private void copy(Reader reader, Writer writer) throws IOException {
		// copy the reader to the writer
		char[] buffer = new char[4096];
		int bytesRead = 0;
			
		// Reads in 4096-character chunks until end of stream and writes only the characters read.
		while (-1 != (bytesRead = reader.read(buffer))) {
	    	writer.write(buffer, 0, bytesRead);
		}
	}	
	
	/*======================
	 * Fragment API methods
	 *======================
	 */

	private PageInstance ApplyFragmentModel2NavigationPage(User user, PageInstance page,
		FragmentModelModificationProxy proxy) throws CannotSaveFragmentModelException{
		// persist all of the new and modified nodes of the document model.
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("ApplyFragmentModel2NavigationPage", user, page, proxy);
		}
		
	    // Fragments take the page's owner, not the accessing user, so fragments on shared pages
	    // stay with the page owner.
	    ObjectID ownerID = page.getUser();
	    try {
	    	Map modification = proxy.modifiedMap();
	    	List newNodes = (List) modification.get("added");
	    	List changedNodes = (List) modification.get("modified");
	    	
	    	// update all modified nodes of the fragment tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("ApplyFragmentModel2NavigationPage", "update existing nodes...");
			}
	    	for (int n=0; n < changedNodes.size(); n++) {
	    		FragmentNodeImpl node = (FragmentNodeImpl) changedNodes.get(n);
	    		
				// Fragment IDs are scoped by the page's unique name. The same fragment identifier
				// on two pages maps to two stored resources.
				ObjectID id = getIdentificationService().generateID(node.getObjectID().getIdentifier(), page.getObjectID().getUniqueName());
				
				FragmentInstance resource = (FragmentInstance) getFragmentResourceHome().find(id, user);
				// A modified fragment with no stored counterpart is skipped and traced at debug
				// level. It is not created.
				if (resource != null) {
	    	    	resource.setUser(ownerID);
	    	    	resource.setObjectID(id);
		    		
		    		// Metadata is replaced as a whole, so a key removed from the node also
		    		// disappears from the store.
		    		resource.removeAllMetaDatas();
		    		MetaData metaData = node.getMetaData();
		    		for (Object key : metaData.getNames()) {
		    			resource.setMetaData((String) key, metaData.getValue((String) key));
		    		}
		    		// store() is called only when no content was written.
		    		if (!writeContent(node, resource)) {
			    		// Otherwise, store the changed metadata.
			    		resource.store();
		    		}
				} else {
					if (logger.isTraceDebugEnabled()) {
						logger.traceDebug(
							"ApplyFragmentModel2NavigationPage",
							"Could not find fragment instance for fragmentId: " + id
						);
					}
				}
			}

	    	// add new nodes to the fragment tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("ApplyFragmentModel2NavigationPage", "adding new nodes...");
			}
	    	for (int n=0; n < newNodes.size(); n++) {
	    		FragmentNodeImpl node = (FragmentNodeImpl) newNodes.get(n);

		    	// New fragments get the page owner and a page-scoped ID before their content is
		    	// written.
		    	FragmentInstance resource = (FragmentInstance) fragmentNode2FragmentInstance(node, ownerID);
		    	resource.setObjectID(getIdentificationService().generateID(node.getObjectID().getIdentifier(), page.getObjectID().getUniqueName()));
		    	if (!writeContent(node, resource)) {
		    		// Otherwise, store the changed metadata.
		    		resource.store();
		    	}
			}

		} catch (DataBackendException dbe) {
	    	logger.error("ApplyFragmentModel2NavigationPage", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, dbe);
	    	throw new CannotSaveFragmentModelException(dbe);
	    } catch (Exception e) {
	    	logger.error("ApplyFragmentModel2NavigationPage", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, e);
	    	throw new CannotSaveFragmentModelException(e);
		}
	    
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("ApplyFragmentModel2NavigationPage");
		}
		// The same page instance is returned, so callers can keep using it.
		return page;
	}

	private FragmentNode fragmentNode2FragmentInstance(BaseNode source, ObjectID uid) {
		FragmentNode target = getFragmentResourceHome().create();
    	target.setUser(uid);
	    
    	target.setObjectID(source.getObjectID());
		
		// Existing metadata is cleared before the node's names are copied, so the target holds
		// exactly the source metadata.
		target.removeAllMetaDatas();
		MetaData metadata = source.getMetaData();
		for (Object key : metadata.getNames()) {
			target.setMetaData((String) key, metadata.getValue((String) key));
		}
	    
	    return target;
	}
	
	/**
	 * Load the fragment model that belongs to the navigation node specified by <code>objectID</code>.
	 * @param user The user that wants to access the fragments.
	 * @param objectID The unique identity of the navigation node.
	 * @param controller The fragment model instance that should receive the fragment model.
	 * @return a fragment model instance, or null if the objectID could not be resolved.
	 */
	@Override
	public FragmentModelController loadFragmentModel(User user, ObjectID objectID,
		FragmentModelController controller) {
		PageInstance page;
		try {
			page = (PageInstance) getPageInstanceHome().find(user, getMembership(user), objectID);
			if (page == null) {
				if (logger.isTraceDebugEnabled()) {
					String msg = StringUtil.format("PageInstanceHome could not find ({0})", objectID);
					logger.traceDebug("loadLayoutModel", msg);
				}
				return null;
			}
			// The fragment resource is looked up by the page's layout object ID, not by the
			// navigation ID passed in.
			ObjectID pageID = page.getLayoutObjectID();
			NavigationNodeImpl node = PageInstance2NavigationNode(user, page);
			return constructFragmentModel(getFragmentResourceHome().find(pageID, user),controller, node, user);
			
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadLayoutModel", msg, (Object[]) null, e);
			}
			return null;
		}
	}

	/**
	 * Helper method that builds up the document model.
	 * @param resource the fragment resource to insert into the model.
	 * @param controller the fragment controller that should become constructed.
	 * @param navigationNode the navigation node that defines the fragment.
	 * @param user the user that is used to check for access rights.
	 * @return the fragment controller with its content node.
	 */
	private FragmentModelController constructFragmentModel(Resource resource,
		FragmentModelController controller, NavigationNode navigationNode, User user
	) {
		try {
			IConfigService configService = (IConfigService)Platform.getInstance().getPlatformService("com.ibm.mashups.service.config");
			// Any other resource, including null, leaves the controller without a content node and
			// still returns it.
			if (resource instanceof FragmentInstance) {
				FragmentInstance r = (FragmentInstance) resource;
				
		    	// The stored instance is attached to the node, so getReader and getInputStream
		    	// read it without another lookup.
		    	FragmentNodeImpl node = new FragmentNodeImpl(getIdentificationService(), r.getObjectID(), navigationNode.getObjectID(), this, user, r);
				node.setCreated(resource.getCreated());
				node.setLastModified(resource.getLastModified());
				node.setAllowedAccess(navigationNode.getAllowedAccess());
	
		        ModifiableMetaData metadata = node.getModifiableMetaData();
		        Map metadataRecords = r.getMetaData();
		        
        		Set keys = metadataRecords.keySet();
	        	Iterator iter = keys.iterator();
	        	while (iter.hasNext()) {
	        		String key = (String) iter.next();
	      			metadata.setValue(key, (String) metadataRecords.get(key) );
	        	}
		    	
	        	// insert fragment into the document model.
				controller.insert(node, null, null);				    	
			} 
			return controller;
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("constructLayoutModel", msg, (Object[]) null, e);
			}
			return null;
		}
	}
	
	/**
	 * Save the fragment model changes into the backend storage.
	 * @param user The user that wants to store the changes.
	 * @param proxy The fragment model that carries all of the fragments.
	 * @throws CannotSaveFragmentModelException in case the storage operation fails.
	 */
	@Override
	public void saveFragmentModel(User user, FragmentModelModificationProxy proxy) 
  	throws CannotSaveFragmentModelException
	{
	    List membership = getMembership(user);
	    
	    try {
	    	ObjectID oid = proxy.getObjectID();
	    	PageInstance page = (PageInstance) getPageInstanceHome().find(user, membership, oid);
	    	
	    	// In case that we have a document model (fragment model) without being
	    	// attached to a navigation node yet, we need to create such a new
	    	// page instance.
	    	if (page == null) {
	    		try {
			    	page = (PageInstance) getPageInstanceHome().create(user, membership, 1);
			    	page.setObjectID(oid);
			    	page.setVisible(false);
			    	page.setOrdinal(0);
			    	page.setParentObjectID(loadRoot(user).getObjectID());		
			        page.setUser(user.getObjectID());		    	
			    	page.store();
				} catch (DataBackendException dbe) {
					logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, dbe);
					throw new CannotSaveFragmentModelException(dbe);
				} catch (ConcurrentModificationException cme) {
					logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, cme);
					throw new CannotSaveFragmentModelException(cme);
				}
	    	}
	    	// CannotSaveFragmentModelException from applying the fragments passes through
	    	// unwrapped. Only backend errors from the page lookup are wrapped.
	    	ApplyFragmentModel2NavigationPage(user, page, proxy);
	    } catch (DataBackendException dbe) {
	    	logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, dbe);
	    	throw new CannotSaveFragmentModelException(dbe);
	    }
	}

	/*======================
	 * Layout API methods
	 *======================
	 */
	private LayoutNodeInstance layoutNode2LayoutInstance(ObjectID pageID, LayoutNode source, ObjectID uid) {
		LayoutNodeInstance target;
		// Controls and containers are created through separate factory calls, and each keeps its
		// own extra field: the skin or the template name.
		if (source instanceof LayoutControl) {
			target = getLayoutResourceHome().createControl(pageID);
		} else {
			target = getLayoutResourceHome().createContainer(pageID);
		}
	    target.setUser(uid);
	    
	    target.setObjectID(source.getObjectID());
		
		target.removeAllMetaDatas();
		MetaData metadata = source.getMetaData();
		Collection metaDataNames = metadata.getNames();
		for (Object name : metaDataNames) {
			target.setMetaData((String)name, metadata.getValue((String)name));
		}
	    
		if (source instanceof LayoutControl) {
			LayoutControlInstance control = (LayoutControlInstance) target;
			LayoutControl sourceControl = (LayoutControl)source;
			ObjectID skin = sourceControl.getSkin();
			// A null skin is never written, so any skin already set on the instance is kept.
			if(skin != null){
				control.setSkin(sourceControl.getSkin());
			}
		} else {
			((LayoutContainerInstance) target).setTemplateName(((LayoutContainer)source).getTemplateName());
		}

	    return target;
	}

	@Override
	public List<String> readAllPageOIDs() throws DataBackendException {
		return getPageInstanceHome().readAllPages();
	}
	
	@Override
	public List<String> readAllPageOIDs(int offset, int limit) throws DataBackendException {
		return getPageInstanceHome().readAllPages(offset, limit);
	}

	private PageInstance ApplyLayoutModel2NavigationPage(User user, PageInstance page, LayoutModelModificationProxy proxy) throws CannotSaveLayoutModelException {
		// persist all of the new, modified and dropped nodes of the layout model.
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("ApplyLayoutModel2NavigationPage", user, page, proxy);
		}
		
	    // Layout nodes are stored as owned by the saving user, with the same ID form used for
	    // navigation pages.
	    ObjectID ownerID = getIdentificationService().generateID(user.getObjectID().getIdentifier(), null);
	    try {
	    	Map modification = proxy.modifiedMap();
	    	List newNodes = (List) modification.get("added");
	    	List changedNodes = (List) modification.get("modified");
	    	List droppedNodes = (List) modification.get("removed");
	    	
			// remove all nodes that were removed from the layout tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("ApplyLayoutModel2NavigationPage", "removing deleted nodes...");
			}
	    	// Layout removals run before updates and additions, so dropped nodes do not take part
	    	// in ordinal lookups.
	    	for (int n=0; n < droppedNodes.size(); n++) {
	    		LayoutNode removed = (LayoutNode) droppedNodes.get(n);
	    		
	    		// Layout node IDs are scoped by the page's unique name, like fragment IDs.
	    		ObjectID id = getIdentificationService().generateID(removed.getObjectID().getIdentifier(), page.getObjectID().getUniqueName());
				LayoutNodeInstance resource = getLayoutResourceHome().find(page.getObjectID(), id);
	    		if (resource != null) {
	    			resource.delete();
	    		}
	    	}
	    	
	    	// update all modified nodes of the layout tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("ApplyLayoutModel2NavigationPage", "update existing nodes...");
			}
	    	for (int n=0; n < changedNodes.size(); n++) {
	    		LayoutNode modified = (LayoutNode) changedNodes.get(n);
	    		
                LayoutNode parent = (LayoutNode) proxy.getParent(modified);
	    		
	    		// Determine the new ordinal number for the node.
				int ordinal = 100000;  // start with a large number
				if (parent != null) {
					List oids = proxy.modifiedChildrenList(parent);
					if (parent.getObjectID().equals(((Identifiable) proxy.getRoot()).getObjectID())) {
						oids.remove(parent.getObjectID());
					}
					int size = oids.size();
	    			int pos = oids.indexOf(modified.getObjectID()) + 1;
					// Layout ordinals follow the navigation rule: pos is one past the node's
					// index, and a following sibling means a midpoint. Example: 100000 and 200000
					// give 150000.
					if (pos < size) {
						int lowerOrdinal = 0, upperOrdinal = 0;
						LayoutNodeInstance lowerNode = null;
	    				// sibling before node now
						if (pos > 1) {
	    					ObjectID lowerOid = (ObjectID) oids.get(pos - 2);
	    					lowerNode = getLayoutResourceHome().find(page.getObjectID(), lowerOid);
	    					if (lowerNode != null) {
	    						lowerOrdinal = lowerNode.getOrdinal();
	    					}
	    				}
	    				// sibling after node now
	    				ObjectID upperOid = (ObjectID) oids.get(pos);
	    				LayoutNodeInstance upperNode = getLayoutResourceHome().find(page.getObjectID(), upperOid);
	    				if (upperNode != null) {
	    					upperOrdinal = upperNode.getOrdinal();
	    				} else {
	    					upperOrdinal = 200000;
	    				}
	    				// update the ordinal by a 50% factor
	    				ordinal = (int) (lowerOrdinal + ((upperOrdinal - lowerOrdinal) * 0.5));
	    			} else {
	    				// For the last child, the loop walks back to the nearest stored sibling
	    				// and adds 100000. Example: 200000 gives 300000.
	    				LayoutNodeInstance node = null;
	    				do {
			    			if (pos < oids.size()) {
			    				ObjectID another = (ObjectID) oids.get(pos);
			    				// Make sure we're not counting the modified node in the ordinal determination.
			    				if (another != modified.getObjectID()) {
			    					node = getLayoutResourceHome().find(page.getObjectID(), another);
			    					if (node != null) {
			    						ordinal = node.getOrdinal() + 100000;
					    				break;
			    					}
			    				}
			    			}
	    				} while (--pos >= 0 && node == null);
	    			}
	    		}
	    		
		    	// Save the changed node instance within the backend storage.
	    		ObjectID id = getIdentificationService().generateID(modified.getObjectID().getIdentifier(), page.getObjectID().getUniqueName());

	    		LayoutNodeInstance resource = getLayoutResourceHome().find(page.getObjectID(), id);
	    		// A layout node without a parent in the proxy is stored with a null parent and
	    		// keeps the default ordinal 100000.
	    		if (parent != null) {
                    resource.setParentObjectID(parent.getObjectID());
                } else {
                    resource.setParentObjectID(null);
                }
	    		    resource.setOrdinal(ordinal);
			    	resource.setUser(ownerID);
			    	resource.setObjectID(id);
				
					// Metadata is cleared and copied again, so the store matches the node exactly.
					resource.removeAllMetaDatas();
					Collection metaDataNames = modified.getMetaData().getNames();
					for (Object name : metaDataNames) {
						resource.setMetaData((String)name, modified.getMetaData().getValue((String)name));
					}
					if (modified instanceof LayoutControl) {
						LayoutControlInstance control = (LayoutControlInstance) resource;
						LayoutControl sourceControl = (LayoutControl)modified;
						ObjectID skin = sourceControl.getSkin();
						if(skin != null){
							control.setSkin(sourceControl.getSkin());
						}
					}		    	
					resource.store();
				}

	    	// add new nodes to the layout tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("ApplyLayoutModel2NavigationPage", "adding new nodes...");
			}

			// The stored root is read once before the loop and serves as the fallback parent for
			// re-attached children.
			LayoutNodeInstance root = getLayoutResourceHome().getRoot(page.getObjectID());
			// a new parentless node other than the stored root; its children get re-attached to the stored root
			ObjectID oidOfNodeNeedingRepairment = null;
			
			for (int n=0; n < newNodes.size(); n++) {
	    		LayoutNode added = (LayoutNode) newNodes.get(n);
	    		LayoutNode parent = (LayoutNode) proxy.getParent(added);
	    	    // A new parentless node that is not the stored layout root is not stored itself.
	    	    // Its ID is remembered so that its children can be hung under the stored root
	    	    // instead. Only one such ID is kept, and only nodes later in the added list are
	    	    // redirected.
	    	    if (parent == null && !added.getObjectID().equals(root.getObjectID())) {
	    	    	oidOfNodeNeedingRepairment = added.getObjectID();
	    	    } else {
                    // Determine the new ordinal number for the node.
    				int ordinal = 100000;  // start with a large number
    				if (parent != null) {
                        List oids = new ArrayList(proxy.modifiedChildrenList(parent));
    					if (parent.getObjectID().equals(((Identifiable)proxy.getRoot()).getObjectID())) {
                            oids.remove(parent.getObjectID());
    					}
    					int size = oids.size();
    	    			int pos = oids.indexOf(added.getObjectID()) + 1;
    					// Same midpoint rule for new layout nodes. A missing next sibling counts
    					// as 200000, so a first child with a missing next sibling gets 100000.
    					if (pos < size) {
    						int lowerOrdinal = 0, upperOrdinal = 0;
    	    				// sibling before node now
    						if (pos > 1) {
    	    					ObjectID lowerOid = (ObjectID) oids.get(pos - 2);
    	    					LayoutNodeInstance lowerNode = getLayoutResourceHome().find(page.getObjectID(), lowerOid);
    	    					if (lowerNode != null) {
    	    						lowerOrdinal = lowerNode.getOrdinal();
    	    					}
    	    				}
    	    				// sibling after node now
    	    				ObjectID upperOid = (ObjectID) oids.get(pos);
    	    				LayoutNodeInstance upperNode = getLayoutResourceHome().find(page.getObjectID(), upperOid);
    	    				upperOrdinal = (upperNode != null) ? upperNode.getOrdinal() : 200000;
    	    				// update the ordinal by a 50% factor
    	    				ordinal = (int) (lowerOrdinal + ((upperOrdinal - lowerOrdinal) * 0.5));
    	    			} else {
    	    				// The walk starts at pos == size, so the first pass only decrements.
    	    				// The node's own slot is then passed over, and the nearest stored
    	    				// earlier sibling sets the ordinal.
    	    				LayoutNodeInstance node = null;
    	    				do {
    			    			if (pos < oids.size()) {
    			    				ObjectID another = (ObjectID) oids.get(pos);
    			    				// Make sure we're not counting the modified node in the ordinal determination.
    			    				if (another != added.getObjectID()) {
		    	    					node = getLayoutResourceHome().find(page.getObjectID(), another);
		    	    					if (node != null) {
		    	    						ordinal = node.getOrdinal() + 100000;
				    	    				break;
		    	    					}
    			    				}
    			    			}
    	    				} while (--pos >= 0 && node == null);
    	    			}
    	    		}
    	    		
    	    		LayoutNodeInstance resource = layoutNode2LayoutInstance(page.getObjectID(), added, ownerID);
		    	    resource.setObjectID(getIdentificationService().generateID(added.getObjectID().getIdentifier(), page.getObjectID().getUniqueName()));
    	    		resource.setOrdinal(ordinal);
    	    		// Children of the skipped parentless node are attached to the stored root.
    	    		// Every other new node keeps the parent reported by the proxy.
    	    		if(oidOfNodeNeedingRepairment != null && parent.getObjectID().equals(oidOfNodeNeedingRepairment)) {
    	    			resource.setParentObjectID(root.getObjectID());
    	    		}
    	    		else resource.setParentObjectID(parent.getObjectID());
    	    	    resource.store();
	    	    }
			}
		} catch (DataBackendException dbe) {
	    	logger.error("ApplyLayoutModel2NavigationPage", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, dbe);
	    	throw new CannotSaveLayoutModelException(dbe);
	    } catch (ConcurrentModificationException cme) {
	    	logger.error("ApplyLayoutModel2NavigationPage", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, cme);
	    	throw new CannotSaveLayoutModelException(cme);
	    } catch (Exception e) {
	    	logger.error("ApplyLayoutModel2NavigationPage", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, e);
	    	throw new CannotSaveLayoutModelException(e);
		}
	    
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("ApplyLayoutModel2NavigationPage");
		}
		
		return page;
	}

	/**
	 * Converts an instance of LayoutNodeInstance into a node that can actively
	 * participate within the layout model.
	 * @param user the user to be used for verification of proper access rights.
	 * @param source the instance that needs to be converted.
	 * @param page the page instance the layout belongs to.
	 * @return the converted layout node.
	 * @throws CannotModifyPropertyException thrown in case that the node cannot be modified
	 * @throws DataBackendException thrown in case that the operation cannot be executed
	 *          within the data backend.
	 */
	private LayoutNode layoutNodeInstance2LayoutNode(User user, LayoutNodeInstance source, PageInstance page) throws CannotModifyPropertyException, DataBackendException {
    	LayoutNodeImpl target;
		if (source instanceof LayoutControlInstance) {
        	target = new LayoutControlImpl(getIdentificationService(), source.getObjectID(), page.getObjectID());
        	LayoutControlInstance temp = (LayoutControlInstance)source;
        	LayoutControlImpl temp2 = (LayoutControlImpl)target;
        	temp2.setSkin(temp.getSkin());
		} else {
            target = new LayoutContainerImpl(getIdentificationService(), source.getObjectID(), page.getObjectID());
			String templateName = ((LayoutContainerInstance) source).getTemplateName();
			// Only the exact name UnlayeredContainer-H is kept. Any other stored name, including
			// null, loads as UnlayeredContainer-V.
			if ("UnlayeredContainer-H".equals(templateName)) {
				((ModifiableLayoutContainer) target).setTemplateName("UnlayeredContainer-H");
			} else {
				((ModifiableLayoutContainer) target).setTemplateName("UnlayeredContainer-V");
			}
		}
    			
		target.setOrdinal(source.getOrdinal());
		target.setCreated(source.getCreated());
		target.setLastModified(source.getLastModified());
		
		ModifiableMetaData metadata = target.getModifiableMetaData();
		Map temp = source.getMetaData();
		// Metadata is optional here. A null map leaves the node without metadata entries.
		if (temp != null) {
			Set keys = temp.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
			    String key = (String) iter.next();
				metadata.setValue(key, (String) temp.get(key));
			}
		}

		return target;
	}
	
	/**
	 * Builds up the layout model of a page from its stored layout root.
	 * @param page the navigation page instance that glues data together.
	 * @param controller the layout model to fill.
	 * @param user the user to be used for access rights.
	 * @return the layout model with all of its participating nodes.
	 * @throws DataBackendException thrown in case that the operation cannot be executed
	 *          within the data backend.
	 * @throws ObjectNotFoundException thrown in case a node could not be found.
	 * @throws CannotInsertNodeException thrown in case a node cannot be inserted.
	 */
	private LayoutModelController constructLayoutModel(
		PageInstance page, LayoutModelController controller, User user
	) throws DataBackendException, ObjectNotFoundException, CannotInsertNodeException
	{
        getIdentificationService();
        
		ObjectID pageInstanceObjectID = page.getObjectID();
		LayoutContainerInstance source = getLayoutResourceHome().getRoot(pageInstanceObjectID);

		// A property failure deep in the tree stops the build. The partly filled controller is
		// returned, not null.
		try {
			
			controller = _constructLayoutModel(source, null, page, controller, user);
			
		} catch (CannotModifyPropertyException e) {
			// ignore, this is no show-stopper
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadNode", msg, (Object[]) null, e);
			}
		} 

		return controller;
	}
	
	/**
	 * Builds up the layout model by a raw layout instance structure.
	 * This method carries out this task by using a recursive algorithm.
	 * @param source the raw layout container that should be transformed.
	 * @param parent the layout node to insert the transformed node under.
	 * @param page the navigation page instance that glues data together.
	 * @param controller the layout model to fill.
	 * @param user the user to be used for access rights.
	 * @return the layout model with all of its participating nodes.
	 * @throws DataBackendException thrown in case that the operation cannot be executed
	 *          within the data backend.
	 * @throws ObjectNotFoundException thrown in case a node could not be found.
	 * @throws CannotInsertNodeException thrown in case a node cannot be inserted.
	 * @throws CannotModifyPropertyException thrown in case that the node cannot be modified
	 */
	private LayoutModelController _constructLayoutModel(
		LayoutContainerInstance source, LayoutNode parent, PageInstance page,
		LayoutModelController controller, User user)
      	throws DataBackendException, ObjectNotFoundException, CannotInsertNodeException, CannotModifyPropertyException 
	{
		LayoutNode target = layoutNodeInstance2LayoutNode(user, source, page);
	    // The nodes are built depth first: each container is inserted before its children, and
	    // children keep the order findChildren returns.
	    controller.insert(target, parent, null);
		
		List children = getLayoutResourceHome().findChildren(page.getObjectID(), source);
		// A container without children ends this branch of the recursion.
		if (children == null) {
			return controller;
		}
		
		for (Iterator iter = children.iterator(); iter.hasNext(); ) {
			LayoutNodeInstance node = (LayoutNodeInstance) iter.next();
			if (node instanceof LayoutContainerInstance) {
				controller = _constructLayoutModel((LayoutContainerInstance) node,
					target, page, controller, user);
			} else {
				controller.insert(
					layoutNodeInstance2LayoutNode(user, node, page),
					target, null
				);
			}
		}
		
		return controller;
	}

	/**
	 * Load a layout model using the page facade provided via <code>objectID</code>. If this node exists in the 
	 * back end, then return a layout model built from the assets for this objectID. If there is no page for the
	 * objectID provided, then return null.
	 * @param user The user to be used for access rights.
	 * @param objectID The objectID is used as a reference to load the page instance object.
	 * @param controller The client-side layout model instance that should be initialized.
	 * @return layout model constructed from the saved assets, or null if the page cannot be found.
	 */
	@Override
	public LayoutModelController loadLayoutModel(User user, ObjectID objectID, LayoutModelController controller)
  		throws CannotLoadLayoutException
	{
		PageInstance page;
		try {
			page = (PageInstance) getPageInstanceHome().find(user, getMembership(user), objectID);
			if (page == null) {
				if (logger.isTraceDebugEnabled()) {
					String msg = StringUtil.format("PageInstanceHome could not find ({0})", objectID);
					logger.traceDebug("loadLayoutModel", msg);
				}
				return null;
			}
			return constructLayoutModel(page, controller, user);
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadLayoutModel", msg, (Object[]) null, e);
			}
		}
		return null;
	}
	
	/**
	 * Save the layout model changes into the backend storage.
	 * @param user The user that wants to store the changes.
	 * @param proxy The layout model that is to be saved.
	 * @param widgetWiresList if not null, collects the modified wire models instead of saving them.
	 */
	public void saveLayoutModel(User user, LayoutModelModificationProxy proxy, List<WireModelModificationProxy> widgetWiresList) 
  		throws CannotSaveLayoutModelException
	{
	    List membership = getMembership(user);
	    
	    try {
	    	ObjectID oid = proxy.getObjectID();
	    	PageInstance page = (PageInstance) getPageInstanceHome().find(user, membership, oid);
	    	
	    	// In case that we have a layout model without being
	    	// attached to a navigation node yet, we need to create such a new
	    	// page instance.
	    	if (page == null) {
	    		try {
			    	page = getPageInstanceHome().create(user, membership, 1);
			    	page.setObjectID(oid);
			    	page.setVisible(false);
			    	page.setOrdinal(0);
			    	page.setParentObjectID(loadRoot(user).getObjectID());
			        page.setUser(user.getObjectID());
			    	page.store();
				} catch (DataBackendException dbe) {
					logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, dbe);
					throw new CannotSaveLayoutModelException(dbe);
				} catch (ConcurrentModificationException cme) {
					logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, cme);
					throw new CannotSaveLayoutModelException(cme);
				}
	    	}
	    	 // The layout nodes are stored before the wire models are handled.
	    	 ApplyLayoutModel2NavigationPage(user, page, proxy);
	    	
	    	Map wireModificationMap = null;
	    	if(proxy != null){
				wireModificationMap = proxy.modifiedWireModels();
	    	} else{
	    		wireModificationMap = Collections.EMPTY_MAP;
	    	}

			for (Iterator j = wireModificationMap.values().iterator(); j.hasNext();) {
				WireModelModificationProxy wireModelModificationProxy = (WireModelModificationProxy) j.next();
				try {
					// With a collecting list, wires are only queued and saved later by the caller.
					// Otherwise each wire model is saved immediately.
					if (widgetWiresList != null) {
						widgetWiresList.add(wireModelModificationProxy);
					} else {
						saveWireModel(user, wireModelModificationProxy);
					}
				} catch (CannotSaveWireModelException e) {
					// Wire failures are rewrapped so they are reported as
					// CannotSaveLayoutModelException.
					throw new DataBackendException("PROBLEM_SAVING_WIRE_MODEL", null, e);
				}
			}
	    } catch (DataBackendException dbe) {
	    	logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, dbe);
	    	throw new CannotSaveLayoutModelException(dbe);
	    }
	  }


	/**
	 * Save the wire model changes into the backend storage.
	 * @param user The user that wants to store the changes.
	 * @param proxy The wire model that is to be saved.
	 */
	public void saveWireModel(User user, WireModelModificationProxy proxy) 
  		throws CannotSaveWireModelException
	{
		try {
			// The wire instance is looked up by the proxy's object ID and owner ID. When none is
			// stored, nothing is saved and no error is raised.
			WireInstance wi = getWireInstanceHome().findWireInstance(proxy.getObjectID(), proxy.getOwnerID());
		if(wi != null){
			try {
				// The changes are applied to the loaded instance and stored in one step.
				ApplyWireModel2WirePage(user, wi, proxy).store();
			} catch (DataBackendException dbe) {
				dbe.printStackTrace();
				logger.error("saveWireModel", "PROBLEM_SAVING_WIRE_MODEL", (Object[]) null, dbe);
				throw new CannotSaveWireModelException(dbe);
			} catch (ConcurrentModificationException cme) {
				cme.printStackTrace();
				logger.error("saveWireModel", "PROBLEM_SAVING_WIRE_MODEL", (Object[]) null, cme);
				throw new CannotSaveWireModelException(cme);
			}
		}
		} catch (DataBackendException e) {
			e.printStackTrace();
			logger.error("saveWireModel", "PROBLEM_SAVING_WIRE_MODEL", (Object[]) null, e);
			throw new CannotSaveWireModelException(e);
		}
	}	
		
	/**
	 * Loads the details of a single wire resource from the persistent store. 
	 * @param wireObjectID the object ID of the wire.
	 * @param pageID the object ID of the page containing the widget.
	 * @param uniqueName the unique name of the widget containing the wire.
	 * @param owner the widget model owning the wire.
	 * @return the detached wire instance, or null if not found.
	 */
	@Override
	public WireNode loadWireResource(ObjectID wireObjectID, ObjectID pageID, String uniqueName, WidgetModel owner) throws CannotLoadWireModelException {
		WireNodeImpl	wire = null;
		try {
			WireInstance page =  getWireInstanceHome().findWireInstance(pageID, uniqueName);
			if(page != null){
				// The wires map is keyed by wire object ID. A page or wire that is not found
				// yields null.
				WireItem item = (WireItem) page.getWires().get(wireObjectID);
				if(item != null) {
					wire = WireInstance2WireNode(item, uniqueName, owner);
				}
			}
		} catch (DataBackendException dbe) {
			logger.error("loadWireResource", "PROBLEM_FINDIND_WIRE", (Object[]) null, dbe);
			throw new CannotLoadWireModelException(dbe);
		} catch (ModelException me) {
			logger.error("loadWireResource", "PROBLEM_FINDIND_WIRE", (Object[]) null, me);
			throw new CannotLoadWireModelException(me);
		}
		return wire;
	}

	/**
	 * Loads the details of a group of wire resources from the persistent store.
	 * @param pageID the object ID of the page containing the widget.
	 * @param uniqueName the unique name of the widget containing the wires.
	 * @param owner the widget model owning the wires.
	 * @return the list of wire nodes found.
	 */
	@Override
	public List<WireNode> loadWireResources(ObjectID pageID, String uniqueName, WidgetModel owner) throws CannotLoadWireModelException {
		List<WireNode>	wires = new ArrayList<WireNode>();
		try {
			WireInstance page =  getWireInstanceHome().findWireInstance(pageID, uniqueName);
			if(page != null){
				Map map = page.getWires();
				// No stored instance or no wires map yields an empty list, never null.
				if(map != null){
                    for (WireItem wireItem : (Collection<WireItem>)map.values() ) {
							wires.add(WireInstance2WireNode(wireItem, uniqueName, owner));
					}
				}
			}
		} catch (DataBackendException dbe) {
			logger.error("loadWireResource", "PROBLEM_FINDIND_WIRE", (Object[]) null, dbe);
			throw new CannotLoadWireModelException(dbe);
		} catch (ModelException me) {
			logger.error("loadWireResource", "PROBLEM_FINDIND_WIRE", (Object[]) null, me);
			throw new CannotLoadWireModelException(me);
		}
		return wires;
	}
	
    private WireNodeImpl WireInstance2WireNode(WireItem wire, String widgetID, WidgetModel owner)
	throws CannotModifyPropertyException, DataBackendException {
    	WireNodeImpl node = new WireNodeImpl(getIdentificationService(), wire.getObjectID(), wire.getPageID(), owner, widgetID);
		node.setSourceEvent(wire.getSourceEvent());
		node.setSourceEventName(wire.getSourceEventName());
		node.setSourcePage(wire.getSourcePage());
		node.setSourceWidget(wire.getSourceWidget());
		node.setTargetEvent(wire.getTargetEvent());
		node.setTargetEventName(wire.getTargetEventName());
		node.setTargetPage(wire.getTargetPage());
		node.setTargetWidget(wire.getTargetWidget());
		return node;
	}

	public WireInstance ApplyWireModel2WirePage(
		User user, WireInstance page, WireModelModificationProxy proxy) {

		Map modification = proxy.modifiedMap();
		
		// Modified wires are updated in place, and a stored wire must exist for each one.
		List changedNodes = (List) modification.get("modified");
        for (int i=0; i < changedNodes.size(); i++) {
        	WireNode wireNode = (WireNode) changedNodes.get(i);
    		WireItem wire = (WireItem) page.getWires().get(wireNode.getObjectID());		
    		wire.setSourceEvent(wireNode.getSourceEvent());
    		wire.setSourceEventName(wireNode.getSourceEventName());
    		wire.setSourcePage(wireNode.getSourcePage());
    		wire.setSourceWidget(wireNode.getSourceWidget());
    		wire.setTargetEvent(wireNode.getTargetEvent());
    		wire.setTargetEventName(wireNode.getTargetEventName());
    		wire.setTargetPage(wireNode.getTargetPage());
    		wire.setTargetWidget(wireNode.getTargetWidget());
        }
		
		List newNodes = (List) modification.get("added");
        for (int i=0; i < newNodes.size(); i++) {
	    	WireNode wireNode = (WireNode) newNodes.get(i);          	    
	    	// A created wire is filled in and then added explicitly. createWire alone does not
	    	// place it in the page's wire set.
	    	WireItem wire = page.createWire(wireNode.getObjectID());
    		wire.setSourceEvent(wireNode.getSourceEvent());
    		wire.setSourceEventName(wireNode.getSourceEventName());
    		wire.setSourcePage(wireNode.getSourcePage());
    		wire.setSourceWidget(wireNode.getSourceWidget());
    		wire.setTargetEvent(wireNode.getTargetEvent());
    		wire.setTargetEventName(wireNode.getTargetEventName());
    		wire.setTargetPage(wireNode.getTargetPage());
    		wire.setTargetWidget(wireNode.getTargetWidget());
        	page.addWire(wire);
        }
        
		// Removals run last, so a wire both added and removed in one change set ends up removed.
		List droppedNodes = (List) modification.get("removed");
        for (int i=0; i < droppedNodes.size(); i++) {
        	WireNode wireNode = (WireNode) droppedNodes.get(i);	
        	WireItem wire = (WireItem) page.getWires().get(wireNode.getObjectID());
        	page.removeWire(wire);
        }
        
        // The page is returned so the caller can chain store().
        return page;
	}


	/*======================
	 * LayoutViewMarkup API methods
	 *======================
	 */

	@Override
	public LayoutViewMarkupModelController loadLayoutViewMarkupModel(User user, ObjectID objectID, LayoutViewMarkupModelController controller) throws CannotLoadLayoutException
	{
		try {
			PageInstance page = (PageInstance) getPageInstanceHome().find(user, getMembership(user), objectID);
			if (page == null) {
				if (logger.isTraceDebugEnabled()) {
					String msg = StringUtil.format("PageInstanceHome could not find ({0})", objectID);
					logger.traceDebug("loadLayoutViewMarkupModel", msg);
				}
				return null;
			}
			// Markup is stored per page and found by the page's object ID. A page without markup
			// yields null.
			LayoutViewMarkupInstance srcLayoutViewMarkup = getLayoutResourceHome().findLayoutViewMarkupInstance(objectID);
			if (srcLayoutViewMarkup == null) {
				return null;
			}
			else {
				LayoutViewMarkupNode dstLayoutViewMarkup = layoutViewMarkupInstance2LayoutViewMarkupNode(srcLayoutViewMarkup, user);
				controller.insert(dstLayoutViewMarkup, null);
			}
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				String msg = StringUtil.format("IGNORING EXCEPTION ({0}), RETURNING NULL", e.getMessage());
				logger.warn("loadLayoutViewMarkupModel", msg, (Object[]) null, e);
			}
		}
		return controller;
	}

	public LayoutViewMarkupInstance layoutViewMarkupNode2LayoutViewMarkupInstance(LayoutViewMarkupNode source, ObjectID uid, LayoutViewMarkupInstance target) {
		// The target is filled in place and also returned.
		target.setObjectID(source.getObjectID());
	    target.setUser(uid);
		return target;
	}


	private boolean writeContent(LayoutViewMarkupNodeImpl node, LayoutViewMarkupInstance layoutViewMarkup) throws IOException {
		ObjectID objectID = node.getObjectID();
		// Unlike the fragment variant, markup writes are not checked for write access. Writer
		// changes take precedence over stream changes.
		if (node.isWriterDirty()) {
			Writer writer = (layoutViewMarkup != null) ? layoutViewMarkup.getWriter() : null;
			if (writer != null) {
				copy(node.getReader(), writer);
				writer.flush();
				writer.close();
				return true;
			}
		} else if (node.isOutputStreamDirty()) {
			OutputStream out = (layoutViewMarkup != null) ? layoutViewMarkup.getOutputStream() : null;
			if (out != null) {
				copy(node.getInputStream(), out);
				out.flush();
				out.close();
				return true;
			}
		} else {
			// no changes, no update
		}
		return false;
	}

	public LayoutViewMarkupNode layoutViewMarkupInstance2LayoutViewMarkupNode(LayoutViewMarkupInstance source, User user) {
		return new LayoutViewMarkupNodeImpl(getIdentificationService(), source.getObjectID(), source.getPageObjectID(), this, user, source);
	}


	public void saveLayoutViewMarkupModel(User user, LayoutViewMarkupModelModificationProxy proxy) 
  		throws CannotSaveLayoutModelException
	{
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceEntry("saveLayoutViewMarkupModel", user, proxy);
		}
	    List membership = getMembership(user);
	    
	    try {
	    	// Markup is keyed by page ID, so a hidden placeholder page is created first when the
	    	// page does not exist yet.
	    	ObjectID objectID = proxy.getPageID();
	    	
	    	// In case that we have a view markup model without being
	    	// attached to a navigation node yet, we need to create such a new
	    	// page instance.
	    	if (getPageInstanceHome().find(user, membership, objectID) == null) {
	    		try {
			    	PageInstance page = getPageInstanceHome().create(user, membership, 1);
			    	page.setObjectID(objectID);
			    	page.setVisible(false);
			    	page.setOrdinal(0);
			    	page.setParentObjectID(loadRoot(user).getObjectID());		
			        page.setUser(user.getObjectID());		    	
			    	page.store();
				} catch (DataBackendException dbe) {
					logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, dbe);
					throw new CannotSaveLayoutModelException(dbe);
				} catch (ConcurrentModificationException cme) {
					logger.error("saveLayoutModel", "PROBLEM_SAVING_LAYOUT_MODEL", (Object[]) null, cme);
					throw new CannotSaveLayoutModelException(cme);
				}
	    	}


			LayoutResourceHome layoutResourceHome = getLayoutResourceHome();

	    	Map modification = proxy.modifiedMap();
	    	List newNodes = (List) modification.get("added");
	    	List changedNodes = (List) modification.get("modified");
	    	List droppedNodes = (List) modification.get("removed");
	    	
			// remove all nodes that were removed from the view markup tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("saveLayoutViewMarkupModel", "removing deleted nodes...");
			}
	    	// Removing any markup node deletes the markup record of its whole page.
	    	for (Iterator iter = droppedNodes.iterator(); iter.hasNext(); ) {
	    		LayoutViewMarkupNode removed = (LayoutViewMarkupNode) iter.next();
	    		
	    		ObjectID oID = removed.getObjectID();
	    		LayoutViewMarkupInstance resource = layoutResourceHome.findLayoutViewMarkupInstance(removed.getPageID());
	    		if (resource != null) {
	    			resource.delete();
	    		}
	    	}
	    	
	    	// update all modified nodes of the layoutViewMarkup tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("saveLayoutViewMarkupModel", "update existing nodes...");
			}
	    	for (Iterator iter = changedNodes.iterator(); iter.hasNext(); ) {
	    		LayoutViewMarkupNodeImpl node = (LayoutViewMarkupNodeImpl) iter.next();
	    		
				ObjectID nodeID = node.getObjectID();
				LayoutViewMarkupInstance resource = layoutResourceHome.findLayoutViewMarkupInstance(node.getPageID());
				// A modified node whose page has no markup yet gets a new markup record instead of
				// being skipped.
				if (resource == null) {
	    			resource = layoutResourceHome.createViewMarkup(node.getPageID());
	    			layoutViewMarkupNode2LayoutViewMarkupInstance(node, user.getObjectID(), resource);
		    	} else {
	    			layoutViewMarkupNode2LayoutViewMarkupInstance(node, user.getObjectID(), resource);
		    	}

		    	// store() runs only when no content was written.
		    	if (!writeContent(node, resource)) {
					// Otherwise, store the changed metadata.
					resource.store();
				}
			}

	    	// add new nodes to the layoutViewMarkup tree.
			if (logger.isTraceDebugEnabled()) {
				logger.traceDebug("saveLayoutViewMarkupModel", "adding new nodes...");
			}
	    	
	    	for (Iterator iter = newNodes.iterator(); iter.hasNext(); ) {
	    		LayoutViewMarkupNodeImpl added = (LayoutViewMarkupNodeImpl) iter.next();
	    		
	    		LayoutViewMarkupInstance resource = layoutResourceHome.createViewMarkup(added.getPageID());
	    		layoutViewMarkupNode2LayoutViewMarkupInstance(added, user.getObjectID(), resource);
	    		
	    		// New markup is always stored, whether or not content was written.
	    		writeContent(added, resource);
	    	    resource.store();
			}
		} catch (DataBackendException dbe) {
	    	logger.error("saveLayoutViewMarkupModel", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, dbe);
	    	throw new CannotSaveLayoutModelException(dbe);
	    } catch (ConcurrentModificationException cme) {
	    	logger.error("saveLayoutViewMarkupModel", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, cme);
	    	throw new CannotSaveLayoutModelException(cme);
	    } catch (Exception e) {
	    	logger.error("saveLayoutViewMarkupModel", "PROBLEM_SAVING_LAYOUT_MODEL_0", (Object[]) null, e);
	    	throw new CannotSaveLayoutModelException(e);
		}
	    
		if (logger.isTraceEntryExitEnabled()) {
			logger.traceExit("saveLayoutViewMarkupModel");
		}
	}


	private LayoutModelController _constructLayoutViewMarkupModel(
			LayoutContainerInstance source, LayoutNode parent, PageInstance page,
			LayoutModelController controller, User user)
	throws DataBackendException, ObjectNotFoundException, CannotInsertNodeException, CannotModifyPropertyException 
	{
		LayoutNode target = layoutNodeInstance2LayoutNode(user, source, page);
		controller.insert(target, parent, null);
		
		List children = getLayoutResourceHome().findChildren(page.getObjectID(), source);
		if (children == null) {
			return controller;
		}
		
		for (Iterator iter = children.iterator(); iter.hasNext(); ) {
			LayoutNodeInstance node = (LayoutNodeInstance) iter.next();
			if (node instanceof LayoutContainerInstance) {
				// Nested containers are built with the layout recursion, so only the top container
				// comes from this method.
				controller = _constructLayoutModel((LayoutContainerInstance) node,
						target, page, controller, user);
			} else {
				controller.insert(
						layoutNodeInstance2LayoutNode(user, node, page),
						target, null
				);
			}
		}
		
		return controller;
	}


	@Override
	public Reader getReader(LayoutViewMarkupNodeImpl node) throws IOException {
		// Only markup already attached to the node is read. There is no backend lookup, so null
		// means nothing is attached.
		if (node.getPersistenceMarkup() != null) {
			return node.getPersistenceMarkup().getReader();
		}
		return null;
	}


	@Override
	public InputStream getInputStream(LayoutViewMarkupNodeImpl node) throws IOException {
		if (node.getPersistenceMarkup() != null) {
			return node.getPersistenceMarkup().getInputStream();
		}
		return null;
	}


	@Override
	public long getLastModifiedFromViewMarkup(ObjectID resourceID) {
		long lastModified = 0;
		LayoutResourceHome layoutResourceHome = getLayoutResourceHome();
		try {
			// Backend failures are logged and reported as 0.
			lastModified = layoutResourceHome.findLayoutViewMarkupInstanceForModDate(resourceID).getLastModified(resourceID);
		} catch (DataBackendException e) {
			logger.error("getLastModifiedDate DataBackendException", "returning 0", (Object[]) null, e);
		}

		return lastModified;
	}

	/**
	 * Checks if the user has editor rights on the given shared node.
	 * For regular pages the answer is always true, only shared nodes differ and 
	 * have their own list of allowed access.
	 * @param resourceID the resource ID of the page/shared page to check editing right for
	 * @param user the user to check for editing rights on
	 * @return <code>true</code> in case that the user has permissions to edit a page.
	 */
	private boolean hasWriteAccess(ObjectID resourceID, User user) {
		// A node that is not found or is hidden gives null here and falls through to the default
		// of granting access.
		NavigationNode node = this.loadNode(user, resourceID);
		// Shared pages and their read-only proxies need EDITOR in their allowed access list. A
		// null list means no access.
		if (node instanceof SharedNavigationPageImpl || node instanceof SharedNavigationPageReadOnlyProxy) {
			Collection allowedAccess = node.getAllowedAccess();
			if (allowedAccess != null) { 
				if (allowedAccess.contains(AcPermission.EDITOR)) {
					return true;
				}
			}
			return false;
		}

		// for all other nodes permission is true
		return true;
	}
}
