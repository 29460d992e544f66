// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.services;

public interface IDynamicCacheMapService {

	Object createDynamicMap(String name, String[] keys, Object[] typeHint);
}
