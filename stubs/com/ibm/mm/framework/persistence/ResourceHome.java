// Stand-in for the portal's persistence back end (com.ibm.mm.framework.persistence), kept in memory: not the product's code.
package com.ibm.mm.framework.persistence;

/** Base of the homes (record factories and finders) of the persistence back end. */
public interface ResourceHome {
}
