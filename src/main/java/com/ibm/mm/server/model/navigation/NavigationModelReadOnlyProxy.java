/*
 * Wraps a navigation model so that callers receive read-only views of what it returns. Fragment,
 * layout and layout-view-markup lookups go to the delegate, and any result that is a controller is
 * wrapped in the matching read-only proxy. The inherited tree handling calls makeReadOnly to turn
 * each modifiable navigation node into a read-only proxy chosen by its type. Child counts are read
 * directly from known node and proxy types, and all other objects are handed to the superclass.
 */
package com.ibm.mm.server.model.navigation;

import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.FragmentModel;
import com.ibm.mashups.model.FragmentModelController;
import com.ibm.mashups.model.LayoutModel;
import com.ibm.mashups.model.LayoutModelController;
import com.ibm.mashups.model.LayoutViewMarkupModel;
import com.ibm.mashups.model.LayoutViewMarkupModelController;
import com.ibm.mashups.model.NavigationModel;
import com.ibm.mashups.model.NavigationModelController;
import com.ibm.mashups.navigation.ModifiableNavigationLabel;
import com.ibm.mashups.navigation.ModifiableNavigationPage;
import com.ibm.mashups.navigation.ModifiableNavigationSpaceLabel;
import com.ibm.mashups.navigation.ModifiableNavigationSpacePage;
import com.ibm.mashups.navigation.ModifiableSharedNavigationPage;
import com.ibm.mashups.navigation.ModifiableSharedNavigationRoot;
import com.ibm.mashups.navigation.NavigationLocator;
import com.ibm.mashups.navigation.NavigationSpaceLabel;
import com.ibm.mashups.navigation.NavigationSpacePage;
import com.ibm.mashups.navigation.SharedNavigationRoot;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.server.model.AbstractTreeModelReadOnlyProxy;
import com.ibm.mm.server.model.fragment.FragmentModelReadOnlyProxy;
import com.ibm.mm.server.model.layout.LayoutModelReadOnlyProxy;
import com.ibm.mm.server.model.layout.LayoutViewMarkupModelReadOnlyProxy;

/**
 * 
 * This is a proxy wrapper around a NavigationModel, that ensures navigation nodes cannot be modified.
 */
