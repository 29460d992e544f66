// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import com.ibm.mashups.exceptions.CannotModifyPropertyException;

public interface ModifiableObjectID extends ObjectID {
	void setUniqueName(String uniqueName) throws CannotModifyPropertyException;
}
