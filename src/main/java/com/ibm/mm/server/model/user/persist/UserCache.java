package com.ibm.mm.server.model.user.persist;

import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.services.IDynamicCacheMapService;

import java.util.Map;
import java.util.WeakHashMap;

public class UserCache {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
			+ ""
			+ "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";
	// Static so the cache is shared globally
	private static Map<String, UserEntityCache> userCache;

	private static final String DYNA_CACHE_INSTANCE = "services/cache/user/mashupInstance";

	private static UserCache instance;

	/**
	 * Accesses/creates singleton object.
	 * 
	 * @return User entity cache object for current instance
	 */
	public static UserCache getInstance() {
		if (instance == null)
			instance = new UserCache();
		return instance;
	}

	private UserCache() {
		Map map = null;
		IDynamicCacheMapService dynamicCache = (IDynamicCacheMapService) Platform.getInstance()
				.getPlatformService("dynamic.cache.map");
		if (dynamicCache != null) {
			try {
				// Uses the platform's dynamic cache map if available. A RuntimeException or a null
				// result falls back to a WeakHashMap, whose entries can vanish once a key is no
				// longer referenced elsewhere.
				map = (Map) dynamicCache.createDynamicMap(DYNA_CACHE_INSTANCE, new String[] {},
						new UserEntityCache[] {});
			} catch (RuntimeException ex) {
				// Fall back to a local map below
			}
		}
		if (map == null)
			map = new WeakHashMap<String, UserEntityCache>();
		userCache = map;
	}

	/**
	 * @param user 用户
	 * @return UserEntityCache
	 */
	public final UserEntityCache getUserByUniqueName(String user) {
		return userCache.get(user);
	}

	/**
	 * Same lookup as getUserByUniqueName, since names and IDs are keys in one map.
	 */
	public final UserEntityCache getUserByUniqueID(String user) {
		return userCache.get(user);
	}

	/**
	 * Puts user in cache by user ID and user name.
	 * 
	 * @param id Unique identifier of user
	 * @param name User unique name of user
	 * @param user User entity object
	 */
	public final void put(String id, String name, UserEntityCache user) {
		// Stores the same object under both name and id. Nothing is stored when user or name is
		// null.
		if (user != null && name != null) {
			userCache.put(name, user);
			userCache.put(id, user);
		}
	}

	/**
	 * Checks if a user key is present in the cache.
	 * @param name UserName
	 * @return Present/not
	 */
	public final boolean contains(String name) {
		return userCache.containsKey(name);
	}

	/**
	 * @param user 用户
	 */
	public final void remove(String user) {
		// Removes only this key; the entry under the user's other key stays.
		userCache.remove(user);
	}
}