public class NavigationModelReadOnlyProxy extends AbstractTreeModelReadOnlyProxy implements
    NavigationModel, NavigationLocator {
  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, , (C) 5724-U69 Copyright IBM Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Typed reference to the same model passed to the superclass, so navigation-specific methods can
   * be called without casting.
   */
  protected final NavigationModel delegate;

  private static LogMgr logger = Log.get("com.ibm.mm.server.model.resources.Messages",
    NavigationModelReadOnlyProxy.class);

  /**
   * Create NavigationModelReadOnlyProxy with the delegated NavigationModelController
   * 
   * @param delegate
   *            the delegated NavigationModelController
   */
  public NavigationModelReadOnlyProxy(NavigationModelController delegate) {
    // The cast picks the NavigationModel constructor; without it, the call would resolve to this
    // same constructor.
    this((NavigationModel) delegate);
  }

  /**
   * Create NavigationModelReadOnlyProxy with the delegated NavigationModel
   * 
   * @param delegate
   *            the delegated NavigationModel
   */
  public NavigationModelReadOnlyProxy(NavigationModel delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  @Override
  public FragmentModel getFragmentModel(ObjectID oid) {
    FragmentModel fragmentMod = delegate.getFragmentModel(oid);
	
    // Only controller results are wrapped; any other result, including null, fails the instanceof
    // test and is returned unchanged.
    if (fragmentMod instanceof FragmentModelController) {
      return new FragmentModelReadOnlyProxy((FragmentModelController) fragmentMod);
    }
    return fragmentMod;
  }

  @Override
  public LayoutModel getLayoutModel(ObjectID id) {
    LayoutModel layout = delegate.getLayoutModel(id);
    // Same rule as for fragments: a LayoutModelController is wrapped, anything else, null
    // included, passes through.
    if (layout instanceof LayoutModelController) {
      return new LayoutModelReadOnlyProxy((LayoutModelController) layout);
    }
    return layout;
  }

  /**
   * Returns a read-only proxy for the node, or null if its type matches no branch.
   */
  @Override
  protected Object makeReadOnly(Modifiable navNode) {
    // The first matching test wins, so a node that implements several of these interfaces gets the
    // proxy of the earliest branch. Shared root and shared page are tested before plain page and
    // label, so reordering these checks would change which proxy a node receives.
    if (navNode instanceof NavigationSpacePage) {
      return new NavigationSpacePageReadOnlyProxy((ModifiableNavigationSpacePage) navNode);
    }

    if (navNode instanceof NavigationSpaceLabel) {
      return new NavigationSpaceLabelReadOnlyProxy((ModifiableNavigationSpaceLabel) navNode);
    }

    if (navNode instanceof ModifiableSharedNavigationRoot) {
      return new SharedNavigationRootReadOnlyProxy((ModifiableSharedNavigationRoot) navNode);
    }
    if (navNode instanceof ModifiableSharedNavigationPage) {
      return new SharedNavigationPageReadOnlyProxy((ModifiableSharedNavigationPage) navNode);
    }
    if (navNode instanceof ModifiableNavigationPage) {
      return new NavigationPageReadOnlyProxy((ModifiableNavigationPage) navNode);
    }
    if (navNode instanceof ModifiableNavigationLabel) {
      return new NavigationLabelReadOnlyProxy((ModifiableNavigationLabel) navNode);
    }

    // An unsupported node type is logged with its class name and yields null, so callers must
    // allow for a null result.
    if (logger.isErrorEnabled()) {
      logger.error("makeReadOnly", "CANNOT_MAKE_NODE_READONLY_1", new Object[]{navNode.getClass()
        .getName()});
    }
    return null;
  }

  @Override
  public SharedNavigationRoot findSharedNavigationRoot() {
    // The delegate is cast at each call, so a delegate that does not also implement
    // NavigationLocator throws ClassCastException here.
    return ((NavigationLocator) delegate).findSharedNavigationRoot();
  }

  @Override
  public int getChildrenCount(Object navNodeObj) throws ObjectNotFoundException {
    int count = 0;

    // Node implementations and page or label proxies report their own child count directly. Any
    // other object, such as another proxy type, uses the superclass count; the initial 0 is always
    // overwritten by one of the branches.
    if (navNodeObj instanceof NavigationNodeImpl) {
      count = ((NavigationNodeImpl) navNodeObj).getNumChildren();
    }else if (navNodeObj instanceof NavigationPageReadOnlyProxy) {
      count = ((NavigationPageReadOnlyProxy) navNodeObj).getNumChildren();
    }else if (navNodeObj instanceof NavigationLabelReadOnlyProxy) {
      count = ((NavigationLabelReadOnlyProxy) navNodeObj).getNumChildren();
    } else {
      count = super.getChildrenCount(navNodeObj);
    }

    return count;
  }

  /* (non-Javadoc)
   * @see com.ibm.mashups.model.NavigationModel#getLayoutViewMarkupModel(com.ibm.mashups.ObjectID)
   */
  @Override
  public LayoutViewMarkupModel getLayoutViewMarkupModel(ObjectID oid) {
    LayoutViewMarkupModel layoutViewMarkupMod = delegate.getLayoutViewMarkupModel(oid);

    // As with the other model getters, only a controller is wrapped in a read-only proxy, and any
    // other value is returned as is.
    if (layoutViewMarkupMod instanceof LayoutViewMarkupModelController) {
      return new LayoutViewMarkupModelReadOnlyProxy((LayoutViewMarkupModelController) layoutViewMarkupMod);
    }

    return layoutViewMarkupMod;

  }
}
