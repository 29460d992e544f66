// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.rest.next.exception;

import java.io.IOException;

public class LocalizedIOException extends IOException {

	public LocalizedIOException(Throwable cause) {
		super(cause);
	}
}
