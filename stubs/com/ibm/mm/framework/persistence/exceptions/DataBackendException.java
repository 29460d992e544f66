// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.exceptions;

/** The store failed; the message is the key, with its parameters. */
public class DataBackendException extends Exception {
	public DataBackendException(String msgKey, Object[] params, Throwable cause) {
		super(params == null ? msgKey : msgKey + java.util.Arrays.toString(params), cause);
	}
}
