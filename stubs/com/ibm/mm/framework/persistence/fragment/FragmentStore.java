// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.fragment;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;
import com.ibm.mm.framework.persistence.Resource;
import com.ibm.mm.framework.persistence.navigation.PageInstance;
import com.ibm.mm.framework.persistence.navigation.PageStore;

import java.util.Map;

/** Page fragments, keyed by fragment id (the identifier of the page's layout id). */
public class FragmentStore implements FragmentResourceHome {
	public static final Map<String, FragmentRec> FRAGMENTS = MemoryStore.table();

	public static class FragmentRec extends Rec implements FragmentInstance {
		protected Map home() {
			return FRAGMENTS;
		}
	}

	public FragmentNode create() {
		return new FragmentRec();
	}

	public Resource find(ObjectID fragmentID, User user) {
		return MemoryStore.get(FRAGMENTS, fragmentID);
	}

	/** The fragment of a page: the one stored under the page's layout id. */
	public Resource loadFragmentInstance(ObjectID pageID, User user) {
		PageInstance page = MemoryStore.get(PageStore.PAGES, pageID);
		return MemoryStore.get(FRAGMENTS, page != null ? page.getLayoutObjectID() : pageID);
	}
}
