// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import com.ibm.mashups.exceptions.CannotModifyPropertyException;

public interface ModifiableMetaData extends MetaData {
	String setValue(String name, String value) throws CannotModifyPropertyException;
}
