// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.exceptions;

public class ObjectNotFoundException extends ModelException {
	public ObjectNotFoundException() {
	}
	public ObjectNotFoundException(Throwable cause) {
		super(cause);
	}
}
