/*
 * Presents a nested preference set node whose name, ID, read-only flag, direct lookups and size
 * all come from the wrapped node. getHierarchyList gathers same-named set nodes from ancestor
 * sets. Starting from the owning set, it climbs through parents up to but excluding the root. In
 * each ancestor's set model it looks up a node with this node's name and adds it when found. The
 * result is the wrapped node followed by those matches, nearest ancestor first.
 */
package com.ibm.mm.server.model.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.exceptions.ObjectNotFoundException;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A PreferenceSetNode which searches a hierarchy for nested preference sets.
 */
public class PreferenceSetNodeHierarchyProxy extends AbstractPreferenceHierarchyProxy implements PreferenceSetNode, PreferenceLocator {

  protected final PreferenceSetNode delegate;
  private static LogMgr logger = Log.get(PreferenceSetNodeHierarchyProxy.class);

  public PreferenceSetNodeHierarchyProxy(IdentificationService idService, PreferenceModel prefModel, PreferenceSet setNode, PreferenceSetNode delegate) {
    super(idService, prefModel, setNode, delegate);

    this.delegate = delegate;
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

  /*
       * Return a list of SearchableListModels. The delegate is the first model, followed
       * by the hierarchy of SearchableListModels.
       */
  protected List<SearchableListModel> getHierarchyList() {
    List<SearchableListModel> list = new ArrayList<SearchableListModel>();
    list.add(delegate);
    PreferenceSet setNode = this.setNode;
    try {
      while (setNode != null) {
        // This is the same upward walk as in the set-model hierarchy proxy, so the owning set and
        // the root are both skipped.
        setNode = (PreferenceSet) prefModel.getParent(setNode);
        if (setNode == prefModel.getRoot()) {
          break;
        } else {
          SearchableListModel model = (SearchableListModel) prefModel.getPreferenceSetModel(setNode);
          // The key is built from getName, so matching across levels is by name. For example, node
          // "layout" in set B picks up "layout" in parent A if A's locator finds one. The match is
          // cast, so a same-named object that is not a SearchableListModel raises
          // ClassCastException.
          SearchableListModel setNodeHierarchy = (SearchableListModel) model.getLocator().findByID(new PreferenceObjectIDImpl(getName()));
          // An ancestor lacking the node is skipped, but the climb continues past it.
          if (setNodeHierarchy != null) {
            list.add(setNodeHierarchy);
          }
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
