// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups;

import java.util.Date;

public interface TimeStamped {
	Date getCreated();
	Date getLastModified();
}
