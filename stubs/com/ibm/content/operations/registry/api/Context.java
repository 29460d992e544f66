// Stand-in for the portal's content-operations registry API (com.ibm.content): not the product's code.
package com.ibm.content.operations.registry.api;

/** An opaque request context handed through the import operations. */
public interface Context {
}
