package com.ibm.mm.util.cache;

import javax.servlet.http.HttpServletRequest;

/**
 * A {@link Cache} kept in the attributes of a request, so each request gets its own models.
 * Without a request nothing is cached.
 */
public class CacheOnRequest implements Cache<String, Object> {

    private static final String PREFIX = CacheOnRequest.class.getName() + ".";

    private final HttpServletRequest request;

    public CacheOnRequest(HttpServletRequest request) {
        this.request = request;
    }

    public Object get(String key) {
        return request == null ? null : request.getAttribute(PREFIX + key);
    }

    public void put(String key, Object value) {
        if (request != null) {
            request.setAttribute(PREFIX + key, value);
        }
    }

    public void invalidate(String key) {
        if (request != null) {
            request.removeAttribute(PREFIX + key);
        }
    }
}
