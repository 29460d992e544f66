// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.preference;

import com.ibm.mashups.Identifiable;
import java.util.Date;

public interface PreferenceSet extends Identifiable {
	Level getLevel();
	Date getCreated();
	Date getLastModified();
}
