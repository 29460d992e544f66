// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Oid;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Preference sets v2, keyed by id, each linked to its parent set. */
public class PrefSetStore implements PrefSetHome {
	public static final Map<String, SetRec> PREF_SETS = MemoryStore.table();

	public static class SetRec extends PreferenceStore.Bag implements PrefSet {
		public int level;
		public ObjectID parent;

		protected Map home() {
			return PREF_SETS;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int l) {
			level = l;
		}

		public void setParentObjectID(ObjectID id) {
			parent = Oid.of(id);
		}

		public Set getKeys() {
			return new LinkedHashSet<String>(values.keySet());
		}

		public void setPreference(String key, String value) {
			values.put(key, value);
		}

		public void addPreference(String key, List list) {
			values.put(key, list);
		}

		public void setReadOnly(String key, boolean b) {
			if (b)
				readOnly.add(key);
			else
				readOnly.remove(key);
		}
	}

	public PrefSet createPreferenceSetInstance() {
		return new SetRec();
	}

	public PrefSet find(ObjectID id) {
		return MemoryStore.get(PREF_SETS, id);
	}

	public List getAllAdminPrefSets() {
		return MemoryStore.select(PREF_SETS, s -> s.level == 0);
	}

	public List<PrefSet> findInstancePrefSet(ObjectID adminSetID) {
		return (List) MemoryStore.select(PREF_SETS, s -> s.level == 1 && MemoryStore.same(s.parent, adminSetID));
	}

	public PrefSet findUserPrefSetByInstanceId(ObjectID instanceSetID, ObjectID userID) {
		List<SetRec> l = MemoryStore.select(PREF_SETS, s -> s.level == 2 && MemoryStore.same(s.parent, instanceSetID) && MemoryStore.same(s.user, userID));
		return l.isEmpty() ? null : l.get(0);
	}
}
