package com.ibm.mm.util;

import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes a string like {@link java.net.URLEncoder}, but writes a blank as "%20" (not "+"),
 * and "*" as "%2A", so the result is valid in a path as well as in a query.
 */
public class URLEncoder {

    private URLEncoder() {
    }

    public static String encode(String s, String enc) throws UnsupportedEncodingException {
        return java.net.URLEncoder.encode(s, enc).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
