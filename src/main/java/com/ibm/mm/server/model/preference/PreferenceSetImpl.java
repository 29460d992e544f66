/*
 * Holds a preference set's level plus its creation and last-modified timestamps on top of the base
 * node state. The copy constructor takes all three from an existing set. The name-based
 * constructor sets only the level, so both dates stay null until their setters are called.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.preference.Level;
import com.ibm.mashups.preference.ModifiablePreferenceSet;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.service.IdentificationService;

import java.util.Date;

public class PreferenceSetImpl extends AbstractPreferenceNode implements ModifiablePreferenceSet {

  protected Date created;
  protected Date lastModified;
  /**
   * Set only by the constructors; this class declares no setter for it.
   */
  protected Level level;

  
  public PreferenceSetImpl(IdentificationService idService, ObjectID name, Level level) {
    super(idService, name);
    this.level = level;
  }

  public PreferenceSetImpl(IdentificationService idService, PreferenceSet set) {
    super(idService, set);
    this.level = set.getLevel();
    this.created = set.getCreated();
    this.lastModified = set.getLastModified();
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public Date getLastModified() {
    return lastModified;
  }

  public void setLastModified(Date lastModified) {
    this.lastModified = lastModified;
  }

  public Level getLevel() {
    return level;
  }
}
