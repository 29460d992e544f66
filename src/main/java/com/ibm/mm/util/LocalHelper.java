package com.ibm.mm.util;

import java.util.Locale;

/**
 * Turns locale names ("en", "pt_BR", "zh-Hant-TW" style xml:lang values) into locales.
 */
public class LocalHelper {

    private LocalHelper() {
    }

    /**
     * @param name locale name, "_" or "-" separated; "" gives the root locale
     * @return the locale, or <code>null</code> if name is <code>null</code>
     */
    public static Locale getLocale(String name) {
        if (name == null) {
            return null;
        }
        // The limit of 3 keeps any further separators inside the variant. For example "pt-BR"
        // gives {"pt", "BR"}.
        String[] parts = name.trim().replace('-', '_').split("_", 3);
        // A four-letter second part is a script, as in "zh-Hant-TW". The language/country/variant
        // constructor cannot hold a script, so the name is parsed as a language tag instead.
        if (parts.length > 1 && parts[1].matches("[A-Za-z]{4}")) {
            return Locale.forLanguageTag(name.trim().replace('_', '-'));
        }
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }
}
