/*
 * Wraps a modifiable preference set node in a read-only view. Name, ID, read-only flag and
 * preference lookups pass straight to the delegate. findByName searches through the delegate's
 * locator and wraps any modifiable result in the matching read-only proxy. A set node found that
 * way gets its own proxy of this class, so lookups made through it are wrapped in turn.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.LocatorProvider;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.ModifiablePreferenceNode;
import com.ibm.mashups.preference.ModifiablePreferenceSetNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;
import com.ibm.mm.server.model.AbstractListModelReadOnlyProxy;

/**
 * A preference set node read only proxy for the preference service
 */
public class PreferenceSetNodeReadOnlyProxy extends AbstractListModelReadOnlyProxy implements PreferenceSetNode, PreferenceLocator {

  protected final PreferenceSetNode delegate;
  private static LogMgr logger = Log.get(PreferenceSetNodeReadOnlyProxy.class);

  public PreferenceSetNodeReadOnlyProxy(ModifiablePreferenceSetNode delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  
  public Identifiable findByName(String name) {
    // Without a LocatorProvider delegate, lookup by name returns null rather than searching any
    // other way.
    if (delegate instanceof LocatorProvider) {
      LocatorProvider provider = (LocatorProvider) delegate;
      PreferenceLocator locator = (PreferenceLocator) provider.getLocator();
      Identifiable node = locator.findByName(name);
      // Modifiable results are wrapped before being returned; other results, including null, pass
      // back unchanged.
      if (node instanceof Modifiable) {
        return (Identifiable) makeReadOnly((Modifiable) node);
      } else {
        return node;
      }
    } else {
      return null;
    }
  }

  /* Wraps a modifiable node in the matching read-only proxy. */
  protected Object makeReadOnly(Modifiable node) {
    // The preference node type is tested first, so an object implementing both modifiable
    // interfaces gets a PreferenceNodeReadOnlyProxy.
    if (node instanceof ModifiablePreferenceNode) {
      return new PreferenceNodeReadOnlyProxy((ModifiablePreferenceNode) node);
    } else if (node instanceof ModifiablePreferenceSetNode) {
      return new PreferenceSetNodeReadOnlyProxy((ModifiablePreferenceSetNode) node);
    }
    // Any other modifiable type is logged at error level when that is enabled, then rejected with
    // an IllegalArgumentException that carries no message.
    if (logger.isErrorEnabled()) {
      String msg = StringUtil.format("{0} is not one of { {1}, {2} }",
                       node.getClass().getName(), ModifiablePreferenceNode.class.getName(),
                       ModifiablePreferenceSetNode.class.getName());
      logger.error("makeReadOnly", msg, null);
    }
    throw new IllegalArgumentException();
  }

  public GenericPreferenceNode getPreference(String name) {
    return delegate.getPreference(name);
  }

  public boolean isPreferenceDefined(String name) {
    return delegate.isPreferenceDefined(name);
  }

  public String getName() {
    return delegate.getName();
  }

  public boolean isReadOnly() {
    return delegate.isReadOnly();
  }

  public ObjectID getObjectID() {
    return delegate.getObjectID();
  }
}
