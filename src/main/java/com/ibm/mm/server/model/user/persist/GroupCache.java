package com.ibm.mm.server.model.user.persist;

import com.ibm.mm.framework.Platform;
import com.ibm.mm.framework.services.IDynamicCacheMapService;

import java.util.Calendar;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Entity cache for groups.
 * 
 */
public class GroupCache {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + "" + ", " + "(C) "
			+ ""
			+ "5724-U69 " + "Copyright Examplesoft Corp. " + "2008, 2010" + " - All Rights reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or " + "disclosure restricted by GSA "
			+ "ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * Static, so every GroupCache shares one map, and each constructor run replaces it.
	 */
	private static Map<String, GroupEntityCache> groupCache;
	private Calendar lastUpdate;

	private static final String DYNA_CACHE_INSTANCE = "services/cache/group/mashupInstance";

	private static GroupCache instance;

	/**
	 * Accesses/creates singleton object.
	 * 
	 * @return Group entity cache object for current instance
	 */
	public static GroupCache getInstance() {
		// Creates the single instance on the first call; later calls return the same object.
		if (instance == null)
			instance = new GroupCache();
		return instance;
	}

	private GroupCache() {
		Map map = null;
		IDynamicCacheMapService dynamicCache = (IDynamicCacheMapService) Platform.getInstance()
				.getPlatformService("dynamic.cache.map");
		if (dynamicCache != null) {
			try {
				// Uses the platform's dynamic cache map when the service exists. A
				// RuntimeException or a null result leads to the local map below.
				map = (Map) dynamicCache.createDynamicMap(DYNA_CACHE_INSTANCE, new String[] {},
						new GroupEntityCache[] {});
			} catch (RuntimeException ex) {
				// Fall back to a local map below
			}
		}
		// WeakHashMap drops an entry once its key string is no longer strongly referenced
		// elsewhere, so a get can miss after a put.
		if (map == null)
			map = new WeakHashMap<String, GroupEntityCache>();
		groupCache = map;
	}

	/**
	 * Gets group entity by group unique name
	 * @param groupName Unique name of group
	 * @return Group entity cache of given group
	 */
	public final GroupEntityCache getGroupByUniqueName(String groupName) {
		return groupCache.get(groupName);
	}

	/**
	 * Gets group entity by group unique ID.
	 * @param uniqueID Unique identifier of group
	 * @return Group entity cache of given group
	 */
	public final GroupEntityCache getGroupByUniqueID(String uniqueID) {
		return groupCache.get(uniqueID);
	}

	/**
	 * Puts group entity in cache by group ID and group name.
	 * @param id Unique identifier of group
	 * @param name Unique name of group
	 * @param group GroupEntityCache object of given group at given time
	 */
	public final void put(String id, String name, GroupEntityCache group) {
		// Names and IDs share one key space, so both getters do the same lookup. Nothing is stored
		// when group or name is null; id is not checked.
		if (group != null && name != null) {
			groupCache.put(name, group);
			groupCache.put(id, group);
		}
	}

	/**
	 * Checks if a group key is present in the cache.
	 * @param uniqueName Check group with given group's unique name available in cache
	 * @return Present/not
	 */
	public final boolean contains(String uniqueName) {
		return groupCache.containsKey(uniqueName);
	}

	/**
	 * Removes group from cache by uniqueName.
	 * @param uniqueName Unique name for given group
	 */
	public final void remove(String uniqueName) {
		// Removes only this key. The entry put under the group's other key stays.
		groupCache.remove(uniqueName);
	}

	/**
	 * Sets last update time.
	 * @param updateTime Time of the last update
	 */
	public final void setUpdateTime(Calendar updateTime) {
		// Keeps the caller's Calendar object itself, so later changes to it show through
		// dateModified.
		this.lastUpdate = updateTime;
	}

	/**
	 * Returns last update time.
	 * 
	 * @return Last update time Java Calendar object
	 */
	public final Calendar dateModified() {
		return this.lastUpdate;
	}

}
