// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.exception;

/** Thrown when the host serves no navigation model controller provider (unchecked: thrown from methods that do not declare it). */
public class NoNavigationModelControllerImplException extends ResolutionRuntimeException {

	public NoNavigationModelControllerImplException() {
	}
}
