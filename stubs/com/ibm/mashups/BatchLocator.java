// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import java.util.Collection;

public interface BatchLocator {
	Collection<Object> findByIDs(Collection<ObjectID> ids);
}
