package com.ibm.mm.util;

import java.io.UnsupportedEncodingException;

/**
 * Decodes what {@link URLEncoder} (or a form encoder) wrote.
 */
public class URLDecoder {

    private URLDecoder() {
    }

    public static String decode(String s, String enc) throws UnsupportedEncodingException {
        return java.net.URLDecoder.decode(s, enc);
    }
}
