// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

public interface Locator<T> {
	T findByID(ObjectID id);
	// not every locator resolves unique names (the preference hierarchy proxies do not)
	default T findByUniqueName(String uniqueName) {
		throw new UnsupportedOperationException("findByUniqueName not supported by " + getClass().getName());
	}
}
