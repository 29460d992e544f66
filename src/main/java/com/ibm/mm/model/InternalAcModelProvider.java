package com.ibm.mm.model;

/**
 * Marks the provider of the access control model for internal use.
 */
public interface InternalAcModelProvider {
}
