package com.ibm.mm.server.plugin;

/**
 * A provider info instance provides access to a service provider object and
 * its meta data.
 */
final class PersistenceProviderInfo {
	public String title;
	public String modelId;
	public PersistenceHandlerProvider persistenceProvider;
}
