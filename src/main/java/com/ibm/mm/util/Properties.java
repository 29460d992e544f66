package com.ibm.mm.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Properties of an nls bundle in a template zip (<code>nls_&lt;locale&gt;.properties</code>).
 * The exporter writes these files as UTF-8 with a first line <code># NLS_ENCODING=UNICODE</code>,
 * so they are read as UTF-8 (escaped <code>\\uXXXX</code> values work as well).
 */
public class Properties extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    public synchronized void load(InputStream in) throws IOException {
        load(new InputStreamReader(in, "UTF-8"));
    }

    public String getString(String key) {
        return getProperty(key);
    }
}
