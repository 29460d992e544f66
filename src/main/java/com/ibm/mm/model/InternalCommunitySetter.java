package com.ibm.mm.model;

import com.ibm.mashups.community.Community;

/**
 * Internal setter of the community a node belongs to.
 */
public interface InternalCommunitySetter {

	void setCommunity(Community community);
}
