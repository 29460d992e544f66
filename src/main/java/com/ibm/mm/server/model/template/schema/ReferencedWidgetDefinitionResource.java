/*
 * Referenced resource for a widget definition, keyed by its definition URL, with two bound
 * resources added in the constructor.
 */
package com.ibm.mm.server.model.template.schema;

import com.ibm.mashups.widget.WidgetDefinitionNode;

public class ReferencedWidgetDefinitionResource extends ReferencedResource {
    public ReferencedWidgetDefinitionResource(WidgetDefinitionNode widgetDefinition) {
        super(getKeyHref(widgetDefinition));
        addAlternativeReferences(widgetDefinition);
    }

    public static String getKeyHref(WidgetDefinitionNode widgetDefinition) {
        return widgetDefinition.getDefinitionURL();
    }

    protected void addAlternativeReferences(WidgetDefinitionNode widgetDefinition) {
        // The first alternative is oid: plus the widget id. The second wraps the URL in braces
        // before the object identifier, so URL w.xml with identifier 42 gives {w.xml}42.
        addBoundResource(new BoundResource(new StringBuilder("oid:").append(widgetDefinition.getWidgetID()).toString()));
        addBoundResource(new BoundResource(new StringBuilder("{").append(widgetDefinition.getDefinitionURL()).append("}").append(widgetDefinition.getObjectID().getIdentifier()).toString()));
    }

}
