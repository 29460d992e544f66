package com.ibm.mm.model;

import com.ibm.mashups.Identifiable;

/**
 * Internal access to the resource (space, page) a community is linked to.
 */
public interface InternalLinkedResourceHandler {

	Identifiable getLinkedResource();

	void setLinkedResource(Identifiable linkedResource);
}
