// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.preference;

import com.ibm.mashups.ObjectID;
import com.ibm.mashups.user.User;
import com.ibm.mm.framework.persistence.MemoryStore;
import com.ibm.mm.framework.persistence.MemoryStore.Rec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Preferences v1, keyed by id; a record lists the ids of its children. */
public class PreferenceStore implements PreferenceHome {
	public static final Map<String, PrefRec> PREFERENCES = MemoryStore.table();

	/** Values and read-only flags by key. */
	public abstract static class Bag extends Rec {
		public Map<String, Object> values = new LinkedHashMap<String, Object>();
		public Set<String> readOnly = new LinkedHashSet<String>();

		public Object getPreferenceValue(String key) {
			return values.get(key);
		}

		public boolean isReadOnly(String key) {
			return readOnly.contains(key);
		}

		public void clearAllPreferences() {
			values.clear();
			readOnly.clear();
		}
	}

	public static class BagRec extends Bag implements PreferenceSet {
		protected Map home() {
			throw new UnsupportedOperationException();
		}

		public Iterator getKeys() {
			return new ArrayList<String>(values.keySet()).iterator();
		}

		public void addPreference(String key, Object value) {
			values.put(key, value);
		}

		public void setReadOnly(String key) {
			readOnly.add(key);
		}

		public void setWritable(String key) {
			readOnly.remove(key);
		}
	}

	public static class PrefRec extends Rec implements Preference {
		public int level;
		public BagRec preferences = new BagRec();
		public List<String> children = new ArrayList<String>();

		protected Map home() {
			return PREFERENCES;
		}

		public int getPreferenceLevel() {
			return level;
		}

		public void setPreferenceLevel(int l) {
			level = l;
		}

		public PreferenceSet getPreferenceSet() {
			return preferences;
		}

		public void assignChild(Preference child) {
			String id = MemoryStore.key(child.getObjectID());
			if (!children.contains(id))
				children.add(id);
		}

		List<PrefRec> children() {
			List<PrefRec> l = new ArrayList<PrefRec>();
			for (String id : children)
				if (PREFERENCES.containsKey(id))
					l.add(PREFERENCES.get(id).copy());
			return l;
		}
	}

	public Preference createPreferenceInstance() {
		return new PrefRec();
	}

	public PreferenceSet createPreferenceSetInstance() {
		return new BagRec();
	}

	public Preference find(ObjectID id) {
		return MemoryStore.get(PREFERENCES, id);
	}

	public List getAllAdminPreferenceIDs() {
		List<String> ids = new ArrayList<String>();
		for (PrefRec p : MemoryStore.select(PREFERENCES, p -> p.level == 0))
			ids.add(p.oid.getIdentifier());
		return ids;
	}

	public Preference getAdminPreference(String id) {
		PrefRec p = PREFERENCES.get(id);
		return p == null || p.level != 0 ? null : p.copy();
	}

	public List findInstancePreferences(String adminIdentifier) {
		PrefRec admin = PREFERENCES.get(adminIdentifier);
		return admin == null ? new ArrayList<PrefRec>() : admin.children();
	}

	public Preference findUserPreferenceByInstanceId(String instanceIdentifier, User user) {
		PrefRec instance = PREFERENCES.get(instanceIdentifier);
		if (instance != null)
			for (PrefRec p : instance.children())
				if (MemoryStore.same(p.user, user.getObjectID()))
					return p;
		return null;
	}
}
