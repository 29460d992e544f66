/*
 * A read-side set model that resolves preferences by name through the findByID of its searchable
 * list base, wrapping each name in a PreferenceObjectIDImpl key. Every modification entry point
 * throws UnsupportedOperationException, and both timestamp getters return null.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.model.PreferenceSetModelController;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.ModifiableGenericPreferenceNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.server.model.preference.persist.PreferenceModelPersistenceHandler;

import java.util.Date;

public class PreferenceSetModelImpl extends AbstractSearchablePreferenceListModel
  implements PreferenceSetModelController, PreferenceLocator {

  protected final PreferenceSet preferenceSet;
  protected final IdentificationService idService;
  protected final PreferenceModelPersistenceHandler persistenceHandler;

 
  public PreferenceSetModelImpl(IdentificationService idService, PreferenceModelPersistenceHandler persistenceHandler, PreferenceSet preferenceSet) {
    super(idService);
    this.idService = idService;
    this.persistenceHandler = persistenceHandler;
    this.preferenceSet = preferenceSet;
  }

  /**
   * All three modification methods refuse here, so callers that need modifiable nodes must go
   * through the modification proxy, as the message states.
   */
  public Modifiable create(Class clazz, CreationContext context) throws CannotInstantiateModifiableNodeException {
    throw new UnsupportedOperationException("This is implemented in the modification proxy");
  }

  public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
    throw new UnsupportedOperationException("This is implemented in the modification proxy");
  }

  public ModifiableGenericPreferenceNode getModifiablePreference(GenericPreferenceNode node) {
    throw new UnsupportedOperationException("This is implemented in the modification proxy");
  }

  /**
   * The found object is cast, so a match that is not a GenericPreferenceNode raises
   * ClassCastException.
   */
  public GenericPreferenceNode getPreference(String name) {
    return (GenericPreferenceNode) this.findByID(new PreferenceObjectIDImpl(name));
  }

  /**
   * True exactly when the same key lookup as getPreference finds any object, whatever its type.
   */
  public boolean isPreferenceDefined(String name) {
    if (this.findByID(new PreferenceObjectIDImpl(name)) != null) {
      return true;
    } else {
      return false;
    }
  }

   /**
    * Both timestamps are always null in this model, unlike PreferenceSetImpl, which carries real
    * values.
    */
   public Date getCreated() {
    return null;
  }

  public Date getLastModified() {
    return null;
  }
}
