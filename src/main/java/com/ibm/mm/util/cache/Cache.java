package com.ibm.mm.util.cache;

/**
 * A cache of models, e.g. for the duration of one request.
 */
public interface Cache<K, V> {

    V get(K key);

    void put(K key, V value);

    /**
     * Drops whatever is held for the key.
     */
    void invalidate(K key);
}
