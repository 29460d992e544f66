// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.fragment.exception;

import com.ibm.mashups.ObjectID;

public class FragmentNotFoundException extends Exception {

	public FragmentNotFoundException(ObjectID fragmentID) {
		super("Fragment not found: " + fragmentID);
	}
}
