// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.services;

public interface IConfigService {

	String getString(String key);

	String getString(String key, String defaultValue);

	String[] getStrings(String key);
}
