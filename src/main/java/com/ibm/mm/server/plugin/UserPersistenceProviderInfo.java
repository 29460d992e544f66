package com.ibm.mm.server.plugin;

import com.ibm.mm.server.model.user.persist.UserModelPersistenceHandler;

/**
 * A provider info instance provides access to a service provider object and
 * its meta data.
 */
final class UserPersistenceProviderInfo {
	public String title;
	public String modelId;
	public UserModelPersistenceHandler userPersistenceHandler;
}
