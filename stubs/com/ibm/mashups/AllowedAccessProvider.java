// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import com.ibm.mashups.ac.AcPermission;
import java.util.Collection;

public interface AllowedAccessProvider {
	Collection<AcPermission> getAllowedAccess();
}
