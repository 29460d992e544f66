// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.preference;

import java.util.Iterator;

/** The preferences of a preference record (v1): a value (String, List of String or nested PreferenceSet) and a read-only flag per key. */
public interface PreferenceSet {
	Iterator getKeys();

	Object getPreferenceValue(String key);

	void addPreference(String key, Object value);

	boolean isReadOnly(String key);

	void setReadOnly(String key);

	void setWritable(String key);

	void clearAllPreferences();
}
