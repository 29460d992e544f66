// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.exceptions;

public class ModelException extends Exception {
	public ModelException() {
	}
	public ModelException(String message) {
		super(message);
	}
	public ModelException(Throwable cause) {
		super(cause);
	}
}
