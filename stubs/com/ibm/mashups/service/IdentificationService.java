// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.service;

import com.ibm.mashups.ObjectID;

public interface IdentificationService {
	ObjectID generateID();
	ObjectID generateID(String type, String uniqueName);
}
