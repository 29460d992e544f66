package com.ibm.mm.model;

import com.ibm.mashups.model.CommunityModel;
import com.ibm.mashups.user.User;

/**
 * Internal access to the community model of a given user (not only of the current request's user).
 */
public interface InternalCommunityModelProvider {

	CommunityModel getCommunityModel(User user);
}
