/*
 * Theme counterpart of the skin resource. The href is theme: followed by the decoration href, and
 * the theme is cast to Decoration both for the key and for the unique-name alternative.
 */
package com.ibm.mm.server.model.template.schema;

import com.ibm.mashups.Decoration;

public class ReferencedThemeResource extends ReferencedDecorationResource {
    private static final String KEY_START = "theme:";

    public ReferencedThemeResource(com.ibm.mashups.theme.Theme theme) {
        super(getKeyHref(theme));
        addAlternativeReferences((Decoration) theme);
    }

    public static String getKeyHref(com.ibm.mashups.theme.Theme theme) {
        return ReferencedDecorationResource.getKeyHref(KEY_START, (Decoration) theme);
    }
}
