/*
 * Referenced resource for a skin, keyed by skin: followed by the href built in the parent class.
 * The constructor casts the skin to Decoration, so the object passed must also implement that
 * interface.
 */
package com.ibm.mm.server.model.template.schema;

import com.ibm.mashups.Decoration;

public class ReferencedSkinResource extends ReferencedDecorationResource {

    private static final String KEY_START = "skin:";

    public ReferencedSkinResource(com.ibm.mashups.theme.Skin skin) {
        super(getKeyHref(skin));
        addAlternativeReferences((Decoration) skin);
    }

    public static String getKeyHref(com.ibm.mashups.theme.Skin skin) {
        return ReferencedDecorationResource.getKeyHref(KEY_START, (Decoration) skin);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ReferencedSkinResource[");
        sb.append("keyHRef=");
        sb.append(getHRef());
        sb.append(", boundResources=");
        // Unlike the base toString, the bound resources are appended back to back with no
        // separator.
        for (BoundResource boundResource : getBoundResources())
            sb.append(boundResource);
        sb.append("]");
        return sb.toString();
    }
}
