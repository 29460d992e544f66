/*
 * Base for referenced resources keyed by a decoration such as a skin or theme. getKeyHref builds
 * the href from a kind prefix, and addAlternativeReferences may attach a bound resource by unique
 * name.
 */
package com.ibm.mm.server.model.template.schema;

import com.ibm.mashups.Decoration;
import com.ibm.mashups.exceptions.ModelException;

public class ReferencedDecorationResource extends ReferencedResource {

    public ReferencedDecorationResource(String keyHref) {
        super(keyHref);
    }

    protected static String getKeyHref(String kindPrefix, Decoration decoration) {
        StringBuilder builder = new StringBuilder(kindPrefix);
        try {
            builder.append(decoration.getContextRoot());
            if (decoration.getResourceRoot() != null)
                builder.append(decoration.getResourceRoot());
        } catch (ModelException me) {
            // When the roots cannot be read, the key falls back to the object id and prefers its
            // unique name. With prefix skin: and unique name blue this gives skin:oid:blue. A null
            // or empty name uses the identifier instead.
            builder.append("oid:");
            String uniqueName = decoration.getObjectID().getUniqueName();
            if (uniqueName != null && uniqueName.length() > 0)
                builder.append(uniqueName);
            else
                builder.append(decoration.getObjectID().getIdentifier());
        }
        return builder.toString();
    }

    protected void addAlternativeReferences(Decoration decoration) {
        if (!getHRef().startsWith("oid:") && decoration.getObjectID().getUniqueName() != null)
            addBoundResource(new BoundUniqueNameResource(decoration));
    }
}
