// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import com.ibm.mashups.exceptions.ModelException;

public interface Decoration extends Identifiable {
	String getContextRoot() throws ModelException;
	String getResourceRoot() throws ModelException;
}
