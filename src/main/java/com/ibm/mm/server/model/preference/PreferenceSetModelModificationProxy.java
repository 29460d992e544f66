/*
 * Produces modifiable preference nodes for a set model. cloneNode copies an existing node whose
 * class is one of the plain or read-only preference or set node types into a new
 * PreferenceNodeImpl or PreferenceSetNodeImpl. create builds a fresh one from the identifier
 * carried by an IdentifiableCreationContext. Lookups go through the findByID of the list base,
 * which is built on the delegate. getModifiablePreference routes through getModifiableNode from
 * that base. Unsupported types or contexts in cloneNode and create end in
 * CannotInstantiateModifiablePreferenceException.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.IdentifiableCreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.ModifiableGenericPreferenceNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.AbstractListModelModificationProxy;
import com.ibm.mm.server.model.preference.exceptions.CannotInstantiateModifiablePreferenceException;
import com.ibm.mm.server.model.preference.persist.PreferenceModelPersistenceHandler;

/**
 * A preference set model that converts preference node objects to 
 * the appropriate modifiable preference node.
 */
public class PreferenceSetModelModificationProxy extends AbstractListModelModificationProxy 
  implements PreferenceSetModelController, PreferenceLocator {
    
  protected final PreferenceSet set;
  protected final PreferenceModelPersistenceHandler persistenceHandler;
  protected final IdentificationService idService;
  protected final PreferenceSetModel delegate;

  public PreferenceSetModelModificationProxy(IdentificationService idService, PreferenceModelPersistenceHandler persistenceHandler,
                                             PreferenceSet set, PreferenceSetModel delegate) {
    super(delegate);
    this.delegate = delegate;
    this.set = set;
    this.persistenceHandler = persistenceHandler;
    this.idService = idService;
  }

  /**
   * Clone a node. 
   * Depending on the type, create either a modifiable preference node or preference
   * set node. Other node types are not supported. Any other type of node will throw
   * a CannotInstantiateModifiableNodeException.
   *
   * @param node the node to clone
   * @return a modifiable version of the node
   * @throws CannotInstantiateModifiableNodeException when a modifiable cannot be instantiated.
   */
  protected Modifiable cloneNode(Object node) throws CannotInstantiateModifiableNodeException {
    assert node != null;

    try {
      Class clazz = node.getClass();
      // This compares the exact runtime class rather than using instanceof. Subclasses and other
      // implementations of PreferenceNode or PreferenceSetNode therefore do not match and fall
      // through to the exception at the end.
      if (PreferenceNode.class.equals(clazz) || PreferenceNodeReadOnlyProxy.class.equals(clazz)) {
        return new PreferenceNodeImpl(idService, (PreferenceNode) node);
      } else if (PreferenceSetNode.class.equals(clazz) || PreferenceSetNodeReadOnlyProxy.class.equals(clazz)) {
        return new PreferenceSetNodeImpl(idService, (PreferenceSetNode) node);
      }
    } catch (CannotInsertNodeException e) {
      throw new CannotInstantiateModifiablePreferenceException(e);
    }
    // Reached for any node whose class matched neither branch above.
    throw new CannotInstantiateModifiablePreferenceException();
  }

  
  public Modifiable create(Class clazz, CreationContext context) throws CannotInstantiateModifiableNodeException {
    // A context without an identifier, or a class other than exactly PreferenceNode or
    // PreferenceSetNode, produces no node and ends at the exception below.
    if (context instanceof IdentifiableCreationContext) {
      ObjectID name = ((IdentifiableCreationContext) context).getIdentifier();
      if (PreferenceNode.class.equals(clazz)) {
        return new PreferenceNodeImpl(idService, name);
      } else if (PreferenceSetNode.class.equals(clazz)) {
        return new PreferenceSetNodeImpl(idService, name);
      }
    }
    throw new CannotInstantiateModifiablePreferenceException();
  }

  public Identifiable findByName(String name) {
    // The name is turned into an ID by the identification service with a null context.
    // getPreference and isPreferenceDefined instead wrap the name in a PreferenceObjectIDImpl, so
    // the two lookup paths build their keys differently.
    return (Identifiable) this.findByID(idService.generateID(name, null /* context */));
  }

  public ModifiableGenericPreferenceNode getModifiablePreference(GenericPreferenceNode node) throws CannotInstantiateModifiableNodeException {
    // The cast assumes getModifiableNode returned a ModifiableGenericPreferenceNode; any other
    // result raises ClassCastException.
    return (ModifiableGenericPreferenceNode) getModifiableNode(node);
  }

  public GenericPreferenceNode getPreference(String name) {
    return (GenericPreferenceNode) this.findByID(new PreferenceObjectIDImpl(name));
  }

  public boolean isPreferenceDefined(String name) {
    if (this.findByID(new PreferenceObjectIDImpl(name)) != null) {
      return true;
    } else {
      return false;
    }
  }
}
