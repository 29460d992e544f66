/*
 * Holds a preference set as a searchable list of child nodes, identified by an ObjectID and
 * carrying a read-only flag. The copy constructor builds a deep copy of another PreferenceSetNode,
 * turning each child preference or set node into its implementation copy, recursing through nested
 * sets. Name lookups wrap the name in a PreferenceObjectIDImpl and search the list with findByID.
 * Equality and hashing depend only on the ObjectID. Creating children and obtaining modifiable
 * nodes are not supported here and throw.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.CreationContext;
import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Modifiable;
import com.ibm.mashups.ModifiableObjectID;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.exceptions.CannotInsertNodeException;
import com.ibm.mashups.exceptions.CannotInstantiateModifiableNodeException;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.ModifiablePreferenceSetNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceNode;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mashups.service.IdentificationService;

/**
 * A modifiable preference set node for the preference service
 */
public class PreferenceSetNodeImpl extends AbstractSearchablePreferenceListModel implements ModifiablePreferenceSetNode, PreferenceLocator {

  protected final ObjectID name;
  /**
   * Stays false for nodes made with the ObjectID constructor; setReadOnly stores any value and
   * throws nothing.
   */
  protected boolean readOnly;

  public PreferenceSetNodeImpl(IdentificationService idService, ObjectID name) {
    super(idService);
    this.name = name;
  }

  public PreferenceSetNodeImpl(IdentificationService idService, PreferenceSetNode node) throws CannotInsertNodeException {
    super(idService);
    this.name = node.getObjectID();
    this.readOnly = node.isReadOnly();
    // Children of other types are inserted unchanged; an insert failure aborts the copy with
    // CannotInsertNodeException.
    for (Object child : node) {
      if (child instanceof PreferenceNode) {
        child = new PreferenceNodeImpl(idService, (PreferenceNode) child);
      } else if (child instanceof PreferenceSetNode) {
        child = new PreferenceSetNodeImpl(idService, (PreferenceSetNode) child);
      }
      insert(child);
    }
  }

  public Modifiable create(Class clazz, CreationContext context) throws CannotInstantiateModifiableNodeException {
    throw new UnsupportedOperationException("This is implemented in the modification proxy");
  }

  public Modifiable getModifiableNode(Object node) throws CannotInstantiateModifiableNodeException {
    throw new UnsupportedOperationException("This is implemented in the modification proxy");
  }

  public GenericPreferenceNode getPreference(String name) {
    // Returns null when no child matches; a match that is not a GenericPreferenceNode raises
    // ClassCastException.
    return (GenericPreferenceNode) this.findByID(new PreferenceObjectIDImpl(name));
  }

  public boolean isPreferenceDefined(String name) {
    if (this.findByID(new PreferenceObjectIDImpl(name)) != null) {
      return true;
    } else {
      return false;
    }
  }

  public ObjectID getObjectID() {
    return name;
  }

  public ModifiableObjectID getModifiableObjectID() throws CannotInstantiateModifiableNodeException {
    // Works only when the ObjectID given at construction is a ModifiableObjectID; otherwise
    // ClassCastException.
    return (ModifiableObjectID) this.name;
  }

  public String getName() {
    return getObjectID().getIdentifier();
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) throws IllegalStateException {
    this.readOnly = readOnly;
  }

  public boolean equals(Object o) {
    // Any Identifiable with an equal ObjectID counts as equal, whatever its class; other objects
    // fall back to identity from the superclass.
    if (o instanceof Identifiable) {
      ObjectID objectID = ((Identifiable) o).getObjectID();
      return getObjectID().equals(objectID);
    }
    return super.equals(o);
  }

  public int hashCode() {
    ObjectID oid = getObjectID();
    // A null ObjectID hashes to 0, in line with equals comparing ObjectIDs.
    return oid == null ? 0 : oid.hashCode();
  }
}
