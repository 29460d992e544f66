// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.preference;

import com.ibm.mashups.Modifiable;

public interface ModifiableGenericPreferenceNode extends GenericPreferenceNode, Modifiable {
	void setReadOnly(boolean readOnly);
}
