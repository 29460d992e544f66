// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.exceptions;

/** A record was changed by someone else since it was read. */
public class ConcurrentModificationException extends Exception {
}
