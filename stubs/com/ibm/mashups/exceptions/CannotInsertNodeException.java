// Stand-in for the portal's public model API (com.ibm.mashups): not the product's code.
package com.ibm.mashups.exceptions;

public class CannotInsertNodeException extends ModelException {
	public CannotInsertNodeException() {
	}
	public CannotInsertNodeException(String message) {
		super(message);
	}
}
