package com.ibm.mm.model;

/**
 * Marks nodes whose creation and modification dates are set by the persistence layer.
 */
public interface InternalTimeStampSetter {
}
