// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence.layout;

/** A layout fragment record (held, never read, by the plug-in). */
public interface FragmentInstance {
}
