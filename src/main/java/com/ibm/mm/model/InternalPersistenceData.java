package com.ibm.mm.model;

/**
 * Internal persistence data of a node: its position among its siblings.
 */
public interface InternalPersistenceData {

	int getOrdinal();

	void setOrdinal(int ordinal);
}
