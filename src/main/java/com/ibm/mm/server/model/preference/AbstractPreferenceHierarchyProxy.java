package com.ibm.mm.server.model.preference;

import com.ibm.mashups.Identifiable;
import com.ibm.mashups.Locator;
import com.ibm.mashups.ObjectID;
import com.ibm.mashups.SearchableListModel;
import com.ibm.mashups.model.PreferenceModel;
import com.ibm.mashups.preference.GenericPreferenceNode;
import com.ibm.mashups.preference.PreferenceLocator;
import com.ibm.mashups.preference.PreferenceSet;
import com.ibm.mashups.preference.PreferenceSetNode;
import com.ibm.mashups.service.IdentificationService;
import com.ibm.mm.framework.log.Log;
import com.ibm.mm.framework.log.LogMgr;
import com.ibm.mm.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for read-only proxies that resolve preferences over a hierarchy of list models.
 */
public abstract class AbstractPreferenceHierarchyProxy implements SearchableListModel, Locator, PreferenceLocator {
    
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., , (C) 5724-U69 Copyright Example Corp. 2008 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    protected final SearchableListModel delegate;

    private final IdentificationService idService;

    /**
     * The preference set for which preferences hierarchies should be resolved.
     */
    protected final PreferenceSet setNode;

    /**
     * The preference model to get preference sets, which are used up in the hierarchy off this preference set
     */
    protected final PreferenceModel prefModel;

    private static LogMgr logger = Log.get(AbstractPreferenceHierarchyProxy.class);

    /**
     * Constructs an AbstractPreferenceHierarchyProxy
     * @param idService
     * @param prefModel
     * @param setNode
     * @param delegate
     */
    public AbstractPreferenceHierarchyProxy(IdentificationService idService, PreferenceModel prefModel, PreferenceSet setNode, SearchableListModel delegate) {
        this.idService = idService;
        this.setNode = setNode;
        this.prefModel = prefModel;
        this.delegate = delegate;
    }

    /**
     * @see java.lang.Iterable#iterator()
     */
    public Iterator iterator() {
        return new HierarchyIterator(getHierarchyList(), setNode);
    }

    /**
     * @see SearchableListModel#getLocator()
     */
    public Locator getLocator() {
        return this;
    }

    /**
     * @see PreferenceLocator#findByName(String)
     */
    public Identifiable findByName(String name) {
        return (Identifiable) findByID(idService.generateID(name, null));
    }

    /**
     * @see Locator#findByID(ObjectID)
     */
    public Object findByID(ObjectID objectID) {
        List hierarchyList = getHierarchyList();
        for (int i = 0; i < hierarchyList.size(); i++) {
            Object ret = ((SearchableListModel) hierarchyList.get(i)).getLocator().findByID(objectID);

            if (ret != null) {
                return ret;                
            }
        }
        if (logger.isTraceDebugEnabled()) logger.traceDebug("findByID", StringUtil.format("Nothing found for {0}, returning NULL", objectID));
        
        return null;
    }

    /**
     * Obtain a List of SearchableListModel. Each SearchableListModel resembles a preference level. 
     * The caller of this method inspects the list and resolves preference entries hierarchically.
     */
    protected abstract List<SearchableListModel> getHierarchyList();

    /**
     * Iterator over preference hierarchies. The first node found for a name wins.
     */
    protected class HierarchyIterator implements Iterator<Object> {
        final protected List<SearchableListModel> list;
        final protected Map<String, GenericPreferenceNode> internalList;
        final protected Iterator                  internalListIterator;

        public HierarchyIterator(List<SearchableListModel> list, PreferenceSet set) {
            this.list = list;

            internalList = new HashMap<String, GenericPreferenceNode>();
            for (int i = 0; i < this.list.size(); i++) {
                Iterator it = list.get(i).iterator();

                while (it.hasNext()) {
                    GenericPreferenceNode node = (GenericPreferenceNode) it.next();
                    if (internalList.containsKey(node.getName())) {
                        continue;
                    } else {
                        if (node instanceof PreferenceSetNode) {
                            node = new PreferenceSetNodeHierarchyProxy(idService, prefModel, set, (PreferenceSetNode) node);
                        }
                        internalList.put(node.getName(), node);
                    }
                }
            }
            internalListIterator = internalList.values().iterator();
        }

        /*
         * @see Iterator#hasNext()
         */
        public boolean hasNext() {
            return internalListIterator.hasNext();
        }

        /*
         * @see Iterator#next()
         */
        public Object next() {
            return internalListIterator.next();
        }

        /*
         * @see Iterator#remove()
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
