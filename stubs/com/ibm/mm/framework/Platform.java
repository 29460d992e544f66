// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework;

import com.ibm.mm.framework.services.IConfigService;

import java.util.ArrayList;
import java.util.List;

/** The host platform: settings come from system properties; no platform services but the config service. */
public class Platform {

	private static final Platform INSTANCE = new Platform();

	/** Config service of one named section; the main one (name null) reads keys as they are. */
	private static class SystemPropertiesConfig implements IConfigService {
		private final String prefix;

		SystemPropertiesConfig(String name) {
			prefix = name == null ? "" : name + ".";
		}

		public String getString(String key) {
			return System.getProperty(prefix + key);
		}

		public String getString(String key, String defaultValue) {
			return System.getProperty(prefix + key, defaultValue);
		}

		/** Several values: key.1, key.2, ... or one value under the key itself; null if none. */
		public String[] getStrings(String key) {
			List<String> values = new ArrayList<String>();
			for (int i = 1; getString(key + "." + i) != null; i++)
				values.add(getString(key + "." + i));
			if (values.isEmpty() && getString(key) != null)
				values.add(getString(key));
			return values.isEmpty() ? null : values.toArray(new String[values.size()]);
		}
	}

	private final IConfigService configService = new SystemPropertiesConfig(null);

	public static Platform getInstance() {
		return INSTANCE;
	}

	public boolean isValid() {
		return true;
	}

	public IConfigService getConfigService() {
		return configService;
	}

	/** A named config section (e.g. "Endpoints"), or null when no system property starts with its name. */
	public IConfigService getConfigService(String name) {
		for (String key : System.getProperties().stringPropertyNames())
			if (key.startsWith(name + "."))
				return new SystemPropertiesConfig(name);
		return null;
	}

	/** The config service under "com.ibm.mashups.service.config"; no other platform service (e.g. "dynamic.cache.map") exists here. */
	public Object getPlatformService(String id) {
		return "com.ibm.mashups.service.config".equals(id) ? configService : null;
	}

	public String getHttpPort() {
		return configService.getString("com.ibm.mm.framework.http.port", "80");
	}
}
