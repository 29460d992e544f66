/*
 * Answers direct lookups and size from the wrapped set model alone, so those calls ignore ancestor
 * sets. getHierarchyList builds the ordered list of models for a hierarchy search. That list
 * starts with the wrapped model, followed by the set model of each ancestor set above this one,
 * nearest first, up to but excluding the root. A lookup failure partway up keeps whatever was
 * already collected.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.model.PreferenceSetModel;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A PreferenceSetModel which searches a hierarchy for preferences unless a local
 * preference definition exists. In that case, the local preference definitions are
 * returned.
 */
public class PreferenceSetModelHierarchyProxy extends AbstractPreferenceHierarchyProxy implements PreferenceSetModel, PreferenceLocator {

  private static LogMgr logger = Log.get(PreferenceSetModelHierarchyProxy.class);
  protected final PreferenceSetModel delegate;

  public PreferenceSetModelHierarchyProxy(IdentificationService idService, PreferenceModel prefModel, PreferenceSet setNode, PreferenceSetModel delegate) {
    super(idService, prefModel, setNode, delegate);
    this.delegate = delegate;
  }

  public GenericPreferenceNode getPreference(String name) {
    return delegate.getPreference(name);
  }

  public boolean isPreferenceDefined(String name) {
    return delegate.isPreferenceDefined(name);
  }

  /*
       * Return a list of SearchableListModels. The delegate is the first model, followed
       * by the hierarchy of SearchableListModels.
       */
  protected List<SearchableListModel> getHierarchyList() {
    List<SearchableListModel> list = new ArrayList<SearchableListModel>();
    list.add(delegate);
    // A local copy is used so that climbing through parents never changes the proxy's own setNode
    // field.
    PreferenceSet setNode = this.setNode;
    try {
      while (setNode != null) {
        // The parent is fetched before the root check, so the starting set itself is never added
        // again and the root's model is never added. For example, for a chain root > A > B
        // starting at B, the result is [delegate, model(A)].
        setNode = (PreferenceSet) prefModel.getParent(setNode);
        if (setNode == prefModel.getRoot()) {
          break;
        } else {
          list.add(prefModel.getPreferenceSetModel(setNode));
        }
      }
    } catch (ObjectNotFoundException ouex) {
      if (logger.isWarnEnabled()) {
        String msg = StringUtil.format("Ignoring ObjectNotFoundException ({0})", ouex.getMessage());
        logger.warn("getHierarchyList", msg, null);
      }
    }

    return list;
  }

  public int size() {
    return delegate.size();
  }

}
