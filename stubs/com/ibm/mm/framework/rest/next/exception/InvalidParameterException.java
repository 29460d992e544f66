// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.exception;

public class InvalidParameterException extends Exception {

	public InvalidParameterException(String parameter) {
		super("Invalid parameter: " + parameter);
	}
}
