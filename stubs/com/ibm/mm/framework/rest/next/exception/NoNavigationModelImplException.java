// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.exception;

/** Thrown when the host serves no navigation model provider (unchecked: thrown from methods that do not declare it). */
public class NoNavigationModelImplException extends ResolutionRuntimeException {

	public NoNavigationModelImplException() {
	}
}
